/*
 * Drives the player page's uploader avatar, verified badge, sing button and one-line lyric view,
 * all looked up in the hosting activity rather than in the fragment's own layout. initWeiBo
 * chooses the topic to show. initData resets the lyric view to the topic's cut range, then either
 * reuses lyric text cached from an earlier load or fetches accompaniment details. From those
 * details it downloads the lyric file, decodes it and registers the view with LyricController. The
 * render is added in onResume and removed in onPause. The sing button opens recording only once
 * accompaniment details have arrived.
 */
package com.velvivex.foge.vendor.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvivex.base.bean.KBanZou;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.RespBody;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.GlideUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ParseUtils;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.foge.GlideApp;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.ui.UserActivity;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.view.OneLineLyricView;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class PlayerPhotoFragment extends Fragment implements View.OnClickListener {
    protected final String TAG = "PlayerPhotoFragment";
    private static final String KEY_CONTENT = "TestFragment:Content";
    private static final String KEY_CONTENT_INPUT = "TestFragment:ContentInput";
    private ImageView mUserHead;
    private ImageView userSermonTagIv;
    private Button iWantSingBtn;
    private Handler mHandler;
    private KTopic inputWeiBo = null;
    private KTopic weibo = null;
    private Song song;
    private KBanZou banZou;

    private OneLineLyricView.SeekToCallback mSeekToCallback;
    private boolean noDownloaded = false;
    /**
     * These codes match the cases in mHandler: progress carries a percentage in arg1, start resets
     * the button to 0%, finish restores the sing label.
     */
    protected final int DOWNLOAD_PROGRESS = 301;
    protected final int DOWNLOAD_START = 302;
    protected final int DOWNLOAD_FINISH = 303;

    private View.OnClickListener userPhotoAreaOnClickListener;
    private OneLineLyricView lyricView;
    private String lyricContent = null;

    public static PlayerPhotoFragment newInstance(KTopic paramWeiBo, View.OnClickListener listener) {
        PlayerPhotoFragment localPlayerPhotoFragment = new PlayerPhotoFragment();
        localPlayerPhotoFragment.initWeiBo(paramWeiBo);
        localPlayerPhotoFragment.userPhotoAreaOnClickListener = listener;
        return localPlayerPhotoFragment;
    }

    public PlayerPhotoFragment() {
        // Updates the sing button while the accompaniment is being downloaded
        this.mHandler = new Handler() {
            @Override
            public void handleMessage(Message paramMessage) {
                switch (paramMessage.what) {
                    case 301:
                        // arg1 is the whole percentage; handleMessage below truncates its float
                        // argument into it.
                        int i = paramMessage.arg1;
                        PlayerPhotoFragment.this.iWantSingBtn.setText("缓冲.." + i + "%");
                        break;
                    case 302:
                        PlayerPhotoFragment.this.iWantSingBtn.setText("缓冲..0%");
                        break;
                    case 303:
                        // Reads song, which initSongData sets. If the file is still not present,
                        // the buffering text stays.
                        if (Song.isDownloaded(PlayerPhotoFragment.this.song.uid)) {
                            if (PlayerPhotoFragment.this.song.is_invite) {
                                iWantSingBtn.setText(R.string.playmusic_hechang);
                            } else {
                                iWantSingBtn.setText(R.string.playmusic_sing);
                            }
                        }
                        break;
                }
                super.handleMessage(paramMessage);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the displayed and original topics when the fragment is recreated from saved
        // state.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_CONTENT)) {
                this.weibo = (KTopic) savedInstanceState.getSerializable(KEY_CONTENT);
            }
            if (savedInstanceState.containsKey(KEY_CONTENT_INPUT)) {
                this.inputWeiBo = (KTopic) savedInstanceState.getSerializable(KEY_CONTENT_INPUT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root. The returned view mainly serves as the click area for the
        // page listener.
        ViewGroup layoutContainer = (ViewGroup) inflater.inflate(R.layout.player_photo_viewpager, null);
        // These views belong to the activity layout, so they can be null; the avatar and button
        // listeners are guarded here, and initData and bindLyricRender return early when lyricView
        // is null.
        mUserHead = (ImageView) getActivity().findViewById(R.id.player_user_photo);
        userSermonTagIv = (ImageView) getActivity().findViewById(R.id.user_sermon_tag_iv);
        if (mUserHead != null) {
            mUserHead.setOnClickListener(this);
        }
        iWantSingBtn = (Button) getActivity().findViewById(R.id.btn_i_want_singing);
        if (iWantSingBtn != null) {
            iWantSingBtn.setOnClickListener(this);
        }
        lyricView = (OneLineLyricView) getActivity().findViewById(R.id.playmusic_lyricsview_lyric);

        // Also run from onStart, so the lyric view and avatar are refreshed each time the fragment
        // becomes visible again.
        initData();
        if (null != this.userPhotoAreaOnClickListener) {
            layoutContainer.setOnClickListener(this.userPhotoAreaOnClickListener);
        }
        return layoutContainer;
    }

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    private void bindLyricRender() {
        if (lyricView == null) {
            return;
        }
        // The order matters: the current lyric is loaded into the controller, the view is
        // registered, redrawn, then positioned at the clip's cut start time.
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().addRender(lyricView);
        lyricView.postInvalidate();
        LyricController.getInstance().updateByTime(ParseUtils.parseLong(weibo.getCut_start_time()), false);
    }

    public void queryBanzouInfo() {
        String remoteUrl = UrlManager.get().getUrlByKey("search_banzou_detail");
        // Without a configured endpoint no details are fetched, so banZou stays null and the sing
        // button shows a toast.
        if (TextUtils.isEmpty(remoteUrl)) {
            return;
        }
        // The request runs on a new thread and its result is delivered on the main thread, where
        // the views and fields are touched.
        NetClient.getApi().banzouDetial(remoteUrl, weibo.getBzid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RespBody.BanZouDetial>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.exception(e);
                    }

                    @Override
                    public void onNext(RespBody.BanZouDetial banZouDetial) {
                        if (banZouDetial != null && banZouDetial.getResult() != null) {
                            // Kept for the sing button and for choosing the LRCX lyric format.
                            banZou = banZouDetial.getResult();
                            String lyricURL = banZouDetial.getResult().getLrcpathWithCacheParam();
                            getLyricByApi(lyricURL);
                        }
                    }
                });
    }

    private void getLyricByApi(String lyricURL) {
        if (!TextUtils.isEmpty(lyricURL)) {
            // The listener goes on the shared download manager and replaces any earlier one;
            // onDestroy clears it.
            LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
                @Override
                public void onLoadSuccess(File lyricFile) {
                    if (lyricFile != null && lyricFile.exists()) {
                        try {
                            byte[] lyricBytes = FileUtils.getFileBytes(lyricFile.getAbsolutePath());
                            if (lyricBytes == null || lyricBytes.length == 0) {
                                return;
                            }
                            // Cached in the fragment so a later initData reuses the text without
                            // another download.
                            lyricContent = ACDec.decodeLyric(lyricBytes);
                            if (TextUtils.isEmpty(lyricContent)) {
                                return;
                            }

                            boolean isLyricX = (banZou != null && banZou.getLyricType() == LyricType.LRCX);
                            // The view is bound only when the lyric manager accepts the text.
                            if (LyricManager.getInstance().setCurrentLyric(lyricContent, null, isLyricX)) {
                                bindLyricRender();
                            }
                        } catch (Exception e) {
                            // Any read, decode or parse failure is reported with the lyric URL and
                            // otherwise ignored, leaving the view without lyrics.
                            CrashReport.postCatchedException(new Exception("歌词解析失败： " + lyricURL));
                        }
                    }
                }

                @Override
                public void onLoadFail(String description) {
                    ToastUtil.toast(getActivity(), "歌词加载失败");
                }
            });
            LyricDownloadManager.get().loadLyricFromUrl(lyricURL);
        }
    }


    private void setError(String errorMsg) {
        if (lyricView != null) {
            lyricView.setError(errorMsg);
            lyricView.postInvalidate();
        }
    }

    public void initData() throws OutOfMemoryError {

        if (lyricView == null) {
            return;
        }

        lyricView.setError("");
        // Limits the view to the topic's cut range, taken from its start and end times as long
        // values.
        lyricView.resetLyci(ParseUtils.parseLong(weibo.getCut_start_time()), ParseUtils.parseLong(weibo.getCut_end_time()));

        boolean isLyricX = (banZou != null && banZou.getLyricType() == LyricType.LRCX);

        // Cached text from an earlier load is reapplied directly; otherwise the current lyric is
        // cleared and a fresh load starts.
        if (lyricContent != null) {
            LyricManager.getInstance().setCurrentLyric(lyricContent, null, isLyricX);
            bindLyricRender();
        } else {
            // Cleared so the previous lyric is not shown while the new one downloads.
            LyricManager.getInstance().setCurrentLyric(null, null);
            queryBanzouInfo();
            lyricView.setSeekToCallback(this.mSeekToCallback);
        }

        // The avatar loads into mUserHead using the app's default request options.
        GlideApp.with(getActivity()).load(weibo.getFace())
                .apply(GlideUtil.defaultRequestOption())
                .into(mUserHead);
        // A non-empty auth value shows the badge with the topic's icon; otherwise the badge is
        // removed from layout.
        if (!TextUtils.isEmpty(weibo.getAuth())) {
            userSermonTagIv.setVisibility(View.VISIBLE);
            GlideApp.with(getActivity()).load(weibo.getIcon())
                    .apply(GlideUtil.defaultRequestOption())
                    .into(userSermonTagIv);
        } else {
            userSermonTagIv.setVisibility(View.GONE);
        }
    }

    public void initSongData(KTopic weibo) {
        this.weibo = weibo;
        song = new Song();
        // The song is identified by the accompaniment id; is_invite is true only when the topic's
        // value is exactly 1.
        song.uid = weibo.getBzid();
        song.is_invite = weibo.getIs_invite() == 1;
        initSingBtn();
    }

    private void initSingBtn() {
        // Invite topics always show the join-chorus text; otherwise the label depends on whether
        // the song file is already present.
        if (Song.isDownloaded(song.uid)) {
            if (song.is_invite) {
                iWantSingBtn.setText("加入合唱");
            } else {

                iWantSingBtn.setText(R.string.playmusic_sing);
            }
        } else {
            // With no downloaded file, the song keeps an empty URL.
            song.fileURL = "";

            if (song.is_invite) {
                iWantSingBtn.setText("加入合唱");
            } else {
                iWantSingBtn.setText(R.string.playmusic_wantsing);
            }
        }
    }

    boolean canInclude = false;
    boolean isSelfSong = false;

    public void include() {
        // Topics with recorded equal to 1 are rejected first with a toast.
        if (weibo.recorded == 1) {
            ToastUtil.toast(getActivity(), "已经收录过了");
            return;
        }

        if (isSelfSong) {
            ToastUtil.toast(getActivity(), "自己的作品不能收录");
        }
    }

    protected int error_num = 0;

    public void initWeiBo(KTopic weibo) {
        inputWeiBo = weibo;
        this.weibo = weibo;
        // When the topic points to another topic, that one is displayed, while inputWeiBo keeps
        // the topic as passed in.
        if (weibo.getTo_topics() != null) {
            this.weibo = weibo.getTo_topics();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the lyric view removed in onPause; with no lyric view this does nothing.
        bindLyricRender();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (lyricView != null) {
            // Removes the view from the shared controller so it gets no lyric updates while
            // paused.
            LyricController.getInstance().removeRender(lyricView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared download listener so a late download result does not reach this
        // destroyed fragment.
        LyricDownloadManager.get().setOnLoadListener(null);
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putParcelable(KEY_CONTENT, this.weibo);
        paramBundle.putParcelable(KEY_CONTENT_INPUT, this.inputWeiBo);
    }

    private void launchUserZoneActivity() {
        KTopic weibo;
        // Opens the user page for the referenced topic's uid when there is one, the same choice
        // initWeiBo makes.
        if (inputWeiBo.getTo_topics() != null) {
            weibo = inputWeiBo.getTo_topics();
        } else {
            weibo = inputWeiBo;
        }
        UserActivity.open(getActivity(), weibo.getUid());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_user_photo:
                KShareUtil.hideSoftInputFromActivity(getActivity());
                PlayerActivity.isPlay = true;
                launchUserZoneActivity();
                break;
            case R.id.btn_i_want_singing:
                // banZou is set only after the details request succeeds; until then the button
                // shows a toast instead of opening recording.
                if (banZou != null) {
                    // Playback is paused before the recording screen opens.
                    AudioPlayer.getInstance().pause();
                    RecordFragmentActivity.launch(getActivity(), banZou);
                } else {
                    ToastUtil.toast(getActivity(), "作者手机伴奏，无法下载");
                }
                break;
        }
    }

    private void handleMessage(int paramInt, float paramFloat) {
        // obtainMessage reuses a pooled message; the float is truncated into arg1, so 42.7 becomes
        // 42.
        Message localMessage = this.mHandler.obtainMessage();
        localMessage.what = paramInt;
        localMessage.arg1 = ((int) paramFloat);
        this.mHandler.sendMessage(localMessage);
    }
}
