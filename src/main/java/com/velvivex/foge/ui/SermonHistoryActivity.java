/*
 * Lists the most recently played sermons stored in the local database, newest first and at most
 * SAVE_MAX_SIZE of them. The user can resume an entry in the player, delete it by long press, or
 * open its user. loadSongRecentSheet reads the table, copies the rows into the list shared with
 * the adapter, and sets the state view. It runs in onCreate and again in every onResume, so the
 * list shows plays recorded while the screen was in the background. A delete removes the row from
 * the database first, and from the adapter only if that succeeds.
 */
package com.velvivex.foge.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SermonHistorySheetDao;
import com.velvivex.base.storage.db.sheets.SermonHistorySheet;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SermonHistoryRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

public class SermonHistoryActivity extends BaseSwipeBackActivity {
    /**
     * Shared with the adapter. loadSongRecentSheet refills it and then calls notifyDataSetChanged.
     */
    private List<SermonHistorySheet> songRecentSheetList = new ArrayList<>();

    private SermonHistoryRecyclerAdapter sermonHistoryRecyclerAdapter;

    /**
     * Used as the query limit, so at most 100 rows are shown however many are stored.
     */
    public static final int SAVE_MAX_SIZE = 100;

    @BindView(R.id.mult_state_view) MultiStateView multiStateView;
    @BindView(R.id.main_rv) RecyclerView mainRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sermonHistoryRecyclerAdapter = new SermonHistoryRecyclerAdapter(songRecentSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(sermonHistoryRecyclerAdapter);
        sermonHistoryRecyclerAdapter.setOnClickListener(new SermonHistoryRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(SermonHistorySheet songRecentPlaySheet, int position) {
                // Gives the player the entry's mid together with its saved current sermon mid and
                // play position.
                SermonPlayerActivity.open(SermonHistoryActivity.this,songRecentPlaySheet.getMid(),songRecentPlaySheet.getCurrentSermonMid(),songRecentPlaySheet.getCurrentPlayAt());
            }

            @Override
            public void onLongClick(final SermonHistorySheet songRecentPlaySheet) {
                AlertDialog create = new AlertDialog.Builder(SermonHistoryActivity.this)
                        .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog has a single item, so which 0 is the only delete
                                // choice.
                                if(which == 0) {
                                    try {
                                        // The database delete runs before the adapter removal. If
                                        // it throws, the row stays visible and a toast reports the
                                        // failure.
                                        DBManager.get().getSermonHistorySheetDao().delete(songRecentPlaySheet);
                                        sermonHistoryRecyclerAdapter.remove(songRecentPlaySheet);
                                    }catch (Exception e) {
                                        LogUtil.exception(e);
                                        ToastUtil.toast(SermonHistoryActivity.this,"删除失败");
                                    }
                                }
                            }
                        })
                        .create();
                create.show();
            }

            @Override
            public void openUser(String userId) {
                // An empty user id is ignored, so no user screen opens.
                if(!TextUtils.isEmpty(userId)) {
                    UserActivity.open(SermonHistoryActivity.this,userId);
                }
            }
        });
        loadSongRecentSheet();
    }

    private void loadSongRecentSheet() {
        // State 3 is set before the query and is replaced by state 0 or 2 once the result is
        // known.
        multiStateView.setViewState(3);

        List<SermonHistorySheet> songRecentPlaySheets = null;
        try {
            // Sorted by CreateAt descending, so the limit keeps the newest 100 rows.
            songRecentPlaySheets = DBManager.get().getSermonHistorySheetDao().queryBuilder()
                    .orderDesc(SermonHistorySheetDao.Properties.CreateAt)
                    .limit(SAVE_MAX_SIZE)
                    .build()
                    .list();
        }catch (Exception e) {
            // A failed query is logged and then handled the same as an empty result.
            LogUtil.exception(e);
        }

        // When no rows come back, the adapter data is left as it is and only the state view
        // changes, to state 2 with its message.
        if(songRecentPlaySheets != null && songRecentPlaySheets.size() > 0) {
            songRecentSheetList.clear();
            songRecentSheetList.addAll(songRecentPlaySheets);
            sermonHistoryRecyclerAdapter.notifyDataSetChanged();

            multiStateView.setViewState(0);
        }else {
            multiStateView.setViewState(2);
            multiStateView.setStateMessage("最近没有播放讲经");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, for example after the player
        // closes, so new and changed entries appear.
        loadSongRecentSheet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_history;
    }

    @Override
    public void onClick(View v) {

    }
}
