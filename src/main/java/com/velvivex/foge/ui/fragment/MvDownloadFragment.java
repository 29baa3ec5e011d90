/*
 * Shows the MV download records kept in the database as a list. It prunes records whose local
 * video file is gone, unless they are marked failed, so failed ones can still be downloaded again.
 * onActivityCreated binds the adapter to songDownloadSheetList. Item taps open the player, and
 * re-download requests start a download behind a loading dialog. loadSongDownloadSheet runs at
 * creation, on every resume and after each finished re-download, refilling the list the adapter
 * was given and then notifying it. The management button hands every listed record to a
 * multi-select screen.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.utils.DownloadMvManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.MvDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.MVDownloadMultSelectActivity;
import com.velvivex.foge.ui.MVPlayerActivity;
import com.velvivex.foge.ui.adapter.MvDownloadRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MV下载
 */

public class MvDownloadFragment extends BaseFragment {

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.play_all_tv)
    TextView playAllTv;

    private MvDownloadRecyclerAdapter songDownloadRecyclerAdapter;
    /**
     * Given to the adapter at creation; the loader clears and refills this same instance and calls
     * notifyDataSetChanged instead of assigning a new list.
     */
    private List<MvDownloadSheet> songDownloadSheetList = new ArrayList<>();

    public static MvDownloadFragment newInstance() {
        Bundle args = new Bundle();
        MvDownloadFragment fragment = new MvDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_mv_download;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before loadSongDownloadSheet runs at the end of this method,
        // since that method notifies it.
        songDownloadRecyclerAdapter = new MvDownloadRecyclerAdapter(songDownloadSheetList);

        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(songDownloadRecyclerAdapter);

        songDownloadRecyclerAdapter.setOnClickListener(new MvDownloadRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(MvDownloadSheet songDownloadSheet, int position) {
                MVPlayerActivity.open(getActivity(), songDownloadSheet.toKSong());
            }

            @Override
            public void onReDownload(MvDownloadSheet songDownloadSheet) {
                // The listener is set on the object returned by DownloadMvManagerUtil.get() before
                // the download starts, so its callbacks reach this fragment; only finish and error
                // do anything here.
                DownloadMvManagerUtil.get().setOnDownloadListener(new DownloadMvManagerUtil.OnDownloadListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onProgress(String url, long alreadyDownloaded, long totalLength) {

                    }

                    @Override
                    public void onFinish(String filePath) {
                        // Reloading after a finished download re-reads the rows so the new status
                        // and local path are shown; the loading dialog is closed on both finish
                        // and error.
                        loadSongDownloadSheet();
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onError(String error) {
                        ToastUtil.toast(getActivity(), "下载失败");
                        DialogUtils.hideLoadingDialog();
                    }
                });
                // The dialog is shown before the download call so that it is already up when a
                // callback hides it.
                DialogUtils.showLoadingDialog(getActivity());
                DownloadMvManagerUtil.get().downloadSong(songDownloadSheet.toKSong());
            }
        });
        loadSongDownloadSheet();
    }

    private void loadSongDownloadSheet() {
        // 3: loading
        multiStateView.setViewState(3);

        List<MvDownloadSheet> list = null;
        try {
            // Rows come newest first by CreateAt. If anything here throws, the exception is logged
            // and whatever list holds at that moment is shown below, with null leading to the
            // empty state.
            list = DBManager.get().getMvDownloadSheetDao().queryBuilder().orderDesc(MvDownloadSheetDao.Properties.CreateAt).build().list();
            if(list != null && list.size() > 0) {
                //数据库中，没用的删除
                ArrayList<MvDownloadSheet> stringsCopy = new ArrayList<>(list);
                for (MvDownloadSheet item:
                        stringsCopy) {
                    if(item == null)
                        continue;;
                    //判断本地文件是否存在 (a failed download stays, to be downloaded again)
                    if(!Integer.valueOf(DownloadMvManagerUtil.DOWNLOAD_STATUS_FAIL).equals(item.getMvdownloadStatus())
                            && (TextUtils.isEmpty(item.getMvlocalpath()) || !new File(item.getMvlocalpath()).exists())) {
                        //删除
                        DBManager.get().getMvDownloadSheetDao().delete(item);
                        // The row is already gone from the database here; remove(Object) drops it
                        // from list too. For example, a row not marked failed with an empty
                        // mvlocalpath is removed, while a failed row with no file stays.
                        list.remove(item);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // On the empty branch songDownloadSheetList is cleared as well, so no stale rows remain.
        if(list != null && list.size() > 0) {
            songDownloadSheetList.clear();
            songDownloadSheetList.addAll(list);
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            // 0: content
            multiStateView.setViewState(0);
            // The count is the size after pruning, e.g. 5 rows with 2 missing files shows "3 个视频".
            playAllTv.setText(list.size() + " 个视频");
        } else {
            songDownloadSheetList.clear();
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            // 2: empty
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有下载的内容");
            playAllTv.setText("0 个视频");
        }
    }

    @OnClick({ R.id.manager_song_iv})
    public void onClick(View view) {
        // Every listed record is converted, not only selected ones; with no records the click does
        // nothing.
        ArrayList<KSong> chosenSongs = new ArrayList<>();
        for (MvDownloadSheet songDownloadSheet : songDownloadSheetList) {
            chosenSongs.add(songDownloadSheet.toKSong());
        }

        if(chosenSongs.size() == 0)
            return;

        int id = view.getId();
        if(id == R.id.manager_song_iv) {
            //多选
            MVDownloadMultSelectActivity.open(getActivity(), chosenSongs);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up files removed or downloads finished while the fragment was away;
        // on first show it runs right after the load in onActivityCreated.
        loadSongDownloadSheet();
    }
}
