/*
 * Shows songs passed in the intent, either recent plays or downloads, so the user can add them to
 * one local song sheet. onCreate reads the mode, sheet id and song list, loads the sheet row by id
 * and marks every passed song whose mid is already in the sheet as selected. It then titles the
 * action bar by mode and fills the RecyclerView. A tap reported by the adapter hands that song to
 * the loaded sheet's addSong. Missing input, an unknown mode or a sheet not found in the database
 * ends the screen at once.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetChannelSongSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSongSelectActivity extends BaseSwipeBackActivity {

    /**
     * 0 is the fallback when no mode is passed, so onCreate treats 0 as missing.
     */
    public static final int MODE_RECENT_SONG_ADD = 1; //最近播放添加到歌单
    public static final int MODE_DOWNLOAD_SONG_ADD = 2; //最近下载添加到歌单

    public static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    private SongSheetChannelSongSelectRecyclerAdapter songRecentRecyclerAdapter;
    /**
     * The adapter is built on this same list instance, so songs added later appear after
     * notifyDataSetChanged.
     */
    private List<KSong> songs = new ArrayList<>();

    private int mode;
    private Long localSheetId;
    /**
     * Loaded once in onCreate; the adapter's click listener adds songs to this object.
     */
    private KSongSheet songSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mode = getIntentBundleInt(savedInstanceState, PARAM_MODE, 0);
        this.localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        List<KSong> list = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        // All four inputs must be present, otherwise the screen finishes at the else branch.
        if(list != null && this.localSheetId != null && this.localSheetId != -1 && this.mode != 0){
            try {
                // Matches on _id and uses only the first row returned.
                List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(this.localSheetId)).list();
                if(sheets != null && sheets.size() > 0){
                    this.songSheet = sheets.get(0).toKSongSheet();
                }
            } catch (Exception e) {
                LogUtil.exception(e);
            }

            // Also reached when the query threw, because songSheet then stays null.
            if(this.songSheet == null){
                finish();
                return ;
            }

            //最新歌单歌曲列表
            //筛选出已选择的歌曲
            if(this.songSheet.getSong_details() != null && this.songSheet.getSong_details().size() > 0){
                // Compares every passed song with every sheet song by mid, so getMid() on each
                // passed song must be non-null. For example, 100 songs against a 30-song sheet
                // makes 3000 comparisons.
                for(KSong song1 : list){
                    for(KSong song2 : this.songSheet.getSong_details()){
                        if(song1.getMid().equals(song2.getMid())){
                            // The flag is only ever set here, never cleared, so any value already
                            // set on the incoming song is kept.
                            song1.isSelected = true;
                        }
                    }
                }
            }

            ActionBar actionBar = getSupportActionBar();
            switch (this.mode){
                case MODE_RECENT_SONG_ADD:
                    if (actionBar != null) {
                        actionBar.setTitle("最近播放");
                    }
                    break;
                case MODE_DOWNLOAD_SONG_ADD:
                    if (actionBar != null) {
                        actionBar.setTitle("我的下载");
                    }
                    break;
                // A nonzero mode other than the two constants still ends the screen.
                default:
                    finish();
                    return ;
            }
            // At this point the list is empty; it is filled below once the listener is attached.
            this.songRecentRecyclerAdapter = new SongSheetChannelSongSelectRecyclerAdapter(this.songs);
            this.mainRv.setLayoutManager(new LinearLayoutManager(this));
            this.mainRv.setAdapter(this.songRecentRecyclerAdapter);

            this.songRecentRecyclerAdapter.setListener(new SongSheetChannelSongSelectRecyclerAdapter.OnClickListener() {
                @Override
                public void onClick(KSong kSong) {
                    // Guards the listener, which keeps a reference to songSheet after onCreate
                    // returns.
                    if(songSheet != null){
                        songSheet.addSong(kSong);
                    }
                }
            });

            // The null check repeats the outer guard; the size check skips a needless refresh when
            // the list is empty.
            if(list != null && list.size() > 0){
                this.songs.addAll(list);
                this.songRecentRecyclerAdapter.notifyDataSetChanged();
            }
        }else{
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_songsheet_channel_song_select;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_songsheet_channel_add_song, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_finish) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * No view bound for this screen sends clicks here, so the switch has no cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * The keys match the ones onCreate reads; sheetId is stored as a primitive long.
     */
    public static void open(Activity activity, ArrayList<KSong> songs, int mode, long sheetId) {
        Intent intent = new Intent(activity, SongSheetChannelSongSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, songs);
        intent.putExtra(PARAM_SONGSHEET_ID, sheetId);
        intent.putExtra(PARAM_MODE, mode);
        activity.startActivity(intent);
    }
}
