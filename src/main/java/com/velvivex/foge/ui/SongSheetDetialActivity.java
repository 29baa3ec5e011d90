/*
 * Shows the songs of one song sheet, identified by its local database id from the launching
 * intent, and fades the action bar in as the list scrolls. Each resume reads the sheet from the
 * local database into the shared songList, then starts a sync through SongSheetAsynManager. When
 * the manager reports zero remaining workers, the sheet detail is fetched from the server by its
 * server id and written back under the same local id. The database is then read again, so the list
 * always reflects the stored row. initView must have built the adapter before any load runs,
 * because updateListUI writes through it.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KSong;
import com.velvivex.base.bean.KSongSheet;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.storage.db.DBManager;
import com.velvivex.base.storage.db.greendao.SongSetSheetDao;
import com.velvivex.base.storage.db.sheets.SongSetSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.SystemUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.adapter.SongSheetSongListRecyclerAdapter;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SongSheetDetialActivity extends BaseSwipeBackActivity {

    private final static String PARAM_SONGSHEET_ID = "PARAM_SONGSHEET_ID";

    private Long localSheetId;
    private KSongSheet songSheet;
    private ActionBar actionBar;
    private SongSheetSongListRecyclerAdapter adapter;
    private List<KSong> songList = new ArrayList<>();

    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.empty_ll)
    LinearLayout emptyLL;

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
      @Override
      public void run() {
          refreshSong();
      }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to -1, which initView treats as "no sheet" and returns early.
        localSheetId = getIntentBundleLong(savedInstanceState, PARAM_SONGSHEET_ID, -1L);
        initView();


    }

    /**
     * The binding class routes only the empty-state button here; the other ids arrive through the
     * adapter's onViewClick callback. Every branch passes the local _id, not the server id.
     */
    @Override
    @OnClick(R.id.empty_add_song_ib)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info_parent_v:
                SongSheetPreviewActivity.open(this, localSheetId);
                break;

            case R.id.add_song_iv:
            case R.id.empty_add_song_ib:
                SongSheetChannelSelectActivity.open(this, localSheetId);
                break;

            case R.id.manager_song_iv:
                SongSheetManagerActivity.open(this, localSheetId);
                break;
        }
    }

    private void initView() {
        // Without a valid local id the adapter, layout manager and scroll listener are never set
        // up.
        if (localSheetId == null || localSheetId == -1) return;
        actionBar = getSupportActionBar();
        // The adapter keeps this same songList instance, so updateListUI must change it in place
        // rather than replace it.
        adapter = new SongSheetSongListRecyclerAdapter(songList, null);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(adapter);
        adapter.setOnClickListener(new SongSheetSongListRecyclerAdapter.OnClickListener() {
            @Override
            public void onItemClick(List<KSong> data, int position) {
                AudioPlayerActivity.openAndStartSong(SongSheetDetialActivity.this, data, position);
            }

            @Override
            public void onHeaderClick(List<KSong> data) {
                AudioPlayerActivity.openAndStartSong(SongSheetDetialActivity.this, data, 0);
            }

            @Override
            public void onViewClick(View v) {
                onClick(v);
            }

            @Override
            public void onItemLongClick(KSong song, int position) {

            }
        });

        // Fade in the action bar background while the banner scrolls out of view
        final int bannerHeight = DisplayUtil.dp2px(this, 200);
        final ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));
        mainRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // totalDy adds up every scroll delta since the listener was attached, so it tracks
                // the absolute offset. For example, with a 600 px banner and totalDy of 300, the
                // alpha is 255 * 300 / 600 = 127 in integer arithmetic.
                totalDy += dy;
                if (totalDy < bannerHeight) {
                    colorDrawable.setAlpha(255 * totalDy / bannerHeight);
                    actionBar.setBackgroundDrawable(colorDrawable);
                } else if (colorDrawable.getAlpha() != 255) {
                    colorDrawable.setAlpha(255);
                    actionBar.setBackgroundDrawable(colorDrawable);
                }

            }
        });
    }

    /**
     * Loads local data first so the list shows at once, then registers for the sync result before
     * starting the sync, so the callback cannot be missed.
     */
    private void refreshSong() {
        songSheet = loadSongSheetDetialFromLocal(localSheetId);
        SongSheetAsynManager.get().setListener(new SongSheetAsynManager.OnAsynListener() {
            @Override
            public void onSuccess(int workerCount) {
                LogUtil.d("workerCount =========== " + workerCount);
                // Nonzero counts mean sync work is still pending, so the server fetch waits for
                // the report with zero.
                if (workerCount != 0) return;
                // The server lookup uses the sheet's server id. A sheet whose server id is empty
                // is never fetched.
                if (songSheet != null && !TextUtils.isEmpty(songSheet.getId())) {
                    loadSongSheetDetialFromServer(songSheet.getId());
                }
            }

            @Override
            public void onFail(String errMsg) {

            }
        });
        SongSheetAsynManager.get().asyn(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mainRv is null when view binding did not happen. Posting defers the refresh to a later
        // main-thread message instead of running it inside onResume.
        if (mainRv == null) return;
        mainRv.post(new Runnable() {
            @Override
            public void run() {
                refreshSong();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Share only shows a toast, then the item still goes to the superclass.
            ToastUtil.toast(this, "share");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes the first row with this local _id, converts it, and fills the list as a side effect.
     * It returns null when there is no row or an exception occurs, and the UI is left unchanged in
     * both cases.
     */
    private KSongSheet loadSongSheetDetialFromLocal(long sheetId) {
        try {
            List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder()
                    .where(SongSetSheetDao.Properties._id.eq(sheetId))
                    .list();
            if (sheets != null && sheets.size() > 0) {
                SongSetSheet songSetSheet = sheets.get(0);
                KSongSheet songSheet = songSetSheet.toKSongSheet();
                updateListUI(songSheet);
                return songSheet;
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return null;
    }

    private void updateListUI(KSongSheet songSheet) {
        adapter.setSongSheet(songSheet);
        songList.clear();
        // A null or empty song_details list leaves songList empty, which shows the empty view
        // below.
        if (songSheet.getSong_details() != null && songSheet.getSong_details().size() > 0) {
            songList.addAll(songSheet.getSong_details());
        }
        adapter.notifyDataSetChanged();
        if (songList.size() == 0) {
            emptyLL.setVisibility(View.VISIBLE);
        } else {
            emptyLL.setVisibility(View.GONE);
        }
    }

    private void loadSongSheetDetialFromServer(String sheetId) {
        // Requires a login and a reachable network. Either check failing returns without a request
        // or a message from this method.
        if(!LoginUtil.isLogin(this, true)) return;
        if(!SystemUtil.isNetworkReachable(this, false)) return;

        String url = UrlManager.get().getUrlByKey("songlist_songlist_detail");
        if(TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "接口地址错误");
            return;
        }

        // The request runs on an io thread and the callbacks arrive on the main thread, so onNext
        // can touch the database and UI directly.
        Subscription subscription = NetClient.getApi().querySongSheetDetail(url, sheetId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<RespBody.QuerySongSheetDetail>() {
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
                    public void onNext(RespBody.QuerySongSheetDetail body) {
                        if (body != null && body.isSuccess(SongSheetDetialActivity.this)) {
                            KSongSheet songSheet = body.getResult();
                            if (songSheet != null) {
                                try {
                                    SongSetSheet sheet = songSheet.toSongSetSheet();
                                    if (sheet != null) {
                                        // The server copy is given the local _id so
                                        // insertOrReplace overwrites the existing row, and screens
                                        // opened with that id stay valid.
                                        sheet.set_id(localSheetId);
                                        sheet.setAsynStatus(0); // the server copy is in sync; a NULL status drops it from the list query
                                        // A nonempty local picture path from the last local load
                                        // takes precedence over the server's value.
                                        if (SongSheetDetialActivity.this.songSheet != null
                                                && !TextUtils.isEmpty(SongSheetDetialActivity.this.songSheet.getPicLocal())) {
                                            sheet.setPicLocal(SongSheetDetialActivity.this.songSheet.getPicLocal());
                                        }
                                        DBManager.get().getSongSetSheetDao().insertOrReplace(sheet);
                                    }
                                    // Reloading from the database is what refreshes the list. The
                                    // returned sheet is discarded, so the songSheet field keeps
                                    // the earlier load.
                                    loadSongSheetDetialFromLocal(localSheetId);
                                } catch (Exception ex) {
                                    LogUtil.exception(ex);
                                }
                            }
                        }
                    }
                });
        // The subscription is kept in the base class's mSubscriptions collection along with the
        // others.
        mSubscriptions.add(subscription);
    }

    @Override
    public void onAudioChange(KSong song) {
        super.onAudioChange(song);
        // Lets the adapter update its rows for the song that is now playing.
        adapter.notifyCurrentPlayID();
    }

    @Override
    protected void onDestroy() {
        // Clearing the sync listener before super.onDestroy means a sync finishing later cannot
        // call back into this destroyed screen.
        mHandler.removeCallbacks(mRunnable);
        mainRv.setAdapter(null);
        adapter = null;
        if (songList != null) {
            songList.clear();
            songList = null;
        }
        GlideApp.get(this).clearMemory();
        SongSheetAsynManager.get().setListener(null);
        super.onDestroy();
    }

    public static void open(Activity context, long sheetId) {
        // The sheet id travels as a long extra under PARAM_SONGSHEET_ID, which onCreate reads
        // back.
        Intent intent = new Intent(context, SongSheetDetialActivity.class);
        intent.putExtra(PARAM_SONGSHEET_ID, sheetId);
        context.startActivity(intent);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_sheet_detial;
    }
}
