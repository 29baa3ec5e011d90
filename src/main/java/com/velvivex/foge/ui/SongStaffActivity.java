package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.ui.view.MultiStateView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A song's staff (sheet music). The image comes with the song's detail, fetched by mid, since
 * the queue's songs don't keep it.
 */
public class SongStaffActivity extends BaseSwipeBackActivity {

    private static final String PARAM_SONG = "PARAM_SONG";

    @BindView(R.id.mult_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.staff_iv)
    ImageView staffIv;

    private KSong mSong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSong = getIntent().getParcelableExtra(PARAM_SONG);
        if (mSong == null) {
            finish();
            return;
        }
        setTitle(mSong.getName());
        querySongStaff();
    }

    public static void open(Activity activity, KSong song) {
        if (song == null) {
            return;
        }
        Intent intent = new Intent(activity, SongStaffActivity.class);
        intent.putExtra(PARAM_SONG, song);
        activity.startActivity(intent);
    }

    private void querySongStaff() {
        String url = UrlManager.get().getUrlByKey("search_song_detail");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(this, "接口地址错误");
            multiStateView.setViewState(1);
            multiStateView.setOnRetryListener(null);
            return;
        }
        multiStateView.setViewState(3);
        Subscription subscription = NetClient.getApi().songDetial(url, mSong.getMid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.SongDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            ToastUtil.toast(getActivity(), "网络访问错误");
                            LogUtil.exception(e);
                        }
                        multiStateView.setViewState(1);
                        multiStateView.setOnRetryListener(new MultiStateView.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                querySongStaff();
                            }
                        });
                    }

                    @Override
                    public void onNext(RespBody.SongDetial songDetial) {
                        if (songDetial != null && songDetial.isSuccess(getActivity()) && songDetial.getResult() != null
                                && !TextUtils.isEmpty(songDetial.getResult().getStaffpath())) {
                            Glide.with(SongStaffActivity.this)
                                    .load(songDetial.getResult().getStaffpath())
                                    .apply(GlideUtil.defaultRequestOption())
                                    .into(staffIv);
                            multiStateView.setViewState(0);
                        } else {
                            multiStateView.setViewState(2);
                            multiStateView.setStateMessage("这首歌还没有曲谱");
                        }
                    }
                });
        mSubscriptions.add(subscription);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_song_staff;
    }

    @Override
    public void onClick(View v) {

    }
}
