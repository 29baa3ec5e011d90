/*
 * Lets the user pick several downloaded MVs from a list and delete them from the download table
 * and from disk. The select-all toggle sets each KSong's isSelected flag, and row clicks go
 * through the adapter. After either, updateSelectMode refreshes the title count and toggle label,
 * and updateBottomButton enables or disables the delete bar. Deleting asks for confirmation, then
 * removes each chosen song's database row, video file and thumbnail, drops it from songList and
 * resets the selection. The song list arrives through open(), and the screen closes at once if it
 * is empty.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.velvivex.base.storage.db.sheets.MvDownloadSheet;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetSongSelectRecyclerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MVDownloadMultSelectActivity extends BaseActivity {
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

    /**
     * The songs on screen. The select-all toggle writes each one's isSelected flag, and confirmed
     * deletions remove entries from this list.
     */
    private List<KSong> songList;
    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and up the light-status-bar flag draws dark icons on the white bar. Below 23
        // that flag has no effect, so the bar is made black to keep the default light icons
        // visible.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < 23) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        // With no songs there is nothing to select, so the screen closes before the adapter and
        // list are set up.
        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);
        if (songList == null || songList.size() <= 0) {
            finish();
            return;
        }
        songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        // Each row click refreshes the title count, the toggle label and the delete bar from the
        // adapter's current selection.
        songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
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

    /**
     * Marks every song selected, then refreshes the header and delete bar before redrawing the
     * rows. A missing or empty list is left alone.
     */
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

    /**
     * Clears every selection flag and refreshes the header, but leaves the delete bar to the
     * caller, which calls updateBottomButton next. On an empty list it still refreshes the header,
     * so after the last song is deleted the title shows a count of zero.
     */
    private void unSelectAll() {
        if (songList == null || songList.size() == 0) {
            updateSelectMode();
            return;
        }
        for (KSong song : songList) {
            song.isSelected = false;
        }
        updateSelectMode();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Example: five songs with two selected give a title counting 2, and the toggle offers to
     * select all. Once all five are selected, the toggle offers to deselect all.
     */
    private void updateSelectMode() {
        int selectCount = songRecentRecyclerAdapter.getSelectedSongsCount();
        titleTv.setText(String.format("已选定%d首", selectCount));
        selectAllTv.setText(songRecentRecyclerAdapter.isSelectedAll() ? "全不选" : "全选");
    }

    /**
     * With zero songs selected the delete bar is disabled, so onClick cannot be reached through
     * it. The icon and text follow the same selected state for their styling.
     */
    private void updateBottomButton() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.remove_parent_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_tv:
                // The toggle flips between all and none based on the adapter's state, not on the
                // label text.
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.remove_parent_ll:
                // A click with nothing selected does nothing.
                final List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                if (needAddSongList == null || needAddSongList.size() <= 0) {
                    return;
                }
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setMessage("确认 " + needAddSongList.size() + " 首MV从下载列表删除？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Walks a snapshot of the selection, so the loop does not
                                    // depend on songList, which shrinks inside it.
                                    List<KSong> tempSongList = new ArrayList<>(needAddSongList);
                                    for (KSong song : tempSongList) {
                                        MvDownloadSheet ds = song.toMvDownloadSheet(2);
                                        // The path is read before the row is deleted. The
                                        // thumbnail's name is derived from this path, and the
                                        // thumbnail lives in the MV cache directory.
                                        String localPath = ds.getMvlocalpath();
                                        DBManager.get().getMvDownloadSheetDao().delete(ds);
                                        // Songs without a local path lose only their database row.
                                        // For the others, each file is removed if present, and a
                                        // failed file delete is ignored.
                                        if (!TextUtils.isEmpty(localPath)) {
                                            File thumbFile = new File(FileUtil.getMvCacheDir(getActivity()), FileUtil.getThumbName(localPath));
                                            File cacheFile = new File(localPath);
                                            if (thumbFile.exists())
                                                thumbFile.delete();
                                            if (cacheFile.exists())
                                                cacheFile.delete();
                                        }
                                        // Removing the song from songList takes it out of the
                                        // visible list once the adapter is notified below.
                                        songList.remove(song);
                                    }
                                    MVDownloadMultSelectActivity.this.songRecentRecyclerAdapter.notifyDataSetChanged();
                                    // Resets the flags of the remaining songs, so the header shows
                                    // zero and the delete bar turns off.
                                    unSelectAll();
                                    updateBottomButton();
                                    ToastUtil.toast(MVDownloadMultSelectActivity.this, "已删除");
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
     * Starts the screen with the songs to choose from; onCreate reads them back under
     * PARAM_SONG_DATA.
     */
    public static void open(Activity activity, ArrayList<KSong> list) {
        Intent intent = new Intent(activity, MVDownloadMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, list);
        activity.startActivity(intent);
    }
}
