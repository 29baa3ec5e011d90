/*
 * Lets the user choose where songs for a local song sheet come from: recent plays or downloads.
 * onCreate reads the sheet id from the intent or saved state and fills two labels with each
 * table's row count. A tap on a source row reads that table newest first, turns each row into a
 * KSong and opens SongSheetChannelSongSelectActivity with the list, the matching mode and the
 * sheet id. Callers enter through open(), which stores the id under the same key that onCreate
 * reads.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongDownloadSheetDao;
import com.velvivex.base.storage.db.greendao.SongRecentPlaySheetDao;
import com.velvivex.base.storage.db.sheets.SongDownloadSheet;
import com.velvivex.base.storage.db.sheets.SongRecentPlaySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

public class SongSheetChannelSelectActivity extends BaseActivity {

    /**
     * Shared by open() and onCreate, so the sheet id written into the intent is the one read back.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    @BindView(R.id.recent_count_tv)
    TextView recentCountTv;
    @BindView(R.id.download_count_tv)
    TextView downloadCountTv;
    /**
     * A boxed Long with -1 as the fallback, so onClick tests for both null and -1 before it
     * touches the database.
     */
    private Long localSheetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the status bar is white with the light-status-bar flag, which gives
        // dark icons. That flag takes effect only from API 23, so on 21 and 22 the bar is turned
        // black to keep the light icons readable.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // 设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            // 设置状态栏背景颜色
            window.setStatusBarColor(Color.WHITE);
            if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // If no id was passed, the -1 fallback makes every later tap return early.
        this.localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        // The counts are read only here and onResume does not reload them, so after songs are
        // added elsewhere the labels show the old numbers until the screen is recreated.
        loadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_songsheet_channel_select;
    }

    @OnClick({R.id.recent_play_ll, R.id.download_ll})
    @Override
    public void onClick(View v) {
        // With no usable sheet id there is nothing to add songs to, so the tap is ignored.
        if(this.localSheetId == null || this.localSheetId == -1){
            return ;
        }
        switch (v.getId()){
            case R.id.recent_play_ll: //最近播放
                try {
                    // Newest first and capped at 100 rows. With 250 recent plays the label reads
                    // 250首 but the next screen receives only 100 songs.
                    List<SongRecentPlaySheet> list = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().orderDesc(SongRecentPlaySheetDao.Properties.CreateAt).limit(100).build().list();
                    if(list != null && list.size() > 0){
                        ArrayList<KSong> songs = new ArrayList<>();
                        // Null rows are skipped, so the list handed on can be shorter than the
                        // query result.
                        for(SongRecentPlaySheet sheet : list){
                            if(sheet != null){
                                songs.add(sheet.toKSong());
                            }
                        }
                        SongSheetChannelSongSelectActivity.open(this, songs, SongSheetChannelSongSelectActivity.MODE_RECENT_SONG_ADD, this.localSheetId);
                    }else{
                        ToastUtil.toast(this, "歌曲列表为空");
                    }
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                break;
            case R.id.download_ll: //音乐下载
                try {
                    // Unlike recent plays, no limit is applied, so every download row is passed
                    // on.
                    List<SongDownloadSheet> list = DBManager.get().getSongDownloadSheetDao().queryBuilder().orderDesc(SongDownloadSheetDao.Properties.CreateAt).build().list();
                    if(list != null && list.size() > 0){
                        ArrayList<KSong> songs = new ArrayList<>();
                        for(SongDownloadSheet sheet : list){
                            if(sheet != null){
                                songs.add(sheet.toKSong());
                            }
                        }
                        SongSheetChannelSongSelectActivity.open(this, songs, SongSheetChannelSongSelectActivity.MODE_DOWNLOAD_SONG_ADD, this.localSheetId);
                    }else{
                        ToastUtil.toast(this, "歌曲列表为空");
                    }
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
                break;
        }
    }

    private void loadCount(){
        try {
            // Each count covers the whole table, unfiltered. If either query fails, both labels
            // keep their layout text.
            long c1 = DBManager.get().getSongRecentPlaySheetDao().queryBuilder().count();
            long c2 = DBManager.get().getSongDownloadSheetDao().queryBuilder().count();
            // The count gets 首 appended as its unit, for example 12首.
            this.recentCountTv.setText(c1 + "首");
            this.downloadCountTv.setText(c2 + "首");
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_song_sheet_add_song, menu);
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

    /**
     * The id is stored as a primitive long under PARAM_SONGSHEET_ID for onCreate to read back.
     */
    public static void open(Activity activity, long sheetId) {
        Intent intent = new Intent(activity, SongSheetChannelSelectActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, sheetId);
        activity.startActivity(intent);
    }
}
