/*
 * Lists the user's favourite songs, which are stored locally as the song-set row with id -999, and
 * lets the user play them or open screens that manage or add songs in that same row. On each
 * resume the local copy is shown at once and a sheet sync starts. When the sync reports zero
 * workers, the details are fetched from the server, written back under id -999, and the local copy
 * is read again. The list field is shared with the adapter, so it is updated in place and followed
 * by notifyDataSetChanged.
 */
package com.velvivex.foge.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velvivex.base.bean.KSong;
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
import com.velvivex.foge.ui.adapter.MyFavoriteRecyclerAdapter;
import com.velvivex.foge.ui.view.MultiStateView;
import com.velvivex.foge.utils.LoginUtil;
import com.velvivex.foge.utils.SongSheetAsynManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFavoriteListActivity extends BaseSwipeBackActivity {


    @BindView(R.id.main_rv)
    RecyclerView mainRv;
    @BindView(R.id.item_play_all_ll)
    LinearLayout playAllLL;
    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.item_count_tv)
    TextView countTv;

    /**
     * Given to the adapter and to the player, then cleared and refilled in place but never
     * reassigned, so the adapter keeps seeing the current contents.
     */
    private List<KSong> songRecentSheetList = new ArrayList<>();
    private MyFavoriteRecyclerAdapter songRecentRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is not loaded here; onResume, which always follows onCreate, does it.
        songRecentRecyclerAdapter = new MyFavoriteRecyclerAdapter(songRecentSheetList);
        mainRv.setLayoutManager(new LinearLayoutManager(this));
        mainRv.setAdapter(songRecentRecyclerAdapter);
        songRecentRecyclerAdapter.setOnClickListener(new MyFavoriteRecyclerAdapter.OnClickListener() {
            @Override
            public void onClick(KSong sheet, int position) {
                // position indexes songRecentSheetList, which is the adapter's own list, so the
                // tapped row and the started song match.
                AudioPlayerActivity.openAndStartSong(MyFavoriteListActivity.this, songRecentSheetList, position);
            }

            @Override
            public void onLongClick(KSong songRecentPlaySheet) {

            }
        });
    }

    /**
     * Reads the song-set row with id -999 and shows its songs. Only a non-empty song list returns
     * early, so a missing row, an empty list or a thrown exception all fall through to the empty
     * state.
     */
    private void loadFavoriteFromLocal() {
        try {
            List<SongSetSheet> sheets = DBManager.get().getSongSetSheetDao().queryBuilder().where(SongSetSheetDao.Properties._id.eq(-999L)).list();
            if (sheets != null && sheets.size() > 0) {
                SongSetSheet s = sheets.get(0);
                List sheetList = s.toKSongSheet().getSong_details();
                if (sheetList != null && sheetList.size() > 0) {
                    songRecentSheetList.clear();
                    songRecentSheetList.addAll(sheetList);
                    songRecentRecyclerAdapter.notifyDataSetChanged();
                    multiStateView.setViewState(0);
                    playAllLL.setVisibility(View.VISIBLE);
                    // With 12 songs the label is the fixed prefix, then 12, then the fixed suffix.
                    countTv.setText("共" + sheetList.size() + "首歌");
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        // Reached from every failure path above: the play-all row is hidden and the state view
        // shows a fixed message.
        playAllLL.setVisibility(View.GONE);
        multiStateView.setViewState(2);
        multiStateView.setStateMessage("\u6ca1\u6709\u559c\u6b22\u7684\u4f5b\u6b4c");
    }

    private void refreshSong() {
        // Local data is shown first so the screen is filled before the sync finishes.
        loadFavoriteFromLocal();
        // The listener is replaced on every resume, and onDestroy sets it to null so callbacks
        // stop once the activity is gone.
        SongSheetAsynManager.get().setListener(new SongSheetAsynManager.OnAsynListener() {
            @Override
            public void onSuccess(int workerCount) {
                LogUtil.d("workerCount =========== " + workerCount);
                // Only a count of 0 triggers the server fetch; other counts are just logged.
                if (workerCount == 0) {
                    loadFavoriteSheetDetialFromServer();
                }
            }

            @Override
            public void onFail(String msg) {
            }
        });
        SongSheetAsynManager.get().asyn(getApplicationContext());
    }


    private void loadFavoriteSheetDetialFromServer() {
        // Each guard returns silently, except the empty-url check, which shows a toast.
        if (!LoginUtil.isLogin(this, true)) {
            return;
        }
        if (!SystemUtil.isNetworkReachable(this, false)) {
            return;
        }
        String url = UrlManager.get().getUrlByKey("songlist_favorite_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(getActivity(), "\u63a5\u53e3\u5730\u5740\u9519\u8bef");
            return;
        }
        KUser user = SessionUtil.getSession(this);
        // The request runs on a new thread and results come back on the main thread, so onNext can
        // touch views and the adapter directly.
        Subscription subscription = NetClient.getApi().queryFavoriteSheetDetail(url, user.getSig())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.QuerySongSheetDetail>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable arg0) {
                        if (arg0 != null) {
                            LogUtil.exception(arg0);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.hideLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.QuerySongSheetDetail resp) {
                        // A null or unsuccessful response leaves the local data as it is.
                        if (resp != null && resp.isSuccess(MyFavoriteListActivity.this)) {
                            if (resp.getResult() != null) {
                                try {
                                    SongSetSheet sheet = resp.getResult().toSongSetSheet();
                                    if (sheet != null) {
                                        // Forcing id -999 makes insertOrReplace overwrite the
                                        // single favourites row that loadFavoriteFromLocal reads.
                                        sheet.set_id(-999L);
                                        DBManager.get().getSongSetSheetDao().insertOrReplace(sheet);
                                    }
                                    // Runs even when toSongSetSheet returns null, which redisplays
                                    // the existing local copy.
                                    loadFavoriteFromLocal();
                                } catch (Exception e) {
                                    LogUtil.exception(e);
                                }
                            }
                        }
                    }
                });
        // Added to mSubscriptions so it is tracked with the activity's other subscriptions.
        mSubscriptions.add(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns, so changes made in the manage or add screens
        // appear.
        refreshSong();
    }

    @Override
    public void onAudioChange(KSong song) {
        // Rebinds every row when the current song changes.
        songRecentRecyclerAdapter.notifyDataSetChanged();
        super.onAudioChange(song);
    }

    @OnClick({R.id.item_play_all_btn_ll, R.id.manager_song_iv, R.id.add_song_iv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_play_all_btn_ll:
                // Starts the whole list from index 0.
                AudioPlayerActivity.openAndStartSong(this, songRecentSheetList, 0);
                break;
            case R.id.manager_song_iv:
                // The manage and add screens both get -999, so they work on the same row this
                // screen reads.
                SongSheetManagerActivity.open(this, -999L);
                break;
            case R.id.add_song_iv:
                SongSheetChannelSelectActivity.open(this, -999L);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before super so a late sync callback cannot reach this activity
        // after it is destroyed.
        SongSheetAsynManager.get().setListener(null);
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_favorite;
    }
}
