/*
 * Shows the accompaniments the user has already picked, read from the BanZouDownloadSheet table
 * newest first, in a RecyclerView whose adapter shares the banZouDownloadSheets list.
 * onActivityCreated wires the adapter and its three item callbacks, then loads the rows once. A
 * tap opens details, the sing action checks the sheet before launching recording, and a long press
 * offers to delete the row and its local files. A MultiStateView switches between the list and a
 * message when nothing is stored.
 */
package com.velvivex.foge.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.BanZouDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.BanZouDownloadSheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.BanZouDetailActivity;
import com.velvivex.foge.ui.adapter.BanZouDownloadRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.ksing.RecordFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 点过的伴奏
 */

public class BanZouDownloadFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    /**
     * Created in onActivityCreated around banZouDownloadSheets, so loading edits that list in
     * place rather than replacing it.
     */
    private BanZouDownloadRecyclerAdapter banZouDownloadRecyclerAdapter;
    /**
     * Backing list also held by the adapter; loadSongDownloadSheet clears and refills it, so this
     * field must keep the same instance.
     */
    private List<BanZouDownloadSheet> banZouDownloadSheets = new ArrayList<>();

    /**
     * Attaches an empty argument Bundle; nothing is read back from it in this class.
     */
    public static BanZouDownloadFragment newInstance() {
        Bundle args = new Bundle();
        BanZouDownloadFragment fragment = new BanZouDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        banZouDownloadRecyclerAdapter = new BanZouDownloadRecyclerAdapter(banZouDownloadSheets);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(banZouDownloadRecyclerAdapter);
        banZouDownloadRecyclerAdapter.setOnClickListener(new BanZouDownloadRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(BanZouDownloadSheet banZouDownloadSheet) {
                BanZouDetailActivity.open(getActivity(), banZouDownloadSheet.toKBanZou());
            }

            @Override
            public void onSing(BanZouDownloadSheet banZouDownloadSheet) {
                // The sheet goes through checkAndUpdateSheet first and only then is converted with
                // toKBanZou, so the conversion reads the sheet after that call.
                banZouDownloadSheet.checkAndUpdateSheet();
                RecordFragmentActivity.launch(getActivity(), banZouDownloadSheet.toKBanZou());
            }

            @Override
            public void onLongClick(final BanZouDownloadSheet banZouDownloadSheet) {
                new AlertDialog.Builder(getActivity())
                        .setItems(new String[]{"删除",}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has a single item, so index 0 is the only choice and
                                // it means delete.
                                if (which == 0) {
                                    try {
                                        // The database row goes first: if the DAO throws, the
                                        // adapter and files are untouched and the failure toast is
                                        // shown; a throw in a later step leaves the earlier steps
                                        // done.
                                        DBManager.get().getBanZouDownloadSheetDao().delete(banZouDownloadSheet);
                                        banZouDownloadRecyclerAdapter.remove(banZouDownloadSheet);
                                        File banZouFile = banZouDownloadSheet.getBanZouLocalFile(getActivity());
                                        // The accompaniment file and the original file are each
                                        // removed only when their path resolves and the file
                                        // exists; a missing file is skipped without a message.
                                        if (banZouFile != null && banZouFile.exists()) {
                                            banZouFile.delete();
                                        }

                                        File originFile = banZouDownloadSheet.getOriginLocalFile(getActivity());
                                        if (originFile != null && originFile.exists()) {
                                            originFile.delete();
                                        }
                                    } catch (Exception e) {
                                        LogUtil.exception(e);
                                        ToastUtil.toast(getActivity(), "删除失败");
                                    }
                                }
                            }
                        }).create().show();
            }
        });

        loadSongDownloadSheet();
    }

    private void loadSongDownloadSheet() {
        // Switches state before querying, and the query then runs synchronously on the calling
        // thread.
        multiStateView.setViewState(3);
        List<BanZouDownloadSheet> songs = null;
        try {
            // Sorted by CreateAt descending, so the most recently added sheet comes first; a query
            // exception is logged and leaves songs null.
            songs = DBManager.get().getBanZouDownloadSheetDao().queryBuilder().orderDesc(BanZouDownloadSheetDao.Properties.CreateAt).list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        // Null and empty results both fall to the message state, and the list keeps whatever it
        // held before.
        if (songs != null && songs.size() > 0) {
            banZouDownloadSheets.clear();
            banZouDownloadSheets.addAll(songs);
            banZouDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
        } else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您还没有点过佛歌伴奏哦～");
        }
    }

    @Override
    public int getContentView() {
        // Same layout as BanZouLocalFragment, providing both mult_state_view and main_rv.
        return R.layout.activity_banzou_download;
    }

}
