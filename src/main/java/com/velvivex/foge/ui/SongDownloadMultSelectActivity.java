/*
 * Lets the user pick several songs from a list passed in through open and delete them from
 * downloads. songList is the same list handed to SongSheetSongSelectRecyclerAdapter, and the
 * select methods change each song's isSelected flag. Row toggles, select-all and delete then call
 * updateSelectMode and updateBottomButton. These keep the title count, the select-all label and
 * the enabled delete row in step with the selection. Deletion asks for confirmation, removes each
 * chosen song through DownloadManagerUtil and from songList, and then clears the selection.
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

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetSongSelectRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SongDownloadMultSelectActivity extends BaseActivity {
    /**
     * Intent extra key for the ArrayList of KSong; written by open and read in onCreate.
     */
    public static final String PARAM_SONG_DATA = "PARAM_SONG_DATA";

    @BindView(R.id.close_tv)
    TextView closeTv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.select_all_tv)
    TextView selectAllTv;

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @BindView(R.id.remove_desc_tv)
    TextView removeDescTv;

    @BindView(R.id.remove_parent_ll)
    LinearLayout removeParentLL;

    @BindView(R.id.remove_iv)
    ImageView removeIv;


    private List<KSong> songList;
    private SongSheetSongSelectRecyclerAdapter songRecentRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the status bar is white with dark icons. Below Marshmallow it is set
        // to black instead, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from
        // Marshmallow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }

        // A null or empty list closes the screen before the adapter is created, so the rest of the
        // class can rely on songRecentRecyclerAdapter being set.
        songList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_DATA);

        if (songList == null || songList.size() <= 0) {
            finish();
            return;
        }

        songRecentRecyclerAdapter = new SongSheetSongSelectRecyclerAdapter(songList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);

        // A tap on a row changes its selection, so the title, label and delete row are refreshed
        // after each tap.
        songRecentRecyclerAdapter.setListener(new SongSheetSongSelectRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong song) {
                updateSelectMode();
                updateBottomButton();
            }
        });

        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    private void selectAll() {
        // On an empty list this returns without touching the title or the delete row.
        if (songList == null || songList.size() == 0) return;

        for (KSong song : songList) {
            song.isSelected = true;
        }

        updateSelectMode();
        updateBottomButton();
        songRecentRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Unlike selectAll, this still refreshes the title on an empty list. It never calls
     * updateBottomButton, so its callers do that.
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

    private void updateSelectMode() {
        // The title shows the adapter's selected count, and the select-all label depends on
        // isSelectedAll.
        int count = songRecentRecyclerAdapter.getSelectedSongsCount();
        titleTv.setText(String.format("", count));
        selectAllTv.setText(songRecentRecyclerAdapter.isSelectedAll() ? "" : "");
    }

    private void updateBottomButton() {
        // With zero songs selected, the icon and text lose their selected state and the delete row
        // is disabled, so it ignores taps.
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
    @OnClick({R.id.close_tv, R.id.remove_parent_ll, R.id.select_all_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_tv:
                finish();
                break;
            case R.id.select_all_tv: {
                // Acts as a toggle: when every song is selected it clears all of them; otherwise,
                // for example with 3 of 5 selected, it selects all 5.
                if (songRecentRecyclerAdapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                // Called after either branch, because unSelectAll does not update the delete row
                // itself.
                updateBottomButton();
                break;
            }
            case R.id.remove_parent_ll: {
                List<KSong> needAddSongList = songRecentRecyclerAdapter.getSelectedSongs();
                // Nothing selected means no dialog; the row is also disabled in that state.
                if (needAddSongList == null || needAddSongList.size() <= 0) return;

                new AlertDialog.Builder(this)
                        .setMessage("" + needAddSongList.size() + " 首歌曲从下载列表删除？")
                        .setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Walks a copy, so removing songs from songList in the loop
                                    // cannot disturb the list being iterated, whatever backs the
                                    // selected list.
                                    List<KSong> tmpList = new ArrayList<>(needAddSongList);
                                    for (KSong song : tmpList) {
                                        // Each song's download entry is deleted before the song
                                        // leaves songList. An exception stops the loop, skips the
                                        // refresh and is only logged.
                                        DownloadManagerUtil.get().deleteDownloadSong(song.toSongDownloadSheet(2));
                                        songList.remove(song);
                                    }

                                    // After removal the adapter redraws, and unSelectAll clears
                                    // the flags on the remaining songs and resets the title.
                                    songRecentRecyclerAdapter.notifyDataSetChanged();
                                    unSelectAll();
                                    updateBottomButton();
                                    ToastUtil.toast(SongDownloadMultSelectActivity.this, "");
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }
                            }
                        })
                        .setNegativeButton("", null)
                        .create()
                        .show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts this screen with the given songs under PARAM_SONG_DATA. An empty or null list makes
     * onCreate close it at once.
     */
    public static void open(Activity from, ArrayList<KSong> songArrayList) {
        Intent intent = new Intent(from, SongDownloadMultSelectActivity.class);
        intent.putParcelableArrayListExtra(PARAM_SONG_DATA, songArrayList);
        from.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_download_mult_select;
    }
}
