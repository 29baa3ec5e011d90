/*
 * Takes the song list from the intent and shows it with a selection adapter. After every change it
 * keeps the title count, the select-all label and the remove button in step with the selection.
 * Remove asks for confirmation, then deletes each selected song from the recent-play table by its
 * mid and from the shown list. The screen closes at once when no songs were passed in.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetSongSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-select screen over the recently played songs, to delete several at once. Each song's
 * isSelected flag holds the selection, as in MVDownloadMultSelectActivity.
 */
public class RecentSongMultSelectActivity extends BaseActivity {
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.remove_parent_ll)
    LinearLayout removeParentLL;
    @BindView(R.id.remove_iv)
    ImageView removeIv;
    @BindView(R.id.remove_desc_tv)
    TextView removeDescTv;

    private List<KSong> songList;
    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    /**
     * The key under which open stores the list and onCreate reads it back.
     */
    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag only works from API 23, so on 21 and 22 the bar is made black
        // instead of white, which keeps its light icons visible.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < 23) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        // Null or empty input closes the screen, and the adapter is never built in that case.
        if (songList == null || songList.size() <= 0) {
            finish();
            return;
        }
        songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
                // Runs after the adapter reports a tap, so the title, the label and the bottom
                // button follow that tap.
                updateSelectMode();
                updateBottomButton();
            }
        });
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_download_mult_select;
    }

    private void selectAll() {
        if (songList == null || songList.size() == 0) {
            return;
        }
        for (KSong song : songList) {
            song.isSelected = true;
        }
        updateSelectMode();
        updateBottomButton();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    private void unSelectAll() {
        // With an empty list the title is still refreshed and shows 0.
        if (songList == null || songList.size() == 0) {
            updateSelectMode();
            return;
        }
        for (KSong song : songList) {
            song.isSelected = false;
        }
        // The bottom button is not refreshed here; both callers call updateBottomButton after
        // this.
        updateSelectMode();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    private void updateSelectMode() {
        int selectCount = songRecentRecyclerAdapter.getSelectedSongsCount();
        // Example: three songs selected gives "已选定3首". The label reads "全不选" when every song is
        // selected and "全选" otherwise.
        titleTv.setText(String.format("已选定%d首", selectCount));
        selectAllTv.setText(songRecentRecyclerAdapter.isSelectedAll() ? "全不选" : "全选");
    }

    private void updateBottomButton() {
        // The remove area is enabled, with its icon and text selected, only while at least one
        // song is selected.
        if (songRecentRecyclerAdapter.getSelectedSongsCount() == 0) {
            removeIv.setSelected(false);
            removeParentLL.setEnabled(false);
            removeDescTv.setSelected(false);
        } else {
            removeIv.setSelected(true);
            removeParentLL.setEnabled(true);
            removeDescTv.setSelected(true);
        }
    }

    @Override
    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.remove_parent_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv:
                // When every song is already selected the tap clears them all; otherwise it
                // selects all.
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.remove_parent_ll:
                final List<KSong> selectedSongList = songRecentRecyclerAdapter.getSelectedSongs();
                // With nothing selected no dialog is shown, even if the click gets through.
                if (selectedSongList == null || selectedSongList.size() <= 0) {
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("确认将 " + selectedSongList.size() + " 首歌曲从最近播放删除？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The loop walks a copy of the selection, so removing from
                                    // songList cannot change what it iterates, even if
                                    // getSelectedSongs shares storage with it.
                                    List<KSong> tempSongList = new ArrayList<>(selectedSongList);
                                    for (KSong song : tempSongList) {
                                        // The mid is the key in the recent-play table; removal
                                        // from songList goes by KSong.equals.
                                        DBManager.get().getSongRecentPlaySheetDao().deleteByKey(song.getMid());
                                        songList.remove(song);
                                    }
                                    songRecentRecyclerAdapter.notifyDataSetChanged();
                                    // The remaining songs are then marked unselected, so the title
                                    // shows 0 and updateBottomButton disables removal.
                                    unSelectAll();
                                    updateBottomButton();
                                    ToastUtil.toast(RecentSongMultSelectActivity.this, "已删除");
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.show();
                break;
            case R.id.close_tv:
                finish();
                break;
        }
    }

    /**
     * Takes an ArrayList because putParcelableArrayListExtra requires one, so KSong must be
     * Parcelable.
     */
    public static void open(Activity activity, ArrayList<KSong> list) {
        Intent intent = new Intent(activity, RecentSongMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, list);
        activity.startActivity(intent);
    }
}
