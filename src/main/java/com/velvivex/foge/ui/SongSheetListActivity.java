/*
 * Lists the user's song sheets from the local database in one of two modes. Without songs in the
 * intent it browses: a tap opens the sheet's detail and a long press marks the sheet removed. With
 * songs in the intent it picks a target: a tap or the favorite row adds the songs, sets
 * RESULT_CODE_SUCCESS and finishes. Each resume loads local rows and starts a sync; when zero
 * workers remain, the server list is fetched and merged with local rows by server id. The merge
 * then replaces the stored rows, and the list is reloaded from the database. A successful create
 * screen finishes this one too.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.bean.KUser;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetListRecyclerAdapter;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SongSheetListActivity extends BaseSwipeBackActivity {

    private final static String PARAM_SONG_LIST_DATA = "PARAM_SONG_LIST_DATA";

    /**
     * Request code for SongSheetCreateActivity. onActivityResult only reacts when the create
     * screen returns RESULT_CODE_SUCCESS for this code.
     */
    public final static int REQUEST_CODE_CREATE = 1001;
    public final static int RESULT_CODE_SUCCESS = 2001;

    private SongSheetListRecyclerAdapter adapter;
    /**
     * A null value means browse mode. A non-null value means pick mode, with the songs to add to
     * the chosen sheet.
     */
    private List<KSong> needAddSongList;
    private List<KSongSheet> songSheetList = new ArrayList<>();

    @BindView(R.id.main_rv)
    RecyclerView mainRv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needAddSongList = getParcelableArrayListExtra(savedInstanceState, PARAM_SONG_LIST_DATA);
        adapter = new SongSheetListRecyclerAdapter(songSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        mainRv.setHasFixedSize(false);
        mainRv.setNestedScrollingEnabled(true);

        adapter.setOnClickListener(new SongSheetListRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSongSheet sheet, int position) {
                if (sheet == null) return;
                // In pick mode the songs are handed to the sheet and the screen closes with a
                // success result. Otherwise the detail screen opens with the local _id.
                if (needAddSongList != null) {
                        sheet.addSongs(needAddSongList);
                        ToastUtil.toast(SongSheetListActivity.this, "已添加到歌单：" + sheet.getName());
                        SongSheetListActivity.this.setResult(RESULT_CODE_SUCCESS);
                        SongSheetListActivity.this.finish();
                } else {
                    SongSheetDetialActivity.open(SongSheetListActivity.this, sheet.get_id());
                }
            }

            @Override
            public void onLongClick(KSongSheet songSheet, int position) {
                // Deleting is disabled in pick mode.
                if (needAddSongList != null) return;
                new AlertDialog.Builder(SongSheetListActivity.this)
                        .setMessage("确定删除当前歌单？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                              try {
                                  // Mark the sheet as removed; the sync manager deletes it remotely
                                  SongSetSheet ss = songSheet.toSongSetSheet();
                                  ss.setAsynStatus(2);
                                  // greenDAO's update matches the row by its key, so the converted
                                  // object must carry the local _id.
                                  DBManager.get().getSongSetSheetDao().update(ss);
                                  songSheetList.remove(songSheet);
                                  // The full refresh that follows also rebinds the remaining rows
                                  // whose positions shifted.
                                  adapter.notifyItemRemoved(position);
                                  adapter.notifyDataSetChanged();
                              } catch (Exception e) {
                                  LogUtil.exception(e);
                              }
                            }
                        })
                        .create()
                        .show();
            }

            @Override
            public void onViewClick(View v) {
                SongSheetListActivity.this.onClick(v);
            }
        });

        // When exactly one song is being added, the header shows whether that song is already a
        // favorite.
        if (needAddSongList != null && needAddSongList.size() == 1) {
            KSong song = needAddSongList.get(0);
            if (SongSheetAsynManager.get().isFavorite(song)) {
                adapter.updateHeader(true);
            } else {
                adapter.updateHeader(false);
            }
        }
    }

    private void loadSongSheetListLocal() {
        try {
            // Skips the row with _id -999 and rows marked removed (status 2).
            List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder()
                    .where(SongSetSheetDao.Properties._id.notEq(-999L))
                    .where(SongSetSheetDao.Properties.AsynStatus.notEq(2))
                    .list();
            if (sheets != null) {
                List<KSongSheet> songSheetList = new ArrayList<>();
                for (SongSetSheet sheet: sheets) {
                    KSongSheet songSheet = sheet.toKSongSheet();
                    // Only single-song pick mode marks sheets that already contain the song.
                    // Otherwise isSelected is left as the conversion set it.
                    if (needAddSongList != null && needAddSongList.size() == 1) {
                        KSong song = needAddSongList.get(0);
                        if (song != null && !TextUtils.isEmpty(song.getMid()) && songSheet != null) {
                            // The mid must match a whole comma-separated entry. For example,
                            // a mid of "12" is not found in "123,45".
                            songSheet.isSelected = !(TextUtils.isEmpty(songSheet.getSongs()) || !("," + songSheet.getSongs() + ",").contains("," + song.getMid() + ","));
                        }
                    }

                    // Rows that fail to convert are dropped.
                    if (songSheet != null) songSheetList.add(songSheet);
                }
                updateSongSheetList(songSheetList);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void updateSongSheetList(List<KSongSheet> songSheetList) {
        // Fills the adapter's list in place. Null or empty input leaves the list empty.
        this.songSheetList.clear();
        if (songSheetList != null && songSheetList.size() > 0) {
            this.songSheetList.addAll(songSheetList);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadSongSheetListServer() {
        // Without a login this screen closes itself, while a missing network only skips the
        // refresh.
        if(!LoginUtil.isLogin(this, true)) {
            finish();
            return;
        }
        if(!SystemUtil.isNetworkReachable(this, false)) return;

        String url = UrlManager.get().getUrlByKey("songlist_get_songlist");
        if(TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        KUser kUser = SessionUtil.getSession(this);
        // The request uses the session's uid and sig and runs on a new thread, with results
        // delivered on the main thread.
        Subscription subscription = NetClient.getApi().querySongSheetList(url, kUser.getUid(), kUser.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongSheetList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) LogUtil.exception(e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QuerySongSheetList body) {
                        if (body != null && body.isSuccess(SongSheetListActivity.this)) {
                            List<KSongSheet> songSheets = body.getResult();
                            if (songSheets != null) {
                                try {
                                    // Reads every local row except -999, including those marked
                                    // removed, because all of them are deleted below.
                                    List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder()
                                            .where(SongSetSheetDao.Properties._id.notEq(-999L))
                                            .list();
                                    List<SongSetSheet> newSheets = new ArrayList<>();
                                    for (KSongSheet song: songSheets) {
                                        SongSetSheet ss = song.toSongSetSheet();
                                        ss.setAsynStatus(0); // in sync; a NULL status would fail "AsynStatus <> 2" below
                                        if (sheets != null) {
                                            // Keep locally cached song details and cover picture
                                            for (SongSetSheet ls: sheets) {
                                                // Matching is by server id. Song details and the
                                                // local picture come from the local row, because the
                                                // server row replaces it entirely.
                                                if (song.getId().equals(ls.getId())) {
                                                    ss.set_id(ls.get_id()); // the local id screens were opened with stays valid
                                                    ss.setSongDetails(ls.getSongDetails());
                                                    ss.setPicLocal(ls.getPicLocal());
                                                }
                                            }
                                        }
                                        newSheets.add(ss);
                                    }
                                    // Every local row read above is deleted, and the server list
                                    // is inserted in a separate transaction. A local sheet missing
                                    // from the response is therefore gone after this.
                                    DBManager.get().getSongSetSheetDao().deleteInTx(sheets);
                                    DBManager.get().getSongSetSheetDao().insertOrReplaceInTx(newSheets);
                                    // Reloading applies the same filters and selection marks as a
                                    // normal local load.
                                    loadSongSheetListLocal();
                                } catch (Exception ex) {
                                    LogUtil.exception(ex);
                                }
                            }
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Local rows appear first. The server refresh only runs after the sync reports zero
        // remaining workers.
        loadSongSheetListLocal();
        SongSheetAsynManager.get().setListener(new SongSheetAsynManager.OnAsynListener() {
            @Override
            public void onSuccess(int workerCount) {
                LogUtil.d("workerCount =========== " + workerCount);
                if (workerCount != 0) return;
                loadSongSheetListServer();
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
        SongSheetAsynManager.get().asyn(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_song_sheet_iv:
            case R.id.create_songsheet_ll:
                // Joins the song mids with commas and drops the trailing comma, so mids "11" and
                // "12" give "11,12,", trimmed to "11,12". In browse mode the string stays empty.
                String defaultSongId = "";
                if (needAddSongList != null && needAddSongList.size() > 0) {
                    for (KSong song: needAddSongList) {
                        defaultSongId += song.getMid() + ",";
                    }
                }
                if (!TextUtils.isEmpty(defaultSongId) && defaultSongId.endsWith(",")) {
                    defaultSongId = defaultSongId.substring(0, defaultSongId.length() - 1);
                }
                SongSheetCreateActivity.open(this, defaultSongId, REQUEST_CODE_CREATE);
                break;

            case R.id.favorite_ll:
                // In pick mode the songs go to favorites through the sync manager and the screen
                // closes with success. In browse mode the favorites list opens instead.
                if (needAddSongList != null) {
                    SongSheetAsynManager.get().addFavoriteSongs(needAddSongList);
                    ToastUtil.toast(SongSheetListActivity.this, "已添加到歌单：我喜欢");
                    SongSheetListActivity.this.setResult(RESULT_CODE_SUCCESS);
                    SongSheetListActivity.this.finish();

                } else {
                    MyFavoriteListActivity.open(this, MyFavoriteListActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this screen from the sync manager so later callbacks do not reach it.
        SongSheetAsynManager.get().setListener(null);
    }

    public static void open(Activity context) {
        // Opens the screen in browse mode, with no song list extra.
        Intent intent = new Intent(context, SongSheetListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when the create screen reports success. No result is set here.
        if (requestCode == REQUEST_CODE_CREATE && resultCode == RESULT_CODE_SUCCESS) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static void open(Activity context, List<KSong> songList, int requestCode) {
        try {
            Intent intent = new Intent(context, SongSheetListActivity.class);
            // The cast requires an ArrayList. Any other List throws, the exception is logged, and
            // no screen opens.
            intent.putParcelableArrayListExtra(PARAM_SONG_LIST_DATA, (ArrayList) songList);
            context.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_list;
    }
}
