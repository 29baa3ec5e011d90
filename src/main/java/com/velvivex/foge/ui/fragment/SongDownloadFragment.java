/*
 * Shows the user's downloaded songs from the local database, newest first, next to a
 * recommended-songs list. loadSongDownloadSheet runs on the main thread at creation and on each
 * resume. It deletes rows whose file is gone, copies the rest into songDownloadSheetList for the
 * adapter and updates the play-all count. Row taps and the play-all button build a KSong list from
 * songDownloadSheetList and start AudioPlayerActivity. A re-download sets a listener on the shared
 * DownloadManagerUtil that reloads the list and hides the loading dialog when the download ends.
 */
package com.velvivex.foge.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongDownloadSheetDao;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.AudioPlayerActivity;
import com.velvivex.foge.ui.SongDownloadMultSelectActivity;
import com.velvivex.foge.ui.adapter.SongDownloadRecyclerAdapter;
import com.velvivex.foge.ui.adapter.SongRecomandRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongDownloadFragment extends BaseFragment {
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @BindView(R.id.recomand_rv)
    RecyclerView recomandRv;
    @BindView(R.id.recomand_ll)
    LinearLayout recomandLL;

    @BindView(R.id.play_all_tv)
    TextView playAllTv;

    public static SongDownloadFragment newInstance() {
        Bundle args = new Bundle();
        SongDownloadFragment fragment = new SongDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private SongDownloadRecyclerAdapter songDownloadRecyclerAdapter;
    /**
     * Shared with the adapter and only changed in place, so onClick can index it with the
     * adapter's position.
     */
    private List<SongDownloadSheet> songDownloadSheetList = new ArrayList<>();

    private SongRecomandRecyclerAdapter recomandAdapter;
    private List<KSong> recomandSongList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.fragment_song_download;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        songDownloadRecyclerAdapter = new SongDownloadRecyclerAdapter(songDownloadSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mainRv.setAdapter(songDownloadRecyclerAdapter);

        songDownloadRecyclerAdapter.setOnClickListener(new SongDownloadRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongDownloadSheet songSheet, int position) {
                // The KSong list is built in the same order as songDownloadSheetList, so the
                // tapped position selects the same song in the player.
                List<KSong> songList = new ArrayList<>();
                for (SongDownloadSheet sheet : songDownloadSheetList) {
                    songList.add(sheet.toKSong());
                }
                AudioPlayerActivity.openAndStartSong(getActivity(), songList, position);
            }

            @Override
            public void onReDownload(SongDownloadSheet songSheet) {
                // The listener is registered before downloadSong starts, so this fragment receives
                // the finish or error of this download.
                DownloadManagerUtil.get().setOnDownloadListener(new DownloadManagerUtil.OnDownloadListener() {
                    @Override
                    public void onStart(String url) {

                    }

                    @Override
                    public void onProgress(String url, long progress, long total) {

                    }

                    @Override
                    public void onFinish(String path) {
                        // Reloading shows the re-downloaded row with its new local path.
                        loadSongDownloadSheet();
                        DialogUtils.hideLoadingDialog();
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.toast(getActivity(), "下载失败");
                        DialogUtils.hideLoadingDialog();
                    }
                });
                // The dialog is hidden again in onFinish or onError above.
                DialogUtils.showLoadingDialog(getActivity());
                DownloadManagerUtil.get().downloadSong(getActivity(), songSheet.toKSong());
            }
        });

        recomandAdapter = new SongRecomandRecyclerAdapter(recomandSongList);
        recomandRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        recomandRv.setAdapter(recomandAdapter);
        recomandAdapter.setOnClickListener(new SongRecomandRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(List<KSong> songList, int position) {
                AudioPlayerActivity.openAndStartSong(getActivity(), songList, position);
            }
        });

        // onResume also loads, so on first display the list is loaded twice.
        loadSongDownloadSheet();
    }

    private void loadSongDownloadSheet() {
        multiStateView.setViewState(3);
        List<SongDownloadSheet> sheets = null;
        try {
            // The query runs synchronously on the calling thread, ordered by CreateAt descending
            // so the latest download comes first.
            sheets = DBManager.get().getSongDownloadSheetDao().queryBuilder()
                    .orderDesc(SongDownloadSheetDao.Properties.CreateAt).build().list();


            if(sheets!=null&&sheets.size()>0){
                // Loops over a copy because rows are removed from sheets inside the loop; removing
                // from the list being iterated would throw ConcurrentModificationException.
                for (SongDownloadSheet sheet:new ArrayList<>(sheets)) {
                    if(sheet==null){
                        continue;
                    }

                    // A row with no path or a missing file is deleted from the database, not just
                    // hidden; a failed download stays, to be downloaded again (重新下载).
                    if(!Integer.valueOf(DownloadManagerUtil.DOWNLOAD_STATUS_FAIL).equals(sheet.getDownloadStatus())
                            && (TextUtils.isEmpty(sheet.getLocalpath())||!new File(sheet.getLocalpath()).exists())){
                        DBManager.get().getSongDownloadSheetDao().delete(sheet);
                        // The row is removed from both the database and the list about to be
                        // shown.
                        sheets.remove(sheet);
                        continue;
                    }
                }
            }

        } catch (Exception e) {
            // If the query throws, sheets stays null and the empty state shows; if pruning throws
            // partway, the rows not yet checked are still shown.
            LogUtil.exception(e);
        }
        if (sheets != null && sheets.size() > 0) {
            songDownloadSheetList.clear();
            songDownloadSheetList.addAll(sheets);
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);

            // With three or more downloads the recommendation section is hidden; nothing here
            // makes it visible again when the count later drops.
            if (songDownloadSheetList.size() >= 3) {
                recomandLL.setVisibility(View.GONE);
            }


            // The count comes from the pruned list, e.g. five remaining rows give 播放全部（5）.
            playAllTv.setText("播放全部（" + sheets.size() + "）");
        } else {
            // The list is cleared here too, so rows deleted from the database vanish from the
            // screen.
            songDownloadSheetList.clear();
            songDownloadRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("您没有下载的内容");
            playAllTv.setText("播放全部（0）");
        }
    }

    /**
     * Serves both the play-all button and the manage icon, and both do nothing while there are no
     * downloads.
     */
    @OnClick({R.id.item_play_all_btn_ll, R.id.manager_song_iv})
    public void onClick(View v) {
        ArrayList<KSong> videoList = new ArrayList<>();
        for (SongDownloadSheet sheet : songDownloadSheetList) {
            videoList.add(sheet.toKSong());
        }

        if (videoList.size() == 0) {
            return;
        }

        switch (v.getId()) {
            case R.id.item_play_all_btn_ll:
                // Play-all always starts from index 0, the newest download.
                AudioPlayerActivity.openAndStartSong(getActivity(), videoList, 0);
                break;
            case R.id.manager_song_iv:
                SongDownloadMultSelectActivity.open(getActivity(), videoList);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSongDownloadSheet();
    }

    @Override
    public void onAudioChange(KSong audioSong) {
        super.onAudioChange(audioSong);
        songDownloadRecyclerAdapter.notifyDataSetChanged();
    }
}
