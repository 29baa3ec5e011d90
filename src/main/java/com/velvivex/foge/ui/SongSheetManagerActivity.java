/*
 * Screen for batch-managing the songs of one stored song sheet. It reads the sheet id from the
 * launch extras, loads that sheet's songs from the database into a list shared with the
 * RecyclerView adapter, and lets the user select, drag to reorder, download or delete them.
 * Selection lives on each KSong's isSelected flag. After each change, updateSelectMode refreshes
 * the title and select-all label, and updateBottomButton turns the action row on or off. Reorders
 * and deletions are written back into the loaded sheet through updateSongsData. onDestroy then
 * hands off to SongSheetAsynManager. Without a valid id the screen shows a toast and closes at
 * once.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.utils.DownloadManagerUtil;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetManagerRecyclerAdapter;
import com.velvivex.foge.ui.draglist.ItemTouchHelperCallback;
import com.velvivex.foge.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

public class SongSheetManagerActivity extends BaseActivity {

    /**
     * Extra key for the sheet id: open writes it as a long, and onCreate reads it back with -1 as
     * the missing value.
     */
    private static final String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";
    @BindView(R.id.select_all_tv)
    TextView selectAllTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.close_tv)
    TextView closeTv;
    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.download_ll)
    LinearLayout downloadLL;
    @BindView(R.id.delete_ll)
    LinearLayout deleteLL;
    @BindView(R.id.download_icon_iv)
    ImageView downloadIconIv;
    @BindView(R.id.delete_icon_iv)
    ImageView deleteIconIv;
    @BindView(R.id.download_text_tv)
    TextView downloadTextTv;
    @BindView(R.id.delete_text_tv)
    TextView deleteTextTv;


    /**
     * The list given to the adapter at creation. It is edited in place (clear, addAll, removeAll),
     * and each edit is followed by a notify call on the adapter.
     */
    private List<KSong> data = new ArrayList<>();

    private SongSheetManagerRecyclerAdapter adapter;
    private ItemTouchHelperCallback dragSortCallback;
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Null or -1 means no sheet was supplied.
     */
    private Long localSheetId;

    /**
     * Null until loadSongRecentSheet finds the row; the drag and delete handlers skip
     * updateSongsData while it is null.
     */
    private KSongSheet songSheet;

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 让状态栏呈现浅色模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        // Falls back to -1 when no id was passed. The adapter, drag helper and listeners are built
        // only for a real id.
        localSheetId = getIntentBundleLong(savedInstanceState,
                PARAM_SONGSHEET_ID, -1L);
        if (localSheetId != null && localSheetId != -1L) {
            adapter = new SongSheetManagerRecyclerAdapter(data);
            mainRv.setLayoutManager(new LinearLayoutManager(this));
            mainRv.setAdapter(adapter);
            // Each reported move swaps the two rows in the adapter, animates the move, then writes
            // the new order into the loaded sheet.
            dragSortCallback = new ItemTouchHelperCallback(new SongSheetManagerRecyclerAdapter.OnItemSortListener() {
                @Override
                public void onItemMove(int startPos, int endPos) {
                    adapter.swapped(startPos, endPos);
                    adapter.notifyItemMoved(startPos, endPos);
                    if (songSheet != null) {
                        songSheet.updateSongsData(data);
                    }
                    // 拖动调整了排序
                }
            });

            // Attaching the helper lets it receive the drags started by onStartDrags below.
            mItemTouchHelper = new ItemTouchHelper(dragSortCallback);
            mItemTouchHelper.attachToRecyclerView(mainRv);
            adapter.setListener(new SongSheetManagerRecyclerAdapter.OnItemListener() {
                @Override
                public void onStartDrags(RecyclerView.ViewHolder holder) {
                    // 触发拖拽操作
                    mItemTouchHelper.startDrag(holder);
                }

                @Override
                public void onItemClick(KSong data) {
                    // Brings the title, select-all label and action buttons in line with the
                    // adapter's selection after a row tap.
                    updateSelectMode();
                    updateBottomButton();
                }
            });
            // Runs after the adapter is set, so the loader's notifyDataSetChanged has a target.
            loadSongRecentSheet(localSheetId);
        } else {
            ToastUtil.toast(this, "歌单内容为空");
            finish();
        }
    }

    private void updateBottomButton() {
        // Both actions are enabled, and their icons and labels marked selected, only when at least
        // one song is selected; a null adapter counts as none. Example: 0 selected disables both
        // rows, 2 selected enables both.
        if (adapter == null || adapter.getSelectedSongsCount() == 0) {
            downloadIconIv.setSelected(false);
            deleteIconIv.setSelected(false);

            downloadLL.setEnabled(false);
            deleteLL.setEnabled(false);
            deleteTextTv.setSelected(false);
            downloadTextTv.setSelected(false);
        } else {
            downloadIconIv.setSelected(true);
            deleteIconIv.setSelected(true);

            downloadLL.setEnabled(true);
            deleteLL.setEnabled(true);
            deleteTextTv.setSelected(true);
            downloadTextTv.setSelected(true);
        }
    }

    /**
     * Queries the sheet table by primary key and takes the first match. The list is replaced only
     * when the sheet and its song list are both non-null, so a missing row leaves the list empty.
     * Database or conversion errors are logged, not thrown.
     */
    private void loadSongRecentSheet(Long sheetId) {
        if (sheetId == null) {
            return;
        }
        try {
            List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(sheetId)).list();
            if (sheets != null && sheets.size() > 0) {
                songSheet = sheets.get(0).toKSongSheet();
                if (songSheet != null && songSheet.getSong_details() != null) {
                    // Cleared first so a repeated load does not duplicate songs.
                    data.clear();
                    data.addAll(songSheet.getSong_details());
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 全选
     */
    private void selectAll() {
        // With no songs there is nothing to select, and the title stays as it was.
        if (data == null || data.size() == 0) {
            return;
        }
        // Sets the flag on every song, then refreshes the title and redraws all rows; callers
        // still call updateBottomButton themselves.
        for (KSong kSong : data) {
            kSong.isSelected = true;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    private void unSelectAll() {
        if (data == null || data.size() == 0) {
            return;
        }
        // Clears every song's flag; also used after download and delete to reset the selection.
        for (KSong kSong : data) {
            kSong.isSelected = false;
        }
        updateSelectMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新选中模式的文本
     */
    private void updateSelectMode() {
        // Example: 3 of 5 songs selected gives the title 已选定3首 and the label 全选. With all 5
        // selected the label becomes 全不选, so the next tap clears everything.
        int selectPosition = adapter.getSelectedSongsCount();
        titleTv.setText(String.format("已选定%d首", selectPosition));
        selectAllTv.setText(adapter.isSelectedAll() ? "全不选" : "全选");
    }

    @Override
    @OnClick({R.id.select_all_tv, R.id.close_tv, R.id.download_ll, R.id.delete_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_all_tv:
                // The branch and the label both follow isSelectedAll, so a tap always does what
                // the label shows.
                if (adapter.isSelectedAll()) {
                    unSelectAll();
                } else {
                    selectAll();
                }
                updateBottomButton();
                break;
            case R.id.close_tv:
                finish();
                break;
            case R.id.download_ll:
                if (adapter == null || adapter.getSelectedSongs() == null) {
                    return;
                }
                // Hands the selected songs to the download manager, then clears the selection and
                // disables the buttons.
                List<KSong> selectedSongList = adapter.getSelectedSongs();
                DownloadManagerUtil.get().downloadSong(this, selectedSongList);
                unSelectAll();
                updateBottomButton();
                break;
            case R.id.delete_ll:
                if (adapter == null || adapter.getSelectedSongs() == null) {
                    return;
                }
                // Captured when the dialog opens; the positive button removes exactly these songs
                // from the list by equality. Example: with 2 of 5 selected the dialog asks
                // 删除2首歌曲？, and 3 songs remain after confirming. Cancel changes nothing and keeps
                // the selection.
                final List<KSong> selectedSongList2 = adapter.getSelectedSongs();
                new AlertDialog.Builder(this)
                        .setMessage("删除" + selectedSongList2.size() + "首歌曲？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                data.removeAll(selectedSongList2);
                                adapter.notifyDataSetChanged();
                                if (songSheet != null) {
                                    // Writes the shortened list back into the sheet, the same way
                                    // drag reordering does.
                                    songSheet.updateSongsData(data);
                                }
                                unSelectAll();
                                updateBottomButton();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create().show();

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and passes the application context rather than this closing
        // activity.
        SongSheetAsynManager.get().asyn(getApplicationContext());
        super.onDestroy();
    }

    /**
     * Starts the manager for the given sheet id, stored as a long extra.
     */
    public static void open(Activity act, long songId) {
        Intent intent = new Intent(act, SongSheetManagerActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, songId);
        act.startActivity(intent);
    }
}
