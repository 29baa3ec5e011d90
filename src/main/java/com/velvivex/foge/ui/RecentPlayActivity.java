/*
 * Lists recently played songs from the local recent-play table, newest first and capped at
 * SAVE_MAX_SIZE rows, and reloads on create and on each resume. Tapping a row or play-all turns
 * every entry into a KSong marked to update the recent-play record, then starts playback. A long
 * press offers a single item that deletes the row from the database and the adapter. The manage
 * icon opens a multi-select screen with the same converted list.
 */
package com.velvivex.foge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongRecentRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayActivity extends BaseSwipeBackActivity {


    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.item_play_all_ll)
    LinearLayout playAllLL;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    /**
     * The limit for the query below: with 150 stored rows, only the 100 newest by CreateAt are
     * shown.
     */
    public static final int SAVE_MAX_SIZE = 100;

    /**
     * Shared with the adapter and refilled in place, so adapter positions index this list.
     */
    private List<SongRecentPlaySheet> songRecentSheetList = new ArrayList<>();
    private SongRecentRecyclerAdapter songRecentRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songRecentRecyclerAdapter = new SongRecentRecyclerAdapter(songRecentSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        songRecentRecyclerAdapter.setOnClickListener(new SongRecentRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SongRecentPlaySheet sheet, int position) {
                // The whole list is converted, not just the tapped row, so position maps
                // one-to-one onto songList and playback can go on through the rest.
                List<KSong> songList = new ArrayList<>();
                for (SongRecentPlaySheet s : songRecentSheetList) {
                    KSong song = s.toKSong();
                    song.setNeedUpdateRecentPlaySheet(true);
                    songList.add(song);
                }
                AudioPlayerActivity.openAndStartSong(RecentPlayActivity.this, songList, position);
            }

            @Override
            public void onLongClick(SongRecentPlaySheet songRecentPlaySheet) {
                new AlertDialog.Builder(RecentPlayActivity.this)
                        .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // The dialog lists one item, so only position 0 acts.
                                if (position == 0) {
                                    try {
                                        // The database delete runs first; if it throws, the
                                        // adapter row stays and a toast reports the failure.
                                        DBManager.get().getSongRecentPlaySheetDao().delete(songRecentPlaySheet);
                                        songRecentRecyclerAdapter.remove(songRecentPlaySheet);
                                    } catch (Exception e) {
                                        LogUtil.exception(e);
                                        ToastUtil.toast(RecentPlayActivity.this, "删除失败");
                                    }
                                }
                            }
                        })
                        .create().show();
            }
        });
        loadSongRecentSheet();
    }

    private void loadSongRecentSheet() {
        // Set before the query; both branches below replace it with 0 or 2.
        multiStateView.setViewState(3);
        List<SongRecentPlaySheet> playSheets = null;
        try {
            // A query exception leaves playSheets null, which takes the empty branch.
            playSheets = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).limit(SAVE_MAX_SIZE).build().list();
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        if (playSheets != null && playSheets.size() > 0) {
            songRecentSheetList.clear();
            songRecentSheetList.addAll(playSheets);
            songRecentRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(0);
            playAllLL.setVisibility(View.VISIBLE);
        } else {
            // The list is cleared here too, so rows from an earlier load disappear when the table
            // is empty.
            songRecentSheetList.clear();
            songRecentRecyclerAdapter.notifyDataSetChanged();
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("\u6700\u8fd1\u6ca1\u6709\u64ad\u653e\u4f5b\u6b4c");
            playAllLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate and onResume both load, so the first display runs the query twice.
        loadSongRecentSheet();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_global_current_play, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onAudioChange(KSong song) {
        // Rebinds every row when the current song changes.
        songRecentRecyclerAdapter.notifyDataSetChanged();
        super.onAudioChange(song);
    }

    @OnClick({R.id.item_play_all_btn_ll, R.id.manager_song_iv})
    @Override
    public void onClick(View v) {
        // Built before the switch so both actions get the same converted list; an empty history
        // returns before either action runs.
        ArrayList<KSong> songList = new ArrayList<>();
        for (SongRecentPlaySheet s : songRecentSheetList) {
            KSong song = s.toKSong();
            song.setNeedUpdateRecentPlaySheet(true);
            songList.add(song);
        }
        if (songList.size() == 0){
            return;
        }
        switch (v.getId()) {
            case R.id.item_play_all_btn_ll:
                AudioPlayerActivity.openAndStartSong(this, songList, 0);
                break;
            case R.id.manager_song_iv:
                RecentSongMultSelectActivity.open(this, songList);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_recent_play;
    }
}
