/*
 * Runs the recording screen for one song, from fetching its tracks to handing the finished take
 * on. The tracks are fetched first (downloadBanZou, then downloadOriginSong), and songCheckOK does
 * the one-time setup: score view, background looper, mode from initRecordStatus, and the ready or
 * recording screen. startRecord then counts down or calls callreRecord, which relies on
 * beginRecord having installed the engine listeners first. While a take runs, mUpdateTimeTask on
 * mHandler every 50 ms moves lyrics, timers, banners and the split animation queue, and
 * mUpdateAnimatorTask on a HandlerThread every 100 ms decides which voice is active in the
 * VideoInvite modes. Fields such as startTime, endTime, startLine, endLine, totalTime and
 * mRecordSongStatus are shared by all of these, and lifecycle callbacks pause, stop and detach
 * them.
 */
package com.velvivex.ksing.fragment;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pocketmusic.songstudio.AudioEigen;
import com.pocketmusic.songstudio.AudioNodeMic;
import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.SongStudioInterface;
import com.pocketmusic.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.interfaces.OnFileDownloadProgressListener;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.manager.PitchDownloadManager;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.net.resp.BaseResp;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.bean.CheckSong;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Session;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.changeface.ChangeFaceCacheSelect;
import com.velvivex.ksing.changeface.StarAssortmentFragment;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.filter.FeiDaiFilter;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.filter.SplitFilter;
import com.velvivex.ksing.filter.TianMeiFilter;
import com.velvivex.ksing.filter.WeiMeiFilter;
import com.velvivex.ksing.filter.YueGuangFilter;
import com.velvivex.ksing.imageprocessing.acface.FaceShapeFilter;
import com.velvivex.ksing.imageprocessing.filter.BeautifulFilter;
import com.velvivex.ksing.imageprocessing.input.EffectCameraInput;
import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.OnLyricChangeListener;
import com.velvivex.ksing.lyric.Sentence;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DialogManager;
import com.velvivex.ksing.utils.DialogUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.TextUtil;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.CircleBitmapHelper;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.NoPreloadViewPager;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.LocalRtmpClient;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Recording screen. It drives mSongStudio, keeps the lyric schedule and duet animators updated,
 * and when recording finishes it pushes RecordMakeFragment, or RecordVideoMakeFragment for video
 * modes.
 * Recording page state. The fragment implements the MediaPlayer prepared, completion and error
 * callbacks itself. With MediaPlayer, an onError that returns false also leads to onCompletion
 * being called, so both paths can run for one failure.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RecordMusicFragment";

    /**
     * Message ids for mHandler_Intercept. Each names the marker that auto-scrolls (bottom or top)
     * and the direction; the _2 variants move both markers together. That handler receives no
     * other ids, so these values only need to differ from one another.
     */
    private static final int BOTTOM_ScrollView_DOWN = 1;

    private static final int BOTTOM_ScrollView_UP = 2;

    private static final int BOTTOM_ScrollView_UP_2 = 3;

    private static final int TOP_ScrollView_DOWN = 4;

    private static final int TOP_ScrollView_DOWN_2 = 6;

    private static final int TOP_ScrollView_UP = 5;

    private static final int SHOW_MAX_TIPS = 3;
    /**
     * Public mHandler ids handled in its switch. onDestroyView removes each of them by name, so a
     * new id added here should also be removed there, or a late message can reach a torn-down
     * view.
     */
    public static final int CHANGE_HEAD_STATUS = 6006;
    public static final int SHOW_HEAD_TIPS = 6007;
    public static final int DISS_JUMPHEAD = 6009;

    private static final int END_EQ = 100;

    private static final int DEFAULT_DELAY = 500;

    private static final int CHANGE_FACE_CUE_GONE = 1001;

    private static final long ANI_DELAY_TIME = 100L;

    /**
     * Field separator of the record stored per song uid in the hechangpitch preferences.
     * initHeChangPitch splits on the same literal text, so the two must stay identical.
     */
    private static final String SPLITTER = "@-SPLITTER-@";

    /**
     * Root view inflated in onCreateView. Many findViewById lookups run against it, so any method
     * that touches it assumes onCreateView has already run and the view has not been destroyed.
     */
    private ViewGroup container;

    /**
     * Square preview area; initView sets its width and height to the display width with no
     * margins. A click on it in onClick brings back the video settings bar and closes an open
     * filter strip, face panel or tuning popup.
     */
    @BindView(2131427618)
    public RelativeLayout record_bg_face;

    /**
     * Skip-header and skip-footer banners. Taps on the tv_ views seek (to mHeaderTime or near the
     * end), taps on the iv_ views only dismiss; initView installs these four listeners and starts
     * both banners gone.
     */
    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;

    @BindView(2131427545)
    public View ll_skipheader;

    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;

    @BindView(2131427544)
    public View ll_skipfooter;

    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;

    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;

    // 播放器
    private MediaPlayer mediaPlayer;
    /**
     * 整体歌曲的播放对象
     */
    public SongStudio mSongStudio = null;

    /**
     * When true, the stored cut range and lyric text on mSong are reused, the range, tuning and
     * finish buttons are hidden, RECORD_FINISH keeps the existing score, and the engine never gets
     * echo, whatever the headset state.
     */
    public boolean isAddVideo;//是否是添加视频界面（特殊验证判断）


    @BindView(2131427651)
    public View record_ing_bottom;

    @BindView(R.id.iv_test)
    public ImageView iv_test;

    /**
     * Decoded lyric text. If it is already set when initLyricData runs, it is installed directly
     * and no download happens; RECORD_FINISH also copies it onto the song passed on.
     */
    protected String lyricContent;

    /**
     * Score bar whose value is score divided by total score times 100 plus 20, capped at 120, set
     * by onSentenceAchievement.
     */
    @BindView(R.id.pb)
    public ProgressBar pb;

    @BindView(2131427668)
    public View record_txt_audio;

    @BindView(2131427669)
    public FastImageProcessingView record_video;

    @BindView(R.id.ll_s)
    public View ll_s;

    @BindView(2131427683)
    public View rl_hechang_cover;

    @BindView(R.id.tv_s)
    public TextView tv_s;

    @BindView(R.id.tv_score)
    public TextView tv_score;

    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;

    @BindView(R.id.tv_timeleft)
    public TextView tv_timeleft;

    /**
     * Pops the achievement label in with a bounce in showChievementText; the 2000 ms end callback
     * below shrinks and fades it back to nothing.
     */
    GLScoreView.AnimatorHelper achievementTextAnimHelper;

    /**
     * Fades the echo notice in; the 5000 ms end callback fades it from its current alpha to 0 and
     * hides it 300 ms later, after that fade.
     */
    GLScoreView.AnimatorHelper ehcoAnimHelper;

    @BindView(2131427674)
    public KalaOKLyricView two_line_lyricview;

    /**
     * End of the slice on the song timeline in milliseconds; 0 together with startTime 0 means no
     * slice (see isSlice). setSlice adds up to 3000 ms of trailing audio to it.
     */
    public long endTime;

    // 时间
    public long startTime;

    /**
     * Opens the bottom menu built in onClick (pitch view toggle and feedback items). initView
     * hides it and beginRecord makes it visible once a take starts.
     */
    @BindView(2131427658)
    public ImageView record_report_btn;  //开始或者结束按钮

    @BindView(2131427662)
    public View record_start_video_type;

    @BindView(R.id.record_layout_1)
    public RelativeLayout record_layout_1;


    /**
     * 300 ms slide helpers for the two skip banners. The dismiss methods wait getDuration() before
     * setting GONE so the slide-out finishes on screen first.
     */
    GLScoreView.AnimatorHelper skipfooterAnimHelper;

    GLScoreView.AnimatorHelper skipHeaderAnimHelper;

    //Head
    GLScoreView.AnimatorHelper titleAnimHelper;
    /**
     * Created lazily by showVideoSettingBar; fades the bar in and, through its 3000 ms end
     * callback, fades it back out.
     */
    GLScoreView.AnimatorHelper llVideoSettingAnimHelper;
    //mScoreView动画
    GLScoreView.AnimatorHelper scoreRecorderAnimHelper;
    /**
     * Animates the S marker along the score bar when moveS changes its position after the first
     * placement.
     */
    GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
    //歌词滚动动画
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    /**
     * Hides the headset notice. showHeadsetTip removes it and posts it again, so only the timeout
     * of the latest tip counts.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (headsetNoticeView != null)
                headsetNoticeView.setVisibility(View.GONE);
        }
    };


    private static final long DELAY_TIME = 50;

    /**
     * Camera input and encoder sizes both come from VideoUtils. The IN_ values also set the YUV
     * render size and are passed to pushVideoData for every frame.
     */
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    /**
     * mHandler ids for the face panel and the download button. UPDATE_DOWNBTN puts the download
     * button back in its start state with the progress bar full.
     */
    public static final int UPDATE_CHANGE_FACE_UI = 6000;

    public static final int UPDATE_DOWNBTN = 6001;


    public static final int BEGIN_DOWNLOADEIGEN = 6002;

    public static final int BEGIN_START_VIDEO = 6003;

    /**
     * DISMESS_AUDIO_PROCESS closes the tuning popup, UPDATE_TIP_TEXT advances the tip switcher,
     * and SHOW_ECHO_TIPS fades the echo notice in with msg.obj as its text.
     */
    public static final int DISMESS_AUDIO_PROCESS = 4002;
    public static final int UPDATE_TIP_TEXT = 4003;
    public static final int SHOW_ECHO_TIPS = 6005;
    @BindView(2131427467)
    public TextView download_button;

    /**
     * Pitch and score view. Its data fetcher, set in initScoreView, pulls play time and voice
     * pitch from mSongStudio, so initScoreView has to run before a take for the view to follow the
     * engine.
     */
    @BindView(2131427697)
    public GLScoreView mScoreView;

    @BindView(R.id.rl_pb)
    public RelativeLayout rl_pb;

    private String songUrl = null;

    private TextView tv_cheek_number;

    private TextView tv_jew_number;
    // 美颜美型
    private LinearLayout ll_change_face_buttons;
    /**
     * Elapsed and total time label, looked up in initRecordingView; updateSchedule rewrites it on
     * every tick.
     */
    private TextView mTimerText = null;
    private ImageView countDownView;
    // 录视频部分
    private View change_face_parent;
    /**
     * Video sources. mVideoInput plays the song's video file in VideoInvite_VideoHe; input is the
     * camera. Both are roots of mPipeline, whose frames reach mYUVOutput and from there
     * pushVideoData.
     */
    private LocalVideoInput mVideoInput;
    private EffectCameraInput input;
    private FastImageProcessingPipeline mPipeline = null;
    private YUVOutput mYUVOutput;

    private LinearLayout ll_main;

    private ScreenEndpoint screen;

    private View mFilterBtn;
    //美颜
    private BeautifulFilter mBeautiful = null;
    /**
     * Used by addTarget only when VideoUtils.canUseFace() is true and this field is non-null; it
     * then sits between the camera and the beauty filter.
     */
    private FaceShapeFilter mNomalFaceShapeFilter = null;	// 美型原有的值
    private CropFilter cFilter;
    /**
     * Combines mVideoInput and the camera path into one frame; its ratio is driven by
     * SplitValueAnimator updates and mirrored in mCurrentSplit.
     */
    private SplitFilter mSplitFilter;
    /**
     * Guards the one-time setup in songCheckOK. onCreateView resets it, so a recreated view sets
     * everything up again.
     */
    private boolean hasInitSong = false;
    private static final int SPLIT_DURATION = 700;

    /**
     * Handler created on the looper of the thread that constructs the fragment. Callbacks from
     * other threads, such as the engine status listener, the camera error callback and the face
     * data thread, send ids here so the view work runs on that looper.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_FACE_CUE_GONE:
                    break;

                // Same lyric and clock refresh that mUpdateTimeTask runs every 50 ms, available as
                // a message.
                case STATUS_UPDATE_LYRC:
                    updateSchedule();
                    break;

                case DISS_JUMPHEAD:
                    jumpHeader(false);
                    break;

                // Finishing path: builds a copy of the song carrying the slice and lyric, then
                // pushes the make screen in place of this one.
                case RECORD_FINISH: {
                    try {
                        // The message can arrive after the activity has started finishing, and
                        // then nothing is built or pushed.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        // A copy leaves mSong as it was for a possible next take; if Song refuses
                        // to clone, the same object is modified instead.
                        Song song;
                        try {
                            song = (Song) mSong.clone();
                        } catch (CloneNotSupportedException e) {
                            song = mSong;
                        }

                        // Outside add-video mode the copy gets the per-sentence scores from the
                        // view, and mSong.score is set back to heChangScore, the value
                        // initHeChangPitch stored.
                        if (!isAddVideo) {
                            song.sentenceScore = mScoreView.getSentenceScore();
                            mSong.score = mSong.heChangScore;
                        }
                        // changeSongStatus writes is_hechang, is_invite and the media type derived
                        // from mRecordSongStatus onto the copy, so the next screen sees the mode
                        // actually recorded rather than the one the song arrived with.
                        Song changedSong = changeSongStatus(song);

                        changedSong.cut_start_time = startTime;
                        changedSong.cut_end_time = endTime;
                        changedSong.startLine = startLine;
                        changedSong.endLine = endLine;
                        changedSong.lyricContent = lyricContent;

                        // Format of the take: the sample rate chosen by getSampleRateBuf plus the
                        // two fixed constructor values. The make screens use it to turn engine
                        // frame counts and file byte counts into milliseconds.
                        StreamDescription sd = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);
                        Fragment rankFragment;
                        // Video modes push RecordVideoMakeFragment, which also gets the take
                        // length in milliseconds and the add-video flag; other modes push
                        // RecordMakeFragment. Both receive the original and changed songs, the
                        // format, the sync time converted to milliseconds, and the engine's pitch
                        // data.
                        if (mRecordSongStatus.isVideo()) {
                            rankFragment = new RecordVideoMakeFragment(
                                    mSong,
                                    changedSong,
                                    sd,
                                    sd.getMillsByFrame(mSongStudio.getSyncTime())
                            );
                            ((RecordVideoMakeFragment) rankFragment).setPitch(mSongStudio.getPitch());
                            ((RecordVideoMakeFragment) rankFragment).isAddVideo = isAddVideo;
                            // The video take length comes from the size of the raw PCM file
                            // through getMillsByByte. If the file is missing or cannot be read,
                            // recordmillseconds keeps the last played time recorded by
                            // updateSchedule.
                            try {
                                File tempPCMRecordFile = new File(BaseSongStudio.RecordFilePath);

                                if (tempPCMRecordFile.exists()) {
                                    recordmillseconds = sd.getMillsByByte(tempPCMRecordFile.length());
                                }
                            } catch (Exception e) {
                            }
                            ((RecordVideoMakeFragment) rankFragment).setTotalTime(recordmillseconds);
                        } else {
                            rankFragment = new RecordMakeFragment(
                                    mSong,
                                    changedSong,
                                    sd,
                                    sd.getMillsByFrame(mSongStudio.getSyncTime())
                            );
                            ((RecordMakeFragment) rankFragment).setPitch(mSongStudio.getPitch());
                        }

                        KShareUtil.push(getActivity(), rankFragment, R.id.hot_frag);
                        ULog.d("RecordMusicFragment", "handler Record finish 004");
                    } catch (Exception e) {
                        ULog.d("RecordMusicFragment", "save finash exceptino", e);
                    }
                }
                break;

                // Sent by the engine status listener when a take reaches its end in loop mode;
                // startRecord(3) then begins the next take after a 3-second countdown.
                case BEGIN_RECORD:
                    startRecord(3);
                    break;

                case DISMESS_AUDIO_PROCESS:
                    if (tongingPopupWindow != null) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;

                case UPDATE_TIP_TEXT:
                    updateSwitcherText();
                    break;

                // 5002 to 5004 come from recordingException and go through showException, which
                // shows only the first dialog; 5005 comes from the camera error callback and shows
                // the camera dialog each time.
                case STATUS_ERROR_NOT_ALLOW:
                    showException(getActivity(), R.string.record_not_allow_alert_info);
                    break;

                case STATUS_ERROR_USED:
                    showException(getActivity(), R.string.record_exception_exit_alert_info);
                    break;

                case STATUS_ERROR_MIC_INIT:
                    showException(getActivity(), R.string.record_exception_error_init);
                    break;

                case STATUS_ERROR_VIDEO_NOT_ALLOW:
                    CameraUtil.showException(getActivity(), R.string.record_camera_not_allow_alert_info, true);
                    break;

                case UPDATE_CHANGE_FACE_UI:
                case BEGIN_DOWNLOADEIGEN:
                    break;

                // Re-enables the button that onClick ignores while it is selected, and sets the
                // bar to 100.
                case UPDATE_DOWNBTN://下载结束
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                    break;

                // A notice that is already visible is left alone, so a second tip does not restart
                // the fade or replace its text.
                case SHOW_ECHO_TIPS: {
                    String echoMsg = (String) msg.obj;
                    if (echosetNoticeView != null) {
                        if (echosetNoticeView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // The fade is posted, so it starts on a later turn of the loop, after the
                        // text, zero alpha and visibility below have been applied.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0, 1));
                            }
                        });
                        echosetNoticeView.setText(echoMsg);
                        echosetNoticeView.setAlpha(0);
                        echosetNoticeView.setVisibility(View.VISIBLE);
                    }
                }
                break;

                // arg1 carries the echo button drawable chosen by changeHeadStatus.
                case CHANGE_HEAD_STATUS: {
                    int resId = msg.arg1;
                    if (container != null) {
                        container.findViewById(R.id.record_btn_echo).setBackgroundResource(resId);
                    }
                }
                break;

                // arg1 is the timeout in milliseconds and obj the text, as built by
                // changeHeadStatus.
                case SHOW_HEAD_TIPS: {
                    String musicName = (String) msg.obj;
                    int time = msg.arg1;
                    showHeadsetTip(musicName, time);
                }
                break;

                default:
                    break;
            }
        }
    };

    private NoPreloadViewPager change_face_pager;

    /**
     * Loading dialog shown by stopRecord while the engine stops; RECORD_FINISH cancels it before
     * pushing the next screen.
     */
    private ProgressLoadingDialog dialog;
    private ProgressBar record_download_progressbar;

    @BindView(R.id.head_title)
    public TextView head_title;

    private TextView downloadButton;
    private View selectedFilterView = null;

    private DialogManager.DialogInfo dialogInfo;

    private TextView mLyricNetTextView;

    private TextView mShowNetLyricButton;

    private View mLyricNetView;

    private boolean mShowNetLyric = false;

    /**
     * Lyric renderer chosen in initLyricView: LyricView in audio modes, KalaOKLyricView in video
     * modes. Many calls here cast it to one of these two classes, and it stays null until a
     * recording screen is built.
     */
    private LyricRender mLyricView;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout scrollview_content_layout;

    /**
     * Built once in initVideo; a non-null list also marks that the camera pipeline has been
     * created, and initVideo returns early on later calls because of it.
     */
    private ArrayList<FilterUtil.FilterClass> filterList;

    // 上个滤镜
    private FilterUtil.FilterClass lastfilter = null;

    private FlipFilter flipFilter;

    private TextView echosetNoticeView;

    private TextView headsetNoticeView;

    /**
     * Set by the first showException, so later errors only increase showNum without another
     * dialog.
     */
    private boolean show;

    /**
     * True once onDestroyView runs; the face data thread checks it before posting its result.
     */
    public boolean isFinish = false;

    /**
     * Last non-zero played time from updateSchedule. For video takes RECORD_FINISH replaces it
     * with the length of the PCM file.
     */
    long recordmillseconds = 0;

    private TongingPopupWindow tongingPopupWindow;


    private CircleBitmapHelper meDrawableHelper;

    private CircleBitmapHelper otherDrawableHelper;

    /**
     * Holds feedback requests from sendFeedBackToServer. onDestroy clears it, which unsubscribes
     * them so their results stop reaching the view.
     */
    protected CompositeSubscription mSubscriptions;

    protected int pro;

    /**
     * Range panel views: rl_top and rl_bottom are the draggable start and end markers, laid over
     * the lyric rows in ll_main inside the ScrollView sc.
     */
    private TextView tv_top;

    private TextView tv_bottom;

    private RelativeLayout rl_top;

    private RelativeLayout rl_bottom;

    private ScrollView sc;

    private View gaoji;

    /**
     * Activity fragment manager, used by loadFragment to add or show the star picker.
     */
    private FragmentManager fragmentManager;

    /**
     * Tip switcher, created lazily by initTextSwitcher and cycled by UPDATE_TIP_TEXT.
     */
    TextSwitcher mSwitcher;

    int progress;

    TextView originalText = null;

    /**
     * isChanging and changeTime guard changeFilter: a change is dropped while one runs or when it
     * comes within 100 ms of the previous one.
     */
    private boolean isChanging = false;
    private long changeTime = 0;
    /**
     * Seek target of the skip-header banner: one second before the first lyric line, or 0 when no
     * banner is on offer.
     */
    long mHeaderTime = 0;

    /**
     * Set when the download from baseURL fails; the selected download button retries getRecordSong
     * only while this is true.
     */
    boolean isDownloadFail = false;
    /**
     * Text of the range panel rows, with one blank entry at each end matching the padding rows
     * added to ll_main.
     */
    private List<String> mList_Song = new ArrayList<String>();
	/**
	 * 录唱提示语
	 */
	String[] data = new String[]{
			"先录音频可以逐句反复录制直到满意",
			"佩戴耳机可以减少杂音",
			"用湿纸巾包裹麦克风可以防止喷麦",
			"唱歌前先清清嗓子、哼哼音符，可以放松声带",
			"为获得最佳音质，演唱时请使用耳机",
			"在房间演唱，能结识更多朋友",
			"在房间演唱，可以升级更快",
			"加入合唱时，蓝色的歌词表示对方已唱过",
			"分享歌曲时参加活动，可以更快地升级",
			"分享作品，让更多爱唱歌的人认识你吧",
			"分享的作品如果很受欢迎，会上榜的哦",
			"歌曲配上美丽的封面图片会吸引更多人来听",
			"录制视频时，暂停后继续可重录上句",
			"合唱互动乐趣多，快邀请好友加入合唱吧！",
	};
    /**
     * Index of the next tip; it only grows and is reduced modulo the array length when used.
     */
    private int tipIndex = 0;
    /**
     * Display height divided by width, set in initView; it stays 0 until then. Values between 0
     * and 16/9 switch to compact sizes.
     */
    private float scale = 0;

    /**
     * Pixel sizes used by the range panel: each lyric row is textItemHeight tall, each marker
     * image imageItemHeight, and the markers are kept at least minHeight apart. The row arithmetic
     * in onClick, initInterceptSongData and setLoactionY depends on these values.
     */
    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;

    /**
     * Handles the two actions registered in registerGiveUpReceive: record_give_up_show pauses the
     * take, record_give_up_cannel resumes it. Broadcasts that arrive while the fragment is not
     * visible are ignored.
     */
    private class RecorderGiveUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isVisible) {
                return;
            }
            if ("record_give_up_cannel".equals(action)) {
                {
                    ULog.d(TAG, "give_up_cannel");

                    // No resume while the range panel is open, because that panel keeps the take
                    // paused until the user picks a range or closes it.
                    View ll_intercept_song1 = container.findViewById(R.id.ll_intercept_song);
                    if (ll_intercept_song1.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    resumeRecord();
                }
            }
            if ("record_give_up_show".equals(action)) {
                {
                    pauseRecord(true);
                }
            }
        }
    }

    /**
     * 独唱/合唱、音频/视频、发起/加入 的录制组合
     */
    enum RecordSongStatus {
        /**
         * isVideo is true only for AudioOne_VideoOne, AudioOne_VideoInvite and
         * VideoInvite_VideoHe; isHechang only for the three constants ending in He; isInvite only
         * for AudioOne_AudioInvite and AudioOne_VideoInvite. VideoInvite_AudioHe is therefore
         * hechang but not video.
         */
        AudioOne_AudioOne,
        AudioOne_AudioInvite,
        AudioOne_VideoOne,
        AudioOne_VideoInvite,
        AudioInvite_AudioHe,
        VideoInvite_VideoHe,
        VideoInvite_AudioHe;

        public boolean isVideo() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_VideoOne:
                case VideoInvite_VideoHe:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isHechang() {
            switch (this) {
                case VideoInvite_VideoHe:
                case VideoInvite_AudioHe:
                case AudioInvite_AudioHe:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isInvite() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Current mode. initRecordStatus sets it from the song, and the mode buttons in onClick move
     * it between paired constants; it decides every branch that differs between audio and video or
     * between solo, invite and hechang.
     */
    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    private RecorderGiveUpReceiver mGiveUpReceiver = null;

    private HeadsetPlugReceiver headsetPlugReceiver;

    /**
     * Headset state from the last HEADSET_PLUG broadcast; it decides whether echo can be toggled
     * and which tips changeHeadStatus posts.
     */
    private boolean isHeadPhone;  //耳返

    //是否拥有麦克风
    private boolean isHaveMic = false;

    /**
     * songStudioHeadPhone is the echo state last pushed to the engine, songStudioHaveMic the
     * microphone flag from the headset broadcast.
     */
    private boolean songStudioHeadPhone = false;
    private boolean songStudioHaveMic = false;

    /**
     * Saved echo preference (record_echo_v2). initSongStudio loads it with echo support as the
     * default and forces it off on devices that are not low-latency.
     */
    private boolean mLastSongStudioEchoSet = true;

    private boolean lastHeadPhone = false;
    private boolean isFirstCheckHeadPhone = true;

    /**
     * isFirstChangeHeadStatus lets the first changeHeadStatus made with an engine show the
     * echo-off tip even without a headset; it is cleared after that call.
     */
    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    boolean isFirstChangeHeadStatus = true;

    private boolean needShowSkipHeadTimeLeft;//需要显示跳过倒计时
    private int error_num = 0;
    @BindView(2131427546)
    public View ll_video_setting;
    private SeekBar btn_seekbar_jew;
    private SeekBar btn_seekbar_cheek;

    /**
     * Cleared for hechang or invite songs and in startRecord for those modes; during a re-record
     * the range button is hidden when it is false.
     */
    public boolean isShowJieGe = true;

    /**
     * Tip durations in milliseconds: head tips, long echo tips and short echo tips.
     */
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;


    // 完成结束
    protected boolean isFinished = false;

    /**
     * isDown and isUp record that a drag is parked at the lower or upper edge. The repeating
     * intercept messages post themselves again only while their flag stays true, and release
     * clears both.
     */
    private boolean isDown = false;

    private boolean isUp = false;

    /**
     * Previous take when re-recording. Its media type, line range and cut times override mSong in
     * the constructor and again in songCheckOK, since the song object may be replaced in between.
     */
    public Song mReRecordSong = null;

    public boolean isReRecord;//重新录制的时候为true

    // Repeats every 200 ms while pressed, moving the top/bottom markers and scrolling the list
    Handler mHandler_Intercept = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case BOTTOM_ScrollView_DOWN:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_DOWN, 200);
                        // The bottom marker moves only while it plus 10 px stays above the list
                        // end minus its own height; the list scrolls by the same 10 px so the
                        // marker keeps its place relative to the rows.
                        if (rl_bottom.getY() + 10f < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            sc.smoothScrollBy(0,  10);
                            rl_bottom.setY(rl_bottom.getY() + 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case BOTTOM_ScrollView_UP:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP, 200);
                        // The bottom marker moves up only while it stays more than minHeight below
                        // the top marker, so the range never shrinks below one row.
                        if (rl_bottom.getY() > minHeight) {
                            sc.smoothScrollBy(0, - 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_bottom.setY(rl_bottom.getY() - 10f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case BOTTOM_ScrollView_UP_2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP_2, 200);
                        sc.smoothScrollBy(0, - 10);
                        // Both markers move up 10 px together, keeping their gap, while the bottom
                        // marker is still below minHeight and the gap is at least minHeight.
                        if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {
                            rl_top.setY(rl_top.getY() - 10f);
                            rl_bottom.setY(rl_bottom.getY() - 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case TOP_ScrollView_DOWN:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN, 200);
                        // The top marker moves down only while one more step still fits in the
                        // list and the gap to the bottom marker stays above minHeight.
                        if (rl_top.getY() + minHeight + 10f <= ll_main.getMeasuredHeight()) {
                            sc.smoothScrollBy(0, 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_top.setY(rl_top.getY() + 10f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case TOP_ScrollView_UP:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_UP, 200);
                        sc.smoothScrollBy(0, - 10);
                        // Stops moving once the top marker is within 10 px of the list top, though
                        // the list keeps scrolling.
                        if (rl_top.getY() > 10) {
                            rl_top.setY(rl_top.getY() - 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case TOP_ScrollView_DOWN_2:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN_2, 200);
                        sc.smoothScrollBy(0, 10);
                        // Both markers move down together only while the top one plus minHeight
                        // and the bottom one still fit inside the list.
                        if (rl_top.getY() + minHeight + 10f < ll_main.getMeasuredHeight() &&
                        rl_bottom.getY() + rl_bottom.getHeight() < ll_main.getMeasuredHeight()) {
                            rl_bottom.setY(rl_bottom.getY() + 10f);
                            rl_top.setY(rl_top.getY() + 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Holder song for the voice feature file; initEigenFile creates it once with the uid and user
     * fields, and downloadEigenFile fills eigenFileUrl.
     */
    private Song mEigenFile = null;

    /**
     * Song being recorded. songCheckOK may replace it and reapplies re-record fields; onDestroy
     * restores its is_invite and is_hechang flags to the values captured in initView.
     */
    private Song mSong = null;

    private Song mChangeFaceSong;

    /**
     * Result passed to songCheckOK: 0 means the original track is usable and is given to the
     * engine; 1 disables the original toggle and keeps the engine on the main track.
     */
    private int mCheckRet = 0;

    private CheckSong mCheckSong = null;

    /**
     * Song length in milliseconds, or the slice length while a slice is set. It stays 0 until the
     * player or the engine reports it, and checkSkipFooter does nothing while it is 0.
     */
    private long totalTime = 0;
    public boolean isSearchBreak = false;
    /**
     * 过滤相关变量
     */
    private int newfuNum = 0;
    /**
     * Levels restored from preferences in initVideo. When VideoUtils.canUseFace() is false,
     * dayanNum, shoulianNum, cheekNum and jawNum are forced to 0 while newfuNum keeps its value.
     */
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;
    private View newfu5;
    private View newfu4;
    private View newfu3;
    private View newfu2;
    private View newfu1;
    private View newfu0;
    private View buttom_btn_nenfu;
    private View buttom_btn_dayan;
    private View buttom_btn_shoulian;
    private View buttom_btn_filter;
    private View record_btn_voice_video;
    private View record_horizontal_scrollview;

    private ChangeFaceList mChangefaceCache;
    private ChangeFaceCacheSelect mChangefaceCacheSelect;
    private View record_btn_duchang;
    private View record_btn_hechang;
    private View record_btn_duping;
    private View record_btn_heping;
    private ChangeFaceCacheSelect zipsSelectList;
    private StarAssortmentFragment mStarAssortmentFragment;
    private ChangeFaceList changeFaceList;
    private ChangeFaceList changeFaceList_star;

    /**
     * Flags of the incoming song captured in initView and written back onto mSong in onDestroy,
     * because the download button click rewrites is_hechang from the mode buttons.
     */
    private boolean init_is_hechang;
    private boolean init_is_invite;

    private int skipToEndTime = 0;				//直接跳到结束的时间
    private boolean needSkipToEnd = false;		//是否需要直接跳到结束
    /**
     * True for one second after a re-record or a range choice; jumpHeader then waits 1000 ms
     * before sliding the banner in.
     */
    private boolean skipPause = false;
    /**
     * Blocks a second dismissJumpHeader while the banner is still sliding out.
     */
    boolean dissmissAniming = false;					//正在关闭动画
    boolean jumpFooterShowing = false;
    //低延时
    boolean isLowLatency = false;

    private int mLastBeautiful = 0;
    /**
     * Error ids sent by recordingException; onDestroyView removes them by their literal values.
     */
    private final int STATUS_ERROR_NOT_ALLOW = 5002;

    private final int STATUS_ERROR_USED = 5003;

    private final int STATUS_ERROR_MIC_INIT = 5004;

    private int pitchRequestCount = 0;

    /**
     * Crypt value of the pitch file, taken from the song in initScoreView or from the stored
     * record in initHeChangPitch.
     */
    private int pitchCrypt;

    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;
    private int offset = 0;
    private boolean isOriginal;  //是否原唱伴奏
    private int mLastAnimatorStatus = 0; // 上一个动画的状态

    /**
     * Queue of split moves that PollAndPlayAnimator plays one at a time on each 50 ms tick;
     * updateAnimator, cleanAnimator and the begin methods add to it on the same looper.
     */
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<SplitValueAnimator>();
    private SplitValueAnimator mCurrentAnimator = null; // 记录当前最后一个动画
    /**
     * Time a state different from the applied one was first seen, or -1 when the latest sample
     * matched the applied state; updateAnimator waits UPDATA_DELAY from this moment.
     */
    private long mNewStatusBegin = -1;

    private int mSplitStatus = 0;		// 上一次数据分割的状态
    /**
     * Last ratio pushed to mSplitFilter. Every queued move starts from it, so consecutive moves
     * join without a jump even when one is cancelled halfway.
     */
    private float mCurrentSplit = 0.5f;
    private float mEndSplit = 0.25f;
    private boolean isCycle = true;
    private boolean isMidStop = false;

    /**
     * BEGIN_RECORD and RECORD_FINISH are also sent by number (3009 and 3008) through handleMessage
     * from the engine listener and saveRecord.
     */
    private final int BEGIN_RECORD = 3009;

    private final int RECORD_FINISH = 3008;


    /**
     * True while a countdown runs; onClick ignores every click during that time.
     */
    private boolean countDowning = false;
    // A first countdown cut by onPause, started again by onResume.
    private int countDownOnResume = 0;
    /**
     * Keeps switchCamera from running again while a switch is in progress.
     */
    private boolean switchPress;
    // 是否循环录制
    private boolean isLoop;
    protected boolean isClickRecord;  //是否点击过停止按钮

    private long startRecordTime;

    CountDownTimer mCountDownTimer;

    private float SPLIT_GAP = 0.01f;

    private int scrollViewWidth = 0;

    /**
     * True until the range panel is first opened; the first open during a re-record scrolls the
     * list to the stored range.
     */
    private boolean isfristRerecording = true;

    /**
     * Milliseconds spent in engine status 3, added 50 at a time by mUpdateTimeTask and reported by
     * trySendSingTimeLog.
     */
    private long singTimeCount;


    private final int STATUS_UPDATE_LYRC = 3006;

    /**
     * Background looper running mUpdateAnimatorTask; startBackHander creates it in songCheckOK and
     * stopBackHander quits it in onDestroyView.
     */
    private HandlerThread mBackHanderThread = null;

    private Handler mBackHander = null;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    /**
     * Hold counters for voice detection in 100 ms cycles; -1 until a voice is first seen.
     */
    private int mInitiatorDealyCount = -1;
    private int mEmbracerDelayCount = -1;
    /**
     * Set at the end of initVideo; startRecord returns early in video modes until then, so a take
     * cannot begin without the camera graph.
     */
    private boolean hasInitVideo = false;

    // 平滑更新时间
    private int UPDATA_DELAY = 300;
    private boolean canRealTime = true;

	// 录唱或暂停时每50ms更新一次进度
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if(mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
				// 更新
				updateSchedule();
				if(mSongStudio.status == 3) {
					singTimeCount+=50;
				}
			}
			// Reposted before the animator poll so the loop continues whatever the poll does.
			// onPause removes it; onResume and beginRecord remove and repost it, so only one copy
			// runs.
			mHandler.postDelayed(this, 50);
			PollAndPlayAnimator();
		}
	};
    /**
     * Every 100 ms on the background looper, classifies who is singing and posts the result to
     * updateAnimator.
     */
    private Runnable mUpdateAnimatorTask = new Runnable() {
        public void run() {
            ULog.d("SongStudio2",
                    "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2",
                        "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }

            // Only the two VideoInvite modes classify voices. Returning here also skips the repost
            // at the end, so the loop stops until beginRecord or onResume posts it again.
            if (mRecordSongStatus != RecordSongStatus.VideoInvite_VideoHe && mRecordSongStatus != RecordSongStatus.VideoInvite_AudioHe) {
                return;
            }

            if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)
                    && mAudioEigen != null) {
                long currentVoicePosition = mSongStudio.playedTime();

                // The live voice comes from the engine's isSing; the recorded voice comes from the
                // feature file, checked for tone in the 500 ms before the current position with
                // threshold 70.
                boolean embracerSinging = mSongStudio.isSing();
                long maxDetectDelay = 500;
                long detectThreshold = 70;

                // 人声消失后保持若干周期，避免状态频繁跳动
                if (embracerSinging) {
                    mEmbracerDelayCount = 20;
                } else if (mEmbracerDelayCount > 0) {
                    embracerSinging = true;
                    mEmbracerDelayCount -= 1;
                }

                boolean initiatorSinging =
                        mAudioEigen.hasTone(currentVoicePosition - maxDetectDelay, currentVoicePosition, detectThreshold);

                // Same 20-cycle hold for the recorded voice, about two seconds at 100 ms per
                // cycle, so short pauses do not flip the layout.
                if (initiatorSinging) {
                    mInitiatorDealyCount = 20;
                } else if (mInitiatorDealyCount > 0) {
                    initiatorSinging = true;
                    mInitiatorDealyCount -= 1;
                }

                // State 0 means only the recorded voice, 1 only the live voice, 2 both, 3 neither.
                // Example: the feature file shows tone while the live voice has been silent for
                // more than 20 cycles, giving 0.
                int newState = 3;
                if (initiatorSinging) {
                    if (embracerSinging) {
                        newState = 2;
                    } else {
                        newState = 0;
                    }
                } else if (embracerSinging) {
                    newState = 1;
                }

                final int state = newState;
                // updateAnimator touches the split queue, which mHandler's loop also polls, so the
                // result is posted there instead of applied on this thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateAnimator(state);
                    }
                });
            }
            // stopBackHander sets mBackHander to null, which ends the repost chain.
            if (mBackHander != null) {
                mBackHander.postDelayed(this, 100L);
            }
        }
    };

    /**
     * Selected lyric rows of a slice, -1 when none. The range panel and re-records set them, and
     * setSlice turns them into startTime and endTime.
     */
    public int startLine = -1;//歌词开始行
    public int endLine = -1;//歌词结束行

    /**
     * 录制页面的可见状态，进入 onStart 后即为可见
     */
    protected boolean isVisible = true;		//是否可见

    // 音频指纹文件
    private AudioEigen mAudioEigen = null;

    /**
     * Set once a lyric is installed; jumpHeader only offers the skip-header banner when it is
     * true.
     */
    boolean hasLyric = false;										// 是否有歌词

    /**
     * Full song length in milliseconds; restores totalTime when the whole song is chosen again in
     * the range panel.
     */
    long duration = 0;

    /**
     * Filled by getSampleRateBuf; initSongStudio and RECORD_FINISH parse the rate as an int after
     * it runs.
     */
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";

    private int showNum = 0;
    /**
     * isSeeking drops seek requests that overlap a running seek; isCanSeek is cleared while a
     * dialog pauses the take, so lyric drags cannot seek until resumeRecord.
     */
    boolean isSeeking = false;
    int seekCount = 0;
    boolean isCanSeek = true;	//是否启用歌词模版中的seek功能

    public RecordMusicFragment() {
    }

    /**
     * When no song is given, a placeholder Song is built with songUrl, which is still null at this
     * point, and a fixed lyric path.
     */
    public RecordMusicFragment(Song song) {
        mSong = song;
        if (null == mSong) {
            mSong = new Song();
            mSong.fileURL = songUrl;
            mSong.lyric_path = "http://lyrics.example/lrcx/150/250/39550.lrcx";
        }
    }

	/**
	 * Re-record constructor: media type, line range and cut times are copied from the previous
	 * take, which is read whenever mSong is non-null. isShowJieGe is cleared for hechang or invite
	 * songs.
	 */
	public RecordMusicFragment(Song mSong, Song mReRecordSong, boolean isReRecord) {
		this.mSong = mSong;
		this.mReRecordSong = mReRecordSong;
		if (this.mSong != null) {
			this.mSong.setMediaType(mReRecordSong.getMediaType());
			
			this.mSong.startLine = mReRecordSong.startLine;
			this.mSong.endLine = mReRecordSong.endLine;
			
			this.mSong.cut_start_time = mReRecordSong.cut_start_time;
			this.mSong.cut_end_time = mReRecordSong.cut_end_time;
		}
		
		this.isReRecord = isReRecord;
		if (this.mSong == null) {
			this.mSong = new Song();
			this.mSong.fileURL = songUrl;
			this.mSong.lyric_path = "http://lyric.songs.example/lrcx/150/250/39550.lrcx";
		} else {
			if (mSong != null) {
				if (mSong.is_hechang || mSong.is_invite) {
					isShowJieGe = false;
				}
			}
		}
	}

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Configures the original toggle: -1 disables it with the disabled colour, 0 shows it
     * unselected, 1 selected. It returns quietly when the activity is finishing or the view is
     * gone, and it is made visible only outside add-video mode.
     */
    private void setOriginal(int status) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (container == null) {
            return;
        }
        OpenSLConfig.getInstance().getSupportOriginal();
        if (originalText == null) {
            originalText = container.findViewById(R.id.record_btn_original);
        }

        if (originalText == null) {
            return;
        }
        if (!isAddVideo) {
            originalText.setVisibility(View.VISIBLE);
        }
        switch (status) {
            case -1://不支持原唱功能
                originalText.setEnabled(false);
                originalText.setTextColor(getResources().getColor(R.color.disable_text_color));
                break;
            case 0:
                originalText.setSelected(false);
                originalText.setTextColor(getResources().getColor(R.color.white_translucent_70));
                break;
            case 1:
                originalText.setSelected(true);
                originalText.setTextColor(getResources().getColor(R.color.original_select_text_color));
                break;
        }
    }

    /**
     * Called once the tracks are ready. After 300 ms it reapplies re-record overrides, updates the
     * original toggle and, the first time only, sets up the score view, background looper, mode
     * and first screen, plus video or tips. Then it reads the length, resolves the feature file
     * and re-enables the download button.
     */
    private void songCheckOK(final Song mSong, final int checkRet) {
        if (getActivity() == null) {
            return;
        }
        this.mSong = mSong;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReRecordSong != null) {
                    RecordMusicFragment.this.mSong.setMediaType(mReRecordSong.getMediaType());
                    RecordMusicFragment.this.mSong.startLine = mReRecordSong.startLine;
                    RecordMusicFragment.this.mSong.endLine = mReRecordSong.endLine;
                    RecordMusicFragment.this.mSong.cut_start_time = mReRecordSong.cut_start_time;
                    RecordMusicFragment.this.mSong.cut_end_time = mReRecordSong.cut_end_time;
                }
                mCheckRet = checkRet;
                initOriginalStatus();
                if (!hasInitSong) {
                    hasInitSong = true;
                    initScoreView();

                    startBackHander();
                    isClickRecord = false;

                    // Re-records skip the ready screen and start recording at once; otherwise the
                    // download button becomes the start button handled in onClick.
                    if (isReRecord) {
                        initSongStatus(mReRecordSong);
                        initRecordingView(container);
                    } else {
                        downloadButton.setOnClickListener(RecordMusicFragment.this);
                        initSongStatus(RecordMusicFragment.this.mSong);
                        initReadyUi(container);
                    }
                    // Video setup is posted, so it runs on a later turn of the loop after the mode
                    // and screen above are in place.
                    if (mRecordSongStatus.isVideo()) {
                        hasInitVideo = false;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initVideo();
                                initConfigChangeFace();
                            }
                        });
                    } else {
                        initTextSwitcher();
                    }
                }
                // A separate copy supplies the recommended face to the face panel; a clone failure
                // only skips this step.
                try {
                    mChangeFaceSong = (Song) RecordMusicFragment.this.mSong.clone();
                    initDataChangeFace();
                } catch (Exception e) {

                }
                // initTotalTime reads the length of mSong.fileURL; downloadEigenFile fills
                // mEigenFile so that later lyric setup can read its URL.
                initTotalTime();
                downloadEigenFile(RecordMusicFragment.this.mSong);
                updateBtn();
            }
        }, 300);
    }

    /**
     * Add-video songs are already local, so they skip downloads; other songs start the chain with
     * the main track.
     */
    private void getRecordSong() {
        if (isAddVideo) {
            songCheckOK(mSong, 0);
        } else {
            downloadBanZou();
        }
    }

    /**
     * Second step of the download chain. A local original skips the download. The file is written
     * under a temporary cache name and renamed to the final cache name on success. Both outcomes
     * call songCheckOK, with 1 meaning the original cannot be used.
     */
    private void downloadOriginSong() {

        if (FileUtil.exists(mSong.songLocalPath)) {
            songCheckOK(mSong, 0);
            return;
        }
        File cacheFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath, true);
        if (cacheFile == null) {
            ToastUtil.toastD(getActivity(), "本地创建文件错误");
            return;
        }

        FileUtil.downloadFileWithProgress(mSong.songPath, cacheFile, new OnFileDownloadProgressListener() {

            @Override
            public void onUpdate(final int percent) {
                if (getActivity() == null) {
                    return;
                }
                // The original fills the second half of the bar: 60% of it shows as 80.
                int p = percent / 2 + 50;
                downloadButton.setText("下载中 " + p + "%");
                record_download_progressbar.setProgress(p);


            }

            @Override
            public void onStart() {


            }

            @Override
            public void onDownloadSuccess(File file) {
                if (getActivity() == null) {
                    return;
                }
                try {
                    File newFile = FileUtil.url2Md5LocalFile(FileUtil.getOriginCacheDir(getActivity()), mSong.songPath, false);
                    file.renameTo(newFile);
                    mSong.songLocalPath = newFile.getAbsolutePath();

                    songCheckOK(mSong, 0);
                } catch (Exception e) {
                    songCheckOK(mSong, 1);
                }

            }

            @Override
            public void onDownloadFail(String msg) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), "网络状态不好，下载原唱失败，请稍后重试");
                songCheckOK(mSong, 1);
            }
        });


    }

    /**
     * First step of the download chain. A local main track continues at once; otherwise baseURL is
     * downloaded into the cache and the renamed path is stored in fileURL. On failure the button
     * shows a retry label, becomes selected and clickable, and isDownloadFail lets onClick restart
     * the chain.
     */
    private void downloadBanZou() {
        downloadButton.setText("下载中");

        if (FileUtil.exists(mSong.fileURL)) {
            banZouDownloadSuccessAndDownloadOrigin();
            return;
        }


        File cacheFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(getActivity()), mSong.baseURL, true);
        if (cacheFile == null) {
            ToastUtil.toastD(getActivity(), "本地创建文件错误");
            return;
        }
        FileUtil.downloadFileWithProgress(mSong.baseURL, cacheFile, new OnFileDownloadProgressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onUpdate(final int percent) {
                if (getActivity() == null) {
                    return;
                }
                // The main track fills the first half of the bar: 60% of it shows as 30.
                int p = percent / 2;
                downloadButton.setText("下载中 " + p + "%");
                record_download_progressbar.setProgress(p);
            }


            @Override
            public void onDownloadSuccess(File file) {


                if (getActivity() == null) {
                    return;
                }
                try {
                    File newFile = FileUtil.url2Md5LocalFile(FileUtil.getBanZouCacheDir(getActivity()), mSong.baseURL);
                    file.renameTo(newFile);
                    mSong.fileURL = newFile.getAbsolutePath();
                    banZouDownloadSuccessAndDownloadOrigin();
                } catch (Exception e) {

                    ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                    downloadButton.setText("重新下载");
                    downloadButton.setSelected(true);
                    downloadButton.setClickable(true);
                    isDownloadFail = true;

                }


            }

            @Override
            public void onDownloadFail(String msg) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.show(getActivity(), "网络状态不好，下载伴奏失败，请稍后重试");
                downloadButton.setText("重新下载");
                downloadButton.setSelected(true);
                downloadButton.setClickable(true);
                isDownloadFail = true;

            }
        });


    }

    /**
     * Only songs with isHasSong and a non-empty songPath fetch the original; others continue with
     * checkRet 1, which disables the original toggle.
     */
    private void banZouDownloadSuccessAndDownloadOrigin() {
        if (mSong.isHasSong && !TextUtils.isEmpty(mSong.songPath)) {
            downloadOriginSong();
        } else {
            songCheckOK(mSong, 1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per instance. onDestroy clears rather than unsubscribes the composite, so
        // it stays usable for a later view.
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
    }

    /**
     * Each view creation resets the finish and init flags, turns face effects off until something
     * enables them again, binds views and starts fetching the song; the rest follows from
     * songCheckOK.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        isFinish = false;
        hasInitSong = false;
        VideoUtils.setCanUseFace(false);

        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        this.container = (ViewGroup) inflater.inflate(R.layout.activity_record_v3, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        ButterKnife.bind(this, this.container);
        initView();
        getRecordSong();
        return this.container;
    }

    /**
     * Runs complete on the UI thread; the pitch parsing thread uses it to attach data to the score
     * view.
     */
    private void initScoreDetail(final Runnable complete) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                complete.run();
            }
        });
    }

    /**
     * Wires the score view: a fetcher that reads time and pitch from the engine, a lyric listener
     * that loads pitch data when a lyric arrives, and a score listener that writes onto mSong and
     * updates the score bar.
     */
    private void initScoreView() {
        if (mScoreView == null) return;

        pitchCrypt = mSong.mCrypt;
        if (!isAddVideo) {
            mSong.grade = null;
        }
        mScoreView.setFetcher(new GLScoreView.DataFetcher() {
            @Override
            public int acquirePlayTime() {

                // Playback time moved onto the song timeline. When a line range is set the engine
                // starts at startTime minus OFFSET_TIME, so that amount is added back; outside
                // low-latency mode 290 ms is taken off. Example: startTime 30000, offset 6000,
                // engine at 2000 gives 26000, then 25710.
                int time = 0;
                if (mSongStudio == null) return time;
                try {
                    time = (int) mSongStudio.getCurrentPlaybackTime();
                    if (startLine != -1) {
                        time += startTime - KShareApplication.OFFSET_TIME;
                    }
                    if (!isLowLatency) {
                        time -= 290;
                    }

                } catch (Exception e) {

                }

                return time;
            }


            @Override
            public int acquireVoiceScale() {
                if (mSongStudio == null) return 0;
                return (int) mSongStudio.getCurrentPitch();

            }
        });
        LyricManager.getInstance().addListener(new OnLyricChangeListener() {
            @Override
            public void onLyricChangge(Lyric now) {
                // hechang and invite songs take pitch details from the stored record first; other
                // songs use their own pitch path.
                if (now == null || mSong == null) return;
                if (mSong.is_hechang || mSong.is_invite) {
                    initHeChangPitch();
                } else {
                    initPitchData();
                }
            }
        });
        mScoreView.addScoreListener(new GLScoreView.ScoreListener() {

            // Latest running score, kept so the achievement callbacks can store it on mSong.
            float score;

            @Override
            public void onAddScore(float value, float factor) {
                score = value;
            }

            @Override
            public void onScoreGG(float totalScore, String sentenceScoreDetail) {
                ULog.out("结束了分数详情:" + sentenceScoreDetail);
                mSong.sentenceScore = sentenceScoreDetail;
            }

            // SSS only shows its label when reached; S and above move the marker one step past the
            // level; below S the marker sits at S. A label appears only when the level rose since
            // the previous call.
            @Override
            public void onSongAchievement(Achievement achievement) {
                ULog.out("达到了" + achievement.name());
                mSong.grade = achievement.name();
                mSong.score = score;
                if (preLevel == null) {
                    preLevel = achievement;
                }
                if (achievement == Achievement.SSS) {
                    if (achievement.mIndex > preLevel.mIndex) {
                        showChievementText(achievement);
                    }
                    return;
                } else if (achievement.mIndex >= Achievement.S.mIndex) {
                    moveS(achievement.mIndex + 1);
                    if (achievement.mIndex > preLevel.mIndex) {
                        showChievementText(achievement);
                    }
                } else {
                    moveS(Achievement.S.mIndex);
                }
                preLevel = achievement;
            }

            // Previous achievement. The first call sets it to the current level, so that call
            // shows no label.
            private Achievement preLevel;

            @Override
            public void onSentenceAchievement(SentenceAchievement achievement, int sentendIndex, float percent) {
                // Bar value is score/total*100 + 20, capped at 120. Example: 45 of 90 gives 70; a
                // total of 0 is replaced first by the view's total score.
                if (mSong.totalScore == 0) {
                    mSong.totalScore = mScoreView.getTotalScore();
                }
                mSong.score = score;
                double result = mSong.score * 1d / mSong.totalScore * 100 + 20;
                int resultPercent = (int) result;
                resultPercent = resultPercent > 120 ? 120 : resultPercent;
                pb.setProgress(resultPercent);
                tv_score.setText((int) mSong.score + "分");
            }
        });
    }

    private void showChievementText(GLScoreView.ScoreListener.Achievement achievement) {
        tv_achievement.setText("达到了" + achievement.name());
        achievementTextAnimHelper.setInterpolator(new BounceInterpolator());
        achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", 0f, 1f),
                new GLScoreView.PropHolder("scaleY", 0f, 1f),
                new GLScoreView.PropHolder("alpha", 0f, 1f));
    }

    /**
     * Stores the current score as heChangScore, then reads the record kept under the song uid:
     * hasPitch, pitch path and crypt value joined by the splitter. Without a record nothing more
     * happens and the score view keeps its state.
     */
    private void initHeChangPitch() {
        ULog.out("合唱score:" + mSong.score);
        mSong.heChangScore = mSong.score;
        String pitchData = getActivity().getSharedPreferences("hechangpitch", Context.MODE_PRIVATE)
                .getString(mSong.uid, null);
        if (pitchData != null) {
            String split[] = pitchData.split("@-SPLITTER-@");
            mSong.hasPitch = Boolean.parseBoolean(split[0]);
            mSong.pitchPath = split[1];
            pitchCrypt = Integer.parseInt(split[2]);
            initPitchData();
            ULog.out("合唱对应的练唱图已经下载过了!!!");
        }
    }

    /**
     * Reads the icon URL stored per uid in hechangicon. Every branch ends in initSingerIcon2 and
     * then initSingerIcon3, which loads the lyric, so lyric loading waits for the icons in hechang
     * and invite modes.
     */
    private void initSingerIconUrl() {
        ULog.out("initSingerIconUrl");
        String url = getActivity().getSharedPreferences("hechangicon", Context.MODE_PRIVATE)
                .getString(mSong.uid, "");
        ULog.out("otherpic:" + url);
        // An invite in add-video mode ignores the stored icon URL. Otherwise the partner icon is
        // loaded first when a non-empty URL is stored for this uid; either way the lyrics follow.
        if (isAddVideo && mSong.is_invite) {
            initSingerIcon2();
        } else {
            if (!TextUtils.isEmpty(url)) {
                mSong.singer_pic = url;
                initSingerIcon1();
            } else {
                initSingerIcon2();
            }
        }
    }

    /**
     * Loads the stored icon into a circular drawable with the hechang blue ring at size 50; a
     * failed load uses the launcher icon. Both paths continue with the account's own avatar.
     */
    private void initSingerIcon1() {
        Glide.with(this).load(mSong.singer_pic).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                otherDrawableHelper = new CircleBitmapHelper(getActivity(), resource,
                        getResources().getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                otherDrawableHelper = new CircleBitmapHelper(getActivity(),
                        getResources().getDrawable(R.drawable.ic_launcher),
                        getResources().getColor(R.color.lyric_hechang_blue), 50);
                initSingerIcon2();
            }
        });
    }

    /**
     * Loads the current account's avatar; the ring is blue for an add-video invite and white
     * otherwise. Success and failure both continue to initSingerIcon3.
     */
    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        String myface = Session.getCurrentAccount().getFace();
        ULog.out("myface:" + myface);
        Glide.with(this).load(myface).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                meDrawableHelper = new CircleBitmapHelper(getActivity(), resource, getResources().getColor(isAddVideo && mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                meDrawableHelper = new CircleBitmapHelper(getActivity(), getResources().getDrawable(R.drawable.ic_launcher), getResources().getColor(isAddVideo && mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }
        });
    }

    /**
     * In an add-video invite the account's avatar is attached as the other drawable; otherwise the
     * stored icon is the other and the account's avatar the me drawable. Lyric data loads here
     * once a lyric view exists.
     */
    private void initSingerIcon3() {
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView" + mLyricView);
        ULog.out("initSingerIcon3.otherDrawableHelper" + otherDrawableHelper);
        if (isAddVideo && mSong.is_invite) {
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(meDrawableHelper.get());
            }
            if (mLyricView != null) {
                initLyricData();
            }
        } else {
            if (mLyricView != null && otherDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(otherDrawableHelper.get());
            }
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableMe(meDrawableHelper.get());
            }
            if (mLyricView != null) {
                initLyricData();
            }
        }
    }

    /**
     * Restores the selected face list and the cached face catalogue from file storage, using empty
     * objects when nothing is stored, then builds the face panel views and processes the
     * catalogue.
     */
    private void initConfigChangeFace() {
        this.mChangefaceCacheSelect = (ChangeFaceCacheSelect) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_list");
        if (mChangefaceCacheSelect == null) {
            mChangefaceCacheSelect = new ChangeFaceCacheSelect();
        }
        mChangefaceCache = (ChangeFaceList) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_chace");
        if (mChangefaceCache == null) {
            mChangefaceCache = new ChangeFaceList();
        }
        initViewChangeFace();
        ULog.d("testChangeFaceDisponse", "initconfig");
        disposeDataChangeFace(mChangefaceCache.content.result);
    }

    /**
     * The hechang cover shows for an invite video song outside add-video and re-record only until
     * isShowCover has been stored, which happens the first time it shows.
     */
    private void showCoverIfNeeded() {
        SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);

        boolean isShowCover = sp.getBoolean("isShowCover", false);
        if (mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video && !isAddVideo && !isReRecord && !isShowCover) {
            rl_hechang_cover.setVisibility(View.VISIBLE);
            record_txt_audio.setVisibility(View.INVISIBLE);
            sp.edit().putBoolean("isShowCover", true).commit();
        } else {
            rl_hechang_cover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the ready screen from mSong: hides recording controls, sizes the bottom area and
     * preview, creates animation helpers and installs the click handlers that exist before
     * recording. It needs ButterKnife.bind to have run, because bound fields are used directly.
     */
    private void initView() {
        ULog.out("!!!!!!!!!!!!!!!!mSong:" + mSong);
        LyricManager.getInstance().addListener(LyricController.getInstance());
        showCoverIfNeeded();
        init_is_hechang = mSong.is_hechang;
        init_is_invite = mSong.is_invite;
        if (isReRecord) container.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
        if (mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            download_button.setText("开始");
        }
        int displayWidth = DisplayUtils.getDisplayWidth(getActivity());
        int displayHeight = DisplayUtils.getDisplayHeight(getActivity());

        boolean hasNavigationBar = DisplayUtils.checkDeviceHasNavigationBar(getActivity());

        int navigationBarHeight = DisplayUtils.getNavigationBarHeight();

        // Bottom area height: display height minus the square preview (display width) and 160 dp,
        // plus the navigation bar height when the device has one. Example: 1920 by 1080 with 160
        // dp = 480 px and no bar gives 360.
        int height = displayHeight - (DisplayUtils.dip2px(getActivity(), 160) + displayWidth) + (!hasNavigationBar ? 0 : navigationBarHeight);
        record_ing_bottom.getLayoutParams().height = height;
        record_ing_bottom.invalidate();
        mScoreView.setAlpha(0f);
        record_report_btn.setVisibility(View.INVISIBLE);
        head_title.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.INVISIBLE);
        ll_s.setVisibility(View.INVISIBLE);
        container.findViewById(R.id.record_start_top).setVisibility(View.GONE);
        container.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.record_btn_original).setVisibility(View.GONE);

        titleAnimHelper = new GLScoreView.AnimatorHelper(head_title, 500);
        scoreRecorderAnimHelper = new GLScoreView.AnimatorHelper(rl_pb, 500);
        scoreRecorderSAnimHelper = new GLScoreView.AnimatorHelper(ll_s, 500);
        headsetNoticeView = (TextView) container.findViewById(R.id.record_headset_notice);
        echosetNoticeView = (TextView) container.findViewById(R.id.record_echo_notice);
        ehcoAnimHelper = new GLScoreView.AnimatorHelper(echosetNoticeView, 300, 5000, new Runnable() {
            @Override
            public void run() {
                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", echosetNoticeView.getAlpha(), 0f));
                echosetNoticeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        echosetNoticeView.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
        });
        achievementTextAnimHelper = new GLScoreView.AnimatorHelper(tv_achievement, 500, 2000, new Runnable() {
            @Override
            public void run() {
                achievementTextAnimHelper.setInterpolator(new AccelerateDecelerateInterpolator());
                achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", tv_achievement.getScaleX(), 0f),
                        new GLScoreView.PropHolder("scaleY", tv_achievement.getScaleY(), 0f),
                        new GLScoreView.PropHolder("alpha", tv_achievement.getAlpha(), 0f)
                );
            }
        });

        twoLineLyricAnimHelper = new GLScoreView.AnimatorHelper(two_line_lyricview, 500);

        skipHeaderAnimHelper = new GLScoreView.AnimatorHelper(ll_skipheader, 300);
        skipfooterAnimHelper = new GLScoreView.AnimatorHelper(ll_skipfooter, 300);

        ((TextView) container.findViewById(R.id.head_title)).setText(mSong.name);

        container.findViewById(R.id.head_back).setOnClickListener(this);
        container.findViewById(R.id.record_report_btn).setOnClickListener(this);
        container.findViewById(R.id.record_bg_face).setOnClickListener(this);

        // The preview area becomes a square as wide as the display, with no margins.
        RelativeLayout record_bg_face = (RelativeLayout) container.findViewById(R.id.record_bg_face);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) record_bg_face.getLayoutParams();
        para.width = DisplayUtils.getDisplayWidth(getActivity());
        para.height = para.width;
        para.leftMargin = 0;
        para.topMargin = 0;
        record_bg_face.setLayoutParams(para);

        countDownView = (ImageView) container.findViewById(R.id.record_count_down);
        countDownView.setVisibility(View.GONE);

        record_btn_hechang = container.findViewById(R.id.record_btn_hechang);
        record_btn_voice_video = container.findViewById(R.id.record_btn_voice_video);
        record_btn_duchang = container.findViewById(R.id.record_btn_duchang);
        record_btn_duchang.setOnClickListener(this);
        record_btn_voice_video.setOnClickListener(this);
        downloadButton = (TextView) container.findViewById(R.id.download_button);
        downloadButton.setSelected(true);
        record_download_progressbar = (ProgressBar) container.findViewById(R.id.record_download_progressbar);
        record_download_progressbar.setMax(100);

        scale = (float) DisplayUtils.getDisplayHeight(getActivity()) / DisplayUtils.getDisplayWidth(getActivity());
        ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + (16 * 1.0f / 9));
        // screens shorter than 16:9 get a more compact layout
        if (scale < 16 * 1.0f / 9 && scale > 0) {
            ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + (16 * 1.0f / 9));
            View record_layout_1 = container.findViewById(R.id.record_layout_1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) record_layout_1.getLayoutParams();
            params.height = CommonUtil.dipToPixel(70);
            record_layout_1.setLayoutParams(params);

            View record_start_record_type = container.findViewById(R.id.record_start_record_type);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) record_start_record_type.getLayoutParams();
            params2.topMargin = CommonUtil.dipToPixel(10);
            params2.bottomMargin = CommonUtil.dipToPixel(10);
            record_start_record_type.setLayoutParams(params2);

            View tvView = container.findViewById(R.id.record_start_video_type);
            RelativeLayout.LayoutParams tvViewParams = (RelativeLayout.LayoutParams) tvView.getLayoutParams();
            tvViewParams.topMargin = CommonUtil.dipToPixel(10);
            tvViewParams.bottomMargin = CommonUtil.dipToPixel(10);
            tvView.setLayoutParams(tvViewParams);

            View record_status_layout = container.findViewById(R.id.record_status_layout);
            RelativeLayout.LayoutParams loParams = (RelativeLayout.LayoutParams) record_status_layout.getLayoutParams();
            loParams.topMargin = CommonUtil.dipToPixel(5);
            loParams.bottomMargin = CommonUtil.dipToPixel(10);
            record_status_layout.setLayoutParams(loParams);
        }

        // Cheek and jaw levels from preferences, shown as percentages next to their sliders.
        cheekNum = PreferencesUtils.loadPrefInt(getActivity(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getActivity(), "key_jaw", 0);
        tv_cheek_number = (TextView) container.findViewById(R.id.tv_cheek_number);
        tv_cheek_number.setText(cheekNum + "%");
        tv_jew_number = (TextView) container.findViewById(R.id.tv_jew_number);
        tv_jew_number.setText(jawNum + "%");
        btn_seekbar_cheek = (SeekBar) container.findViewById(R.id.btn_seekbar_cheek);
        btn_seekbar_cheek.setProgress(cheekNum);
        btn_seekbar_jew = (SeekBar) container.findViewById(R.id.btn_seekbar_jew);
        btn_seekbar_jew.setProgress(jawNum);

        ll_skipheader.setVisibility(View.GONE);
        ll_skipfooter.setVisibility(View.GONE);
        tv_skipheader.setOnClickListener(this);
        iv_skipheader.setOnClickListener(this);
        tv_skipfooter.setOnClickListener(this);
        iv_skipfooter.setOnClickListener(this);

        initTextSwitcher();

        rl_hechang_cover.setOnClickListener(this);
    }

    /**
     * Any non-zero cut time counts as a slice; startLine is not consulted.
     */
    private boolean isSlice() {
        return startTime != 0 || endTime != 0;
    }

    /**
     * With isPlay true it schedules the skip-header banner when a lyric is installed, the mode is
     * audio, there is no slice and the first line starts after 10 s; the seek target is one second
     * before that line. Example: a first line at 18000 ms gives mHeaderTime 17000. Otherwise it
     * hides a showing banner and clears the target.
     */
    private void jumpHeader(boolean isPlay) {
        if (isSlice()) {
            return;
        }
        // Songs with this exact name never get the banner.
        if (mSong.name.equals("清唱")) {
            return;
        }
        Lyric lyric = LyricManager.getInstance().getCurrentLyric();
        if (hasLyric && isPlay && !mRecordSongStatus.isVideo() && lyric != null && lyric.getTimeStart() > 10 * 1000) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showJumpHeader();
                    } catch (Exception e) {
                    }
                }
            }, skipPause ? 1000 : 0);
            ULog.d("RecordMusicFragment", "jumpHeader: " + lyric.getTimeStart() + "; lyric: " + ((Sentence) lyric.getSentences().get(0)).getContent());
            mHeaderTime = lyric.getTimeStart() - 1 * 1000;

        } else {
            if (ll_skipheader.getVisibility() == View.GONE) {
                return;
            }
            dismissJumpHeader();
            mHeaderTime = 0;
        }
    }

    /**
     * Marks the countdown for updateSchedule, then measures the banner and slides it in from its
     * own width to the left. A banner that is already visible is left where it is.
     */
    private void showJumpHeader() {

        ULog.out("ll_skipheader.getWidth():" + ll_skipheader.getWidth());

        needShowSkipHeadTimeLeft = true;
        if (ll_skipheader.getVisibility() == View.VISIBLE) {
            return;
        }
        ll_skipheader.setVisibility(View.VISIBLE);
        ll_skipheader.measure(0, 0);

        ULog.out("ll_skipheader.getMeasuredWidth():" + ll_skipheader.getMeasuredWidth());

        skipHeaderAnimHelper.updateProp(
                new GLScoreView.PropHolder("translationX", -1f * ll_skipheader.getMeasuredWidth(), 0f)
        );

    }

    /**
     * Slides the banner out and hides it after the animation time; dissmissAniming drops repeated
     * calls in that window.
     */
    private void dismissJumpHeader() {
        if (dissmissAniming || ll_skipheader.getVisibility() == View.GONE) {
            return;
        }
        dissmissAniming = true;
        needShowSkipHeadTimeLeft = false;
        skipHeaderAnimHelper.updateProp(
                new GLScoreView.PropHolder("translationX", 0f, -1f * ll_skipheader.getWidth())
        );
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipheader.setVisibility(View.GONE);
                dissmissAniming = false;
            }
        }, skipHeaderAnimHelper.getDuration());
    }

    /**
     * Enables the skip-footer banner for audio, non-slice songs whose last lyric ends at least
     * 5000 ms before the end. Example: total 240000 and last word end 228000 leave 12000, so the
     * banner appears at 228000. Without a length or a lyric the previous values stay; on error
     * both are cleared.
     */
    private void checkSkipFooter() {
        if (mRecordSongStatus.isVideo() || isSlice() || "\u6e05\u5531".equals(mSong.singer)) {
            needSkipToEnd = false;
            skipToEndTime = 0;
            return;
        }
        try {
            Lyric lyric = LyricManager.getInstance().getCurrentLyric();
            if (totalTime == 0 || lyric == null) {
                return;
            }
            int lastWordTime = (int) ((Sentence) lyric.getSentences().get(lyric.getSentences().size() - 1)).getTimeEnd();
            ULog.out("skipToEnd.totalTime:" + totalTime);
            ULog.out("skipToEnd.lastWordTime:" + lastWordTime);
            if (lastWordTime > 0) {
                long duration = totalTime - lastWordTime;
                if (5000 <= duration) {
                    //show skip footer
                    needSkipToEnd = true;
                    skipToEndTime = lastWordTime;
                }
            }
        } catch (Exception ex) {
            needSkipToEnd = false;
            skipToEndTime = 0;
        }

    }

    /**
     * jumpFooterShowing keeps updateSchedule, which calls this on every tick past the threshold,
     * from restarting the slide.
     */
    private void showJumpFooter() {
        if (jumpFooterShowing) {
            return;
        }
        ll_skipfooter.setVisibility(View.VISIBLE);
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -DisplayUtils.dip2px(getActivity(), 100) * 1.0f, 0));
        jumpFooterShowing = true;
    }

    /**
     * Clearing needSkipToEnd stops updateSchedule from showing the banner again until
     * checkSkipFooter enables it.
     */
    private void dismissJumpFooter() {
        if (getActivity() == null) {
            return;
        }
        needSkipToEnd = false;
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0, -DisplayUtils.dip2px(getActivity(), 100) * 1.0f));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipfooter.setVisibility(View.GONE);
                jumpFooterShowing = false;
            }
        }, skipfooterAnimHelper.getDuration());
    }

    /**
     * For the two solo modes marks the mode buttons and dims one side of the audio/video switch to
     * 0.5: its first child in video, its third in audio. Add-video mode hides the range, tuning
     * and finish controls and takes the stored slice and lyric from mSong.
     */
    private void initReadyUi(View view) {
        record_btn_hechang.setSelected(false);
        record_btn_duchang.setSelected(false);
        record_btn_voice_video.setSelected(false);
        ULog.out("initReadyUi.mRecordSongStatus:" + mRecordSongStatus.name());
        switch (mRecordSongStatus) {
            case AudioOne_VideoOne:
                record_btn_duchang.setSelected(true);
                record_btn_voice_video.setSelected(false);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1f);
                view.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            case AudioOne_AudioOne:
                record_btn_voice_video.setSelected(true);
                record_btn_duchang.setSelected(true);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5f);
                view.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        if (isAddVideo) {
            view.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            view.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.record_btn_tonging).setVisibility(View.GONE);
            view.findViewById(R.id.record_btn_finish).setVisibility(View.GONE);
            mSong.isLocal = true;
            lyricContent = mSong.lyricContent;
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
        }
        ULog.d("RecordMusicFragment", "mRecordSongStatus =" + mRecordSongStatus.toString());
    }

    /**
     * 初始化录制中界面
     */
    private void initRecordingView(ViewGroup group) {
        if (getActivity() == null) {
            return;
        }
        // Switches to the recording layout, installs the recording buttons, creates the lyric view
        // and the engine, loads lyrics (through the icon chain for hechang and invite songs) and
        // starts: video after a 3-second countdown, audio at once. The add-video block at the end
        // runs after startRecord, so its slice fields apply to later starts.
        record_start_video_type.setVisibility(View.GONE);

        group.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
        group.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        group.findViewById(R.id.record_ing_bottom).setVisibility(View.VISIBLE);


        group.findViewById(R.id.record_btn_original).setOnClickListener(this);
        group.findViewById(R.id.record_btn_tonging).setOnClickListener(this);
        group.findViewById(R.id.record_btn_stop).setOnClickListener(this);
        group.findViewById(R.id.record_btn_rerecord).setOnClickListener(this);
        group.findViewById(R.id.record_btn_finish).setOnClickListener(this);
        group.findViewById(R.id.record_btn_jiege).setOnClickListener(this);
        group.findViewById(R.id.record_btn_echo).setOnClickListener(this);

        group.findViewById(R.id.record_btn_echo).setVisibility(View.GONE);

        mTimerText = (TextView) group.findViewById(R.id.record_time);

        initLyricView();
        if (mLyricView != null) {
            ((View) mLyricView).setVisibility(View.VISIBLE);
        }
        // On compact screens the KalaOKLyricView text is set to size 22 adjusted for density.
        if (scale < 1.7777778f && scale > 0) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).changeLyricTextSize(DisplayUtils.getTextSizeAjustDensity(getActivity(), 22));
            }
        }

        mLyricNetView = group.findViewById(R.id.lyric_for_net_layout);
        mLyricNetTextView = (TextView) group.findViewById(R.id.lyric_net_textview);
        mLyricNetView.setVisibility(View.GONE);
        mShowNetLyricButton = (TextView) group.findViewById(R.id.show_net_lyric);
        mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // An exception during engine setup is swallowed and leaves mSongStudio as it was.
        try {
            initSongStudio();
        } catch (Exception ex) {

        }
        tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
        if (mSong.is_invite || mSong.is_hechang) {
            initSingerIconUrl();
        } else {
            initLyricData();
        }
        if (mRecordSongStatus.isVideo()) {
            timerBeginRecord(false, 3);
        } else {
            startRecord(0);
        }
        // Only solo modes store record_last_media, the last chosen media type.
        if (!mRecordSongStatus.isHechang()) {
            PreferencesUtils.savePrefBoolean(getActivity(), "record_last_media", mRecordSongStatus.isVideo());
        }
        if (isAddVideo) {
            group.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            group.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
            group.findViewById(R.id.record_btn_tonging).setVisibility(View.GONE);
            group.findViewById(R.id.record_btn_finish).setVisibility(View.GONE);
            mSong.isLocal = true;
            lyricContent = mSong.lyricContent;
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
        }
    }

    /**
     * Audio modes use LyricView with 56 dp margins, this fragment as seek callback and a seek bar;
     * video modes use KalaOKLyricView. Re-records and add-video reset the view to the stored line
     * range.
     */
    private void initLyricView() {
        if (!mRecordSongStatus.isVideo()) {
            mLyricView = (LyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);
            ((LyricView) mLyricView).setMargins(DisplayUtils.dip2px(getContext(), 56), DisplayUtils.dip2px(getContext(), 56));
            ((LyricView) mLyricView).setSeekToCallback(this);
            ((LyricView) mLyricView).setSeekToolBar(container.findViewById(R.id.seekbar_layout));
            ULog.out("initLyricView");
            container.findViewById(R.id.tip_layout_top).setVisibility(View.GONE);
        } else {
            mLyricView = (KalaOKLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric_video);
            ((KalaOKLyricView) mLyricView).setSeekToCallback(this);
            container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        }
        if (isReRecord || isAddVideo) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            } else {
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            }
        }
    }

    public boolean isLowLatency() {
        return isLowLatency;
    }

    /**
     * Picks the engine rate and buffer size. Above API 17 on devices not flagged as normal OpenSL,
     * the native output values are read and a buffer below 1024 frames means low latency. Example:
     * 48000 and 240 give low latency and true; 48000 and 1920 give false. Other devices and read
     * failures use 44100 and 1024.
     */
    private boolean getSampleRateBuf() {
        if (getActivity() == null) {
            return false;
        }
        boolean result = false;
        isLowLatency = false;
        AudioManager am = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT > 17
                && !(OpenSLConfig.getInstance().isNormalOpensl())) {
            try {
                nativeSampleRate = am
                        .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = am
                        .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

                isLowLatency = true;
                // 缓冲小于1024时按低延迟处理
                try {
                    if (Integer.valueOf(nativeSampleBufSize) < 1024) {
                        result = true;
                    } else {
                        isLowLatency = false;
                    }
                } catch (Exception ex) {
                    result = true;
                    nativeSampleRate = "44100";
                    nativeSampleBufSize = "1024";
                }
            } catch (Exception ex) {
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
            }
        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }

        ULog.d("RecordMusicFragment", "nativeSampleReate: " + nativeSampleRate
                + "; nativeSampleBufSize: " + nativeSampleBufSize
                + "; isLowLatency: " + isLowLatency);

        return result;
    }

    /**
     * Creates the engine once with the native rate and buffer. It plays audioFileURL for an invite
     * video song outside add-video mode and fileURL otherwise, plus the original when it is
     * usable. Each call then resets video size, echo, microphone, latency and the pitch listener,
     * which is why startRecord calls it before every take.
     */
    private void initSongStudio() {
        if (getActivity() == null) {
            return;
        }
        getSampleRateBuf();

        if (mSongStudio == null) {
            // The engine writes the take here, as SermonRecordActivity has it; saving reads it back.
            mSong.recordFileURL = CommonUtil.getKshareRootPath() + "record.mp4";
            mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate),
                    Integer.parseInt(nativeSampleBufSize));
            if (mSong.getMediaType() == WeiBo.MediaType.Video && mSong.is_invite && !isAddVideo) {
                mSongStudio.attachURL(mSong.audioFileURL);
            } else {
                mSongStudio.attachURL(mSong.fileURL);
            }
            if (mSong.isHasSong) {
                if (mCheckRet == 0) {
                    mSongStudio.setOriginalUrl(mSong.songLocalPath);
                }
            }

            if (ULog.showdebug) {
                Toaster.showLongToast("isLow: " + isLowLatency()
                        + "; rate: " + nativeSampleRate
                        + "; buf: " + nativeSampleBufSize);
            }
        }

        if (mRecordSongStatus.isVideo()) {
            mSongStudio.initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT,
                    OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
        }

        mLastSongStudioEchoSet = PreferencesUtils.loadPrefBoolean(
                getActivity(), "record_echo_v2", OpenSLConfig.getInstance()
                        .isSupportEcho());
        /*
         * 非低延迟手机默认关闭回声
		 */
        if (!isLowLatency) {
            mLastSongStudioEchoSet = false;
        }

        // Echo starts from device support and is always off in add-video mode; beginRecord later
        // narrows it to headset plus the saved preference.
        songStudioHeadPhone = OpenSLConfig.getInstance().isSupportEcho();
        if (isAddVideo) {
            songStudioHeadPhone = false;
        }
        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        mSongStudio.setHaveMic(songStudioHaveMic);
        mSongStudio.setToLowLatency(isLowLatency);

        mSongStudio.setPitchListener(new SongStudioInterface.OnPitchChangeListener() {

            @Override
            public void OnChange(int delta) {
                mScoreView.setPitchDelta(delta);
            }
        });
    }

    /**
     * Builds the filter strip once; a non-null scrollview_content_layout marks it built. The last
     * chosen filter is preselected, or the first item when it is not in the list.
     */
    public void initFilterView() {
        if (scrollview_content_layout != null) {
            return;
        }
        scrollview_content_layout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
        scrollview_content_layout.removeAllViews();
        int defaultIndex = filterList.indexOf(lastfilter);
        defaultIndex = defaultIndex < 0 ? 0 : defaultIndex;
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i) != null) {
                View filterView = initFilterItemView(filterList.get(i));
                scrollview_content_layout.addView(filterView);
                if (i == defaultIndex) {
                    selectedFilterView((RelativeLayout) filterView);
                }
            }
        }
    }

    /**
     * Moves the highlight: clears the old icon background and name selection, then marks the new
     * view. A view missing either child is ignored.
     */
    private void selectedFilterView(RelativeLayout selectedfilterView) {
        if (selectedfilterView == null || selectedfilterView.findViewById(R.id.record_filter_icon) == null || selectedfilterView.findViewById(R.id.record_filter_name) == null) {
            return;
        }
        if (this.selectedFilterView != null) {
            this.selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
            this.selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
        }
        this.selectedFilterView = selectedfilterView;
        this.selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);
        this.selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);

    }

    /**
     * Inflates one filter item with its name, icon, lock badge and a click handler bound to that
     * filter.
     */
    private View initFilterItemView(FilterUtil.FilterClass f) {
        if (f == null || getActivity() == null) {
            return null;
        }
        View filterView = View.inflate(getActivity(), R.layout.item_filter_view, null);
        TextView filterName = (TextView) filterView.findViewById(R.id.record_filter_name);
        ImageView filterIcon = (ImageView) filterView.findViewById(R.id.record_filter_icon);
        filterIcon.setBackgroundDrawable(null);
        filterName.setSelected(false);
        filterName.setText(f.mName);
        filterIcon.setImageResource(f.mIcon);
        filterView.setOnClickListener(new FilterViewOnClick(f));
        filterView.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        filterView.findViewById(R.id.record_filter_lock).setVisibility(f.isLock ? View.VISIBLE : View.GONE);
        return filterView;
    }

    /**
     * Restarts the background looper; stopping first means only one such thread is alive at a
     * time.
     */
    private void startBackHander() {
        stopBackHander();
        mBackHanderThread = new HandlerThread("record_back");
        mBackHanderThread.start();
        mBackHander = new Handler(mBackHanderThread.getLooper());
    }

    /**
     * Quitting the looper drops pending animator ticks, and the null handler ends
     * mUpdateAnimatorTask's repost chain.
     */
    private void stopBackHander() {
        if (mBackHanderThread != null) {
            mBackHanderThread.quit();
            mBackHander = null;
            mBackHanderThread = null;
        }
    }

    /**
     * Wraps a 700 ms ValueAnimator whose updates push the ratio into mSplitFilter and
     * mCurrentSplit. PollAndPlayAnimator replaces mBegin with the live ratio just before start,
     * and the constructor leaves a 500 ms delay.
     */
    private SplitValueAnimator createSplitAnimator(float begin, float end) {
        SplitValueAnimator s = new SplitValueAnimator();
        s.mBegin = begin;
        s.mEnd = end;
        s.mAnimator = ValueAnimator.ofFloat();
        s.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float curRatio = (Float) animation.getAnimatedValue();
                if (mSplitFilter != null) {
                    mSplitFilter.setRatio(curRatio);
                    mCurrentSplit = curRatio;
                }
            }
        });

        s.mAnimator.setDuration(700);
        return s;
    }

    /**
     * One full sweep: center to left, left to right, right back to center, each move 700 ms after
     * its own delay.
     */
    private List<SplitValueAnimator> createAnimator(float left, float center, float right) {
        List<SplitValueAnimator> result = new ArrayList<SplitValueAnimator>();
        result.add(createSplitAnimator(center, left));
        result.add(createSplitAnimator(left, right));
        result.add(createSplitAnimator(right, center));

        return result;
    }

    /**
     * Drops queued moves and cancels the running one, which marks it cancelled so the next poll
     * takes a new head. With backCenter a move back to 0.5 without delay is queued.
     */
    private void cleanAnimator(boolean backCenter) {
        mSplitAnimators.clear();

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        if (backCenter) {
            SplitValueAnimator back = createSplitAnimator(mCurrentSplit, 0.5f);
            back.mDelay = 0;
            mSplitAnimators.add(back);
        }
    }

    /**
     * A state different from the applied one is applied only after UPDATA_DELAY (300 ms) since it
     * was first seen; a sample equal to the applied state resets the timer. Targets: 0 goes to
     * 2/3, 1 to 1/3, other states to 0.5; after beginDuZhangAnimator (mSplitStatus 1) 0 and 1 go
     * to the full edges 1 and 0. The move waits 100 ms in the queue.
     */
    private void updateAnimator(int typeStatus) {
        if (mLastAnimatorStatus == typeStatus) {
            mNewStatusBegin = -1;
            return;
        }else if(mNewStatusBegin < 0){
            mNewStatusBegin = System.currentTimeMillis();
        }

        if(System.currentTimeMillis() - mNewStatusBegin < UPDATA_DELAY) {
            return;
        }

        mLastAnimatorStatus = typeStatus;
        this.cleanAnimator(false);

        float from = mCurrentSplit;
        float to = 0.5f;
        switch (typeStatus) {
            case 0:
                if(mSplitStatus==1) to = 1f;
                else to =0.6666667f;
                break;
            case 1:
                if(mSplitStatus==1) to = 0f;
                else to =0.33333334f;
                break;
            case 2:
                if(mSplitStatus==1) to = 0.5f;
                else to =0.5f;
                break;
        }

        ULog.d("RecordMusicFragment", "updateAnimator: "+from+"->"+to);
        SplitValueAnimator animator = createSplitAnimator(from, to);
        animator.mDelay = 100;
        mSplitAnimators.add(animator);
    }

    /**
     * make sure animator when user change ststus
     */
    private void beginDuZhangAnimator() {
        // Jumps to 0 at once, returns to the center, then runs four full 0 to 1 sweeps;
        // mSplitStatus 1 makes later state changes use the edges.
        this.cleanAnimator(false);

        SplitValueAnimator first = createSplitAnimator(mCurrentSplit, 0f);
        first.mDelay = 0;
        mSplitAnimators.add(first);

        SplitValueAnimator goReturnFir = createSplitAnimator(0f, 0.5f);
        mSplitAnimators.add(goReturnFir);

        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));

        mSplitStatus = 1;

        ULog.d("RecordMusicFragment","begin DuzhanAnimator");
    }

    /**
     * Same pattern in the narrower range 1/3 to 2/3; mSplitStatus 0 keeps later targets inside
     * that range.
     */
    private void beginFenPinAnimator() {
        this.cleanAnimator(false);

        SplitValueAnimator first = createSplitAnimator(mCurrentSplit, 0.6666667f);
        first.mDelay = 0;
        mSplitAnimators.add(first);

        SplitValueAnimator goReturnFir = createSplitAnimator(0.6666667f, 0.5f);
        mSplitAnimators.add(goReturnFir);

        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));

        mSplitStatus = 0;

        ULog.d("RecordMusicFragment","begin beginFenPinAnimator");
    }

    /**
     * Fades the bar in from its current alpha; the helper's end callback fades it out again after
     * 3000 ms.
     */
    public void showVideoSettingBar() {
        if(llVideoSettingAnimHelper == null) {
            llVideoSettingAnimHelper = new GLScoreView.AnimatorHelper(ll_video_setting, 500, 3000, new Runnable() {
                @Override
                public void run() {
                    llVideoSettingAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", ll_video_setting.getAlpha(), 0));
                }
            });
        }
        ULog.out("showVideoSettingBar:"+ll_video_setting.getTranslationY());
        llVideoSettingAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", ll_video_setting.getAlpha(), 1));
    }

    /**
     * Sets up video recording: lyric position, levels, the settings bar and its buttons, then,
     * once per fragment, the camera pipeline. In VideoInvite_VideoHe with the song's file present
     * it adds a video input and split filter and starts the split animation.
     */
    private void initVideo() {
        if (getActivity() == null)
            return;

        if(mSong.hasPitch && !isAddVideo){
            showTwoLineLyricVideoTop();
        }else {
            showTwoLineLyricScrollViewCenter();
        }

        // Default levels are 2 for newfuNum, dayanNum and shoulianNum and 0 for cheek and jaw.
        newfuNum = PreferencesUtils.loadPrefInt(getActivity(), "key_nenfu", 2);
        dayanNum = PreferencesUtils.loadPrefInt(getActivity(), "key_dayan", 2);
        shoulianNum = PreferencesUtils.loadPrefInt(getActivity(), "key_shoulian", 2);
        cheekNum = PreferencesUtils.loadPrefInt(getActivity(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getActivity(), "key_jaw", 0);

        if(!VideoUtils.canUseFace()){
            dayanNum = 0;
            shoulianNum = 0;
            cheekNum = 0;
            jawNum = 0;
        }

        container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        FastImageProcessingView view = (FastImageProcessingView) container.findViewById(R.id.record_video);
        view.setVisibility(View.VISIBLE);

        ll_video_setting.setVisibility(View.VISIBLE);

        ll_video_setting.setAlpha(0f);
        showVideoSettingBar();

        buttom_btn_filter = container.findViewById(R.id.buttom_btn_filter);
        buttom_btn_filter.setSelected(true);
        buttom_btn_nenfu = container.findViewById(R.id.buttom_btn_nenfu);
        buttom_btn_dayan = container.findViewById(R.id.buttom_btn_dayan);
        buttom_btn_shoulian = container.findViewById(R.id.buttom_btn_shoulian);
        buttom_btn_filter.setOnClickListener(this);
        buttom_btn_nenfu.setOnClickListener(this);
        buttom_btn_dayan.setOnClickListener(this);
        buttom_btn_shoulian.setOnClickListener(this);

        newfu0 = container.findViewById(R.id.newfu0);
        newfu0.setSelected(true);
        newfu0.setOnClickListener(this);
        newfu1 = container.findViewById(R.id.newfu1);
        newfu1.setOnClickListener(this);
        newfu2 = container.findViewById(R.id.newfu2);
        newfu2.setOnClickListener(this);
        newfu3 = container.findViewById(R.id.newfu3);
        newfu3.setOnClickListener(this);
        newfu4 = container.findViewById(R.id.newfu4);
        newfu4.setOnClickListener(this);
        newfu5 = container.findViewById(R.id.newfu5);
        newfu5.setOnClickListener(this);
        gaoji = container.findViewById(R.id.gaoji);
        gaoji.setOnClickListener(this);

        ULog.d("RecordMusicFragment","initVideo");
        if (filterList != null)
            return;
        filterList = FilterUtil.getFilterList(getActivity());
        int filterId = PreferencesUtils.loadPrefInt(getActivity(), "filter_id", 1);
        // A saved filter_id of 0 or one outside the list leaves lastfilter null, so the camera
        // reaches the outputs with no style filter.
        if (filterId > 0 && filterId < filterList.size()) {
            if (filterList != null) {
                lastfilter = filterList.get(filterId);
            }
        }
        mPipeline = new FastImageProcessingPipeline();
        view.setPipeline(mPipeline);
        input = new EffectCameraInput(view, getActivity());

        input.setFaceEff(VideoUtils.canUseFace());

        // A camera error posts 5005 unless onDestroyView has already run.
        input.setRecordException(new AudioNodeMic.RecordException() {
            @Override
            public void OnException(AudioNodeMic.RecordErrorException exception) {
                if (!isFinish) {
                    mHandler.sendEmptyMessage(5005);
                }
            }
        });
        // A saved camera id of -1 keeps the input's default camera.
        int cameraId = PreferencesUtils.loadPrefInt(getActivity(), "camera_id", -1);
        if (cameraId >= 0 && input != null) {
            input.setmCurrentCameraId(cameraId);
        }

        //如果是有视频合唱才加载视频。
        if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe && mSong.fileURL != null) {
            ULog.d("RecordMusicFragment","initVideo for video");
            File mp4File = new File(mSong.fileURL);
            ULog.d("RecordMusicFragment","initVideo for video:"+mp4File.exists());
            ULog.d("RecordMusicFragment","initVideo for video:"+Song.isDownloaded(mSong.uid));
            if (!TextUtils.isEmpty(mSong.fileURL) && mp4File.exists()) {
                ULog.d("RecordMusicFragment","update video input");
                // Add-video mode plays videoFileURL; otherwise it plays the fileURL checked above.
                String mUri = isAddVideo ? mSong.videoFileURL : mSong.fileURL;
                mVideoInput = new LocalVideoInput(view, getActivity(), Uri.fromFile(new File(mUri)));
                mSplitFilter = new SplitFilter(0.5f);
                beginFenPinAnimator();
            }
        }

        screen = new ScreenEndpoint(mPipeline);

        // Each finished YUV frame goes straight to the engine at the input size.
        mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
            @Override
            public void yuvDataCreated(byte[] data) {
                ULog.d("RecordMusicFragment","outputCallback yuvdata");
                pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true);
            }
        });

        mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);


        cFilter = new CropFilter(0.0f, 0.125f, 1.0f, 0.875f);
        mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(newfuNum));

        flipFilter = new FlipFilter(0);
        // The graph is wired before rendering starts, and the video input, when present, is added
        // as a root before the camera.
        changeTarget(lastfilter);

        if (mVideoInput != null) {
            mPipeline.addRootRenderer(mVideoInput);
        }
        mPipeline.addRootRenderer(input);
        mPipeline.startRendering();

        container.findViewById(R.id.ll_record_btn_filter).setOnClickListener(this);

        container.findViewById(R.id.ll_record_btn_changeface).setOnClickListener(this);

        if (input.isCanSwitchCamera()) {
            container.findViewById(R.id.ll_btn_camera_switch).setVisibility(View.VISIBLE);
            container.findViewById(R.id.ll_btn_camera_switch).setOnClickListener(this);
        }

        record_horizontal_scrollview = container.findViewById(R.id.layout_filter);
        record_horizontal_scrollview.setOnClickListener(this);

        change_face_parent = container.findViewById(R.id.change_face_parent);

        mSong.isUseFace = "";

        hasInitVideo = true;
    }

    /**
     * Forwards a frame to the engine; frames that arrive after the engine reference is cleared are
     * dropped.
     */
    public void pushVideoData(final byte[] data, final int width, final int height, final int stride, long timestamp, boolean keyFrame) {
        if(mSongStudio != null)
        mSongStudio.pushVideoData(data, data.length, width, height,stride,timestamp,keyFrame);
    }

    /**
     * Tears down the video graph: clears each node's targets under its own lock object (mBeautiful
     * under itself), removes the camera root and outputs, then destroys the filters. It returns at
     * once when video was never built.
     */
    private void cleanTarget() {
        ULog.d("RecordMusicFragment","cleanTarget begin: " + cFilter + "; input: " + input + "; flipFilter: " + flipFilter);
        if (cFilter == null || input == null || flipFilter == null)
            return;
        container.findViewById(R.id.record_video).setVisibility(View.GONE);
        ULog.d("RecordMusicFragment","cleanTarget begin");

        synchronized (input.getLockObject()) {
            ULog.d("RecordMusicFragment","input update: addtarget");
            input.onPause();
            input.getTargets().clear();
        }

        synchronized (cFilter.getLockObject()) {
            cFilter.getTargets().clear();
        }

        synchronized (flipFilter.getLockObject()) {
            flipFilter.getTargets().clear();
        }

        if (mBeautiful != null) {
            synchronized (mBeautiful) {
                mBeautiful.getTargets().clear();
            }
        }


        if (lastfilter != null && lastfilter.mFilter != null) {
            Object lockObject = lastfilter.mFilter.getLockObject();
            synchronized (lockObject) {
                lastfilter.mFilter.getTargets().clear();
                lastfilter = null;
            }
        }

        if (mPipeline != null) {
            mPipeline.removeRootRenderer(input);
            mPipeline = null;
        }
        if (screen != null) {
            screen = null;
        }

        if (mYUVOutput != null) {
            mYUVOutput.destroy();
        }
        
        mYUVOutput = null;
        
        if (mVideoInput != null) {
            synchronized (mVideoInput.getLockObject()) {
                mVideoInput.getTargets().clear();
            }

            synchronized (mSplitFilter.getLockObject()) {
                mSplitFilter.clearRegisteredFilterLocations();
            }

            mVideoInput.destroy();
            mSplitFilter.destroy();
        }

        input.destroy();
        cFilter.destroy();
        flipFilter.destroy();
        mBeautiful.destroy();

        ULog.d("RecordMusicFragment","cleanTarget end");
    }

    /**
     * Rebuilds the graph from scratch. Camera path: input, optional face shape, optional beauty,
     * crop, optional style filter. Without mVideoInput it ends in screen and mYUVOutput; with it,
     * the video and the camera path are registered in mSplitFilter, the video first, and
     * mSplitFilter feeds both outputs.
     */
    private void addTarget(BasicFilter filter) {
        if (input == null)
            return;

        synchronized (input.getLockObject()) {
            ULog.d("RecordMusicFragment","input update: addtarget");
            input.getTargets().clear();
        }

        synchronized (cFilter.getLockObject()) {
            cFilter.getTargets().clear();
        }

        synchronized (flipFilter.getLockObject()) {
            flipFilter.getTargets().clear();
        }

        if (mBeautiful != null) {
            synchronized (mBeautiful) {
                mBeautiful.getTargets().clear();
            }
        }


        if (mVideoInput != null) {
            synchronized (mVideoInput.getLockObject()) {
                mVideoInput.getTargets().clear();
            }

            synchronized (mSplitFilter.getLockObject()) {
                mSplitFilter.clearRegisteredFilterLocations();
            }

            mSplitFilter.registerFilterLocation(mVideoInput);
            mVideoInput.addTarget(mSplitFilter);

            input.setFaceEff(VideoUtils.canUseFace());

            GLTextureOutputRenderer out = input;
            if(VideoUtils.canUseFace() && mNomalFaceShapeFilter != null){
                input.addTarget(mNomalFaceShapeFilter);
                out = mNomalFaceShapeFilter;
            }

            if (mBeautiful != null) {
                out.addTarget(mBeautiful);
                mBeautiful.addTarget(cFilter);
            } else {
                out.addTarget(cFilter);
            }

            if (filter == null) {
                mSplitFilter.registerFilterLocation(cFilter);
                cFilter.addTarget(mSplitFilter);
            } else {
                cFilter.addTarget(filter);
                mSplitFilter.registerFilterLocation(filter);
                filter.addTarget(mSplitFilter);

            }


            mSplitFilter.addTarget(mYUVOutput);
            mSplitFilter.addTarget(screen);
        } else {
            if (filter == null) {
                cFilter.addTarget(screen);
                cFilter.addTarget(mYUVOutput);
            } else {
                cFilter.addTarget(filter);
                filter.addTarget(screen);
                filter.addTarget(mYUVOutput);
            }

            input.setFaceEff(VideoUtils.canUseFace());

            GLTextureOutputRenderer out = input;
            if(VideoUtils.canUseFace() && mNomalFaceShapeFilter != null){
                input.addTarget(mNomalFaceShapeFilter);
                out = mNomalFaceShapeFilter;
            }

            if (mBeautiful != null) {
                out.addTarget(mBeautiful);
                mBeautiful.addTarget(cFilter);
            } else {
                out.addTarget(cFilter);
            }

        }
    }

    /**
     * 切换滤镜目标
     *
     * @param filter
     */

    private void changeTarget(FilterUtil.FilterClass filter) {
        // 消除上次滤镜引用
        if (lastfilter != null && lastfilter.mFilter != null) {
            // The old filter's targets are cleared first so it stops feeding the outputs, then the
            // graph is rebuilt around the new one; null means no style filter.
            synchronized (lastfilter.mFilter.getLockObject()) {
                lastfilter.mFilter.getTargets().clear();
            }
        }
        // 设置当前滤镜引用
        if (filter != null) {
            addTarget(filter.mFilter);
        } else {
            addTarget(null);
        }
        lastfilter = filter;
    }

    /**
     * 切换滤镜
     *
     * @param filter
     * @param rootView
     */

    public void changeFilter(FilterUtil.FilterClass filter, View rootView) {
        // Drops a change while one is running or within 100 ms of the previous one.
        if (isChanging) {
            return;
        }
        if (System.currentTimeMillis() - changeTime <= 100) {
            return;
        }
        isChanging = true;
        changeTime = System.currentTimeMillis();
        selectedFilterView((RelativeLayout) rootView);
        changeTarget(filter);
        isChanging = false;
    }

    /**
     * 切换美颜
     *
     * @param checkBoxId
     */

    public void changeBeautiful(int checkBoxId) {
        // Swaps the beauty filter: builds the new one, rewires the graph, and only then destroys
        // the old one, so no node is left pointing at a destroyed filter. The level is saved under
        // key_nenfu; an unchanged level does nothing.
        if (mLastBeautiful == checkBoxId) {
            return;
        }
        BeautifulFilter oldBeautiful = mBeautiful;
        mBeautiful = null;
        mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(checkBoxId));
        mLastBeautiful = checkBoxId;
        changeTarget(lastfilter);
        if (oldBeautiful != null) {
            oldBeautiful.destroy();
        }
        PreferencesUtils.savePrefInt(getActivity(),
                "key_nenfu", checkBoxId);
    }

    /**
     * 切换摄像头
     */

    public void switchCamera() {
        if (getActivity() == null) {
            return;
        }
        // switchPress blocks re-entry, and a failure is swallowed with the flag still cleared.
        // After a switch the crop rotation is reset, the graph rewired and the new camera id
        // saved.
        if (!switchPress) {
            switchPress = true;
            try {
                if (input != null) {
                    input.switchCamera();
                    cFilter.resetCurRotation();
                    changeTarget(lastfilter);
                    PreferencesUtils.savePrefInt(getActivity(), "camera_id", input.getmCurrentCameraId());
                }
            } catch (Exception e) {

            }
            switchPress = false;
        }
    }

    /**
     * 取得歌曲总时长
     */
    private void initTotalTime() {
        // Reads the length of fileURL with a MediaPlayer. If the source cannot be prepared, the
        // player is released and totalTime stays as it is, so updateSchedule later takes the
        // length from the engine.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mSong.fileURL);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.exception(e);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }


        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                totalTime = duration;

                checkSkipFooter();
                ULog.d("RecordMusicFragment", "totaltime" + " onPrepared: " + totalTime);
                try {
                    mediaPlayer.release();
                } catch (Exception e) {

                }
                mediaPlayer = null;
            }
        });

    }

    /**
     * 倒计时
     *
     * @param isResume true continue
     */
    private void timerBeginRecord(final boolean isResume, final int countStart) {
        // Shows a countdown image and ticks once per second on mHandler. countStart 5 starts from
        // the five image; other values start from three. Example with 3: three now, two at 1 s,
        // one at 2 s, start at 3 s. At zero it resumes (isResume) or starts a first take; if
        // hidden by then, a first start is stored in countDownOnResume. The split view returns to
        // center first.
        cleanAnimator(true);
        countDowning = true;
        countDownView.setVisibility(View.VISIBLE);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this.countDownView,
                View.ALPHA, new float[]{0.9f, 1.0f, 0.0f})
                .setDuration(500);
        alpha.start();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.countDownView,
                View.SCALE_X, new float[]{1.0f, 1.2f, 0.0f})
                .setDuration(500);
        scaleX.start();
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.countDownView,
                View.SCALE_Y, new float[]{1.0f, 1.2f, 0.0f})
                .setDuration(500);
        scaleY.start();
        if (countStart == 5) {
            countDownView.setImageResource(R.drawable.bg_record_five);
        } else {
            countDownView.setImageResource(R.drawable.bg_record_three);
        }
        mHandler.postDelayed(new Runnable() {
            private int time = countStart; //倒数秒数

            @Override
            public void run() {
                time--;

                if (time == 4) {
                    countDownView.setImageResource(R.drawable.bg_record_four);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 3) {
                    countDownView.setImageResource(R.drawable.bg_record_three);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 2) {
                    countDownView.setImageResource(R.drawable.bg_record_two);
                    mHandler.postDelayed(this, 1000);
                } else if (time == 1) {
                    countDownView.setImageResource(R.drawable.bg_record_one);
                    mHandler.postDelayed(this, 1000);
                } else {

                    countDowning = false;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    countDownView.setVisibility(View.GONE);
                    mHandler.removeCallbacks(this);
                    // A fragment that is no longer visible ends the countdown without starting or
                    // resuming; a first start is counted down again on resume.
                    if (!isVisible) {
                        if (!isResume) {
                            countDownOnResume = countStart;
                        }
                        return;
                    }
                    if (isResume) {
                        resumeSongStudio();
                        resumeRecordUI();
                    } else {
                        // 必须是第一次进入
                        startRecordTime = System.currentTimeMillis();
                        startRecord(0);
                    }
                }
                ObjectAnimator alpha = ObjectAnimator.ofFloat(countDownView,
                        View.ALPHA, new float[]{0.9f, 1.0f, 0.0f}).setDuration(500);
                alpha.start();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(countDownView,
                        View.SCALE_X, new float[]{1.0f, 1.2f, 0.0f}).setDuration(500);
                scaleX.start();
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(countDownView,
                        View.SCALE_Y, new float[]{1.0f, 1.2f, 0.0f}).setDuration(500);
                scaleY.start();
            }
        }, 1000);
    }

    /**
     * Turns the selected rows into engine times. Without a valid range or lyric, slicing is turned
     * off. Otherwise the start is the first row's start, the end the last word of the last row (or
     * its start), the lead-in OFFSET_TIME min(start, 6000), plus up to 3000 ms tail. Example:
     * 20000 to 50000 ms, more rows, song 51200: slice 14.0 s to 51.2 s.
     */
    public void setSlice(int startLine, int endLine) {
        ULog.d("RecordMusicFragment", "setSlice: startLine: " + startLine + "; isAddVideo: " + isAddVideo);

        if (isAddVideo) {
            return;
        }
        try {
            ULog.d("RecordMusicFragment", "startLine: " + startLine + "; endLine: "
                    + endLine + "; getCurrentLyric: " + LyricManager.getInstance().getCurrentLyric());

            if (startLine < 0 || endLine < 0 || LyricManager.getInstance().getCurrentLyric() == null) { //没有歌词
                mSongStudio.setSlice(false, startTime, endTime);
                if (mLyricView instanceof KalaOKLyricView) {
                    ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
                } else {
                    ((LyricView) mLyricView).resetLyci(startLine, endLine);
                }
                return;
            }

            List<LyricHelper.LyricSentence> sentence = mLyricView.getAllRealSentences();
            if (sentence != null && sentence.size() > endLine) {
                startTime = sentence.get(startLine).getTimeStart();
                if (sentence.get(endLine).getLastWord() == null) {
                    endTime = sentence.get(endLine).getTimeStart();
                } else {
                    endTime = sentence.get(endLine).getLastWord().getTimeBegin();
                }

                // 开始前的偏移时间最多取6秒，不足则取到歌曲开头
                KShareApplication.OFFSET_TIME = 6000L;
                if (startTime < KShareApplication.OFFSET_TIME) {
                    KShareApplication.OFFSET_TIME = startTime;
                } else {
                    KShareApplication.OFFSET_TIME = 6000L;
                }
                // 设置开始点为偏移点
                if (KShareApplication.LYRIC_SEEK_TIME > KShareApplication.OFFSET_TIME) {
                    KShareApplication.LYRIC_SEEK_TIME = KShareApplication.OFFSET_TIME;
                }
                long offsetTime = 3000L;
                if (endLine + 1 < sentence.size()) {

                    // 判断最后3s 如果超过3s，就取3s，否则取到歌曲的duration-1的时间进行静音处理
                    long tempTime = sentence.get(endLine + 1).getTimeStart();
                    tempTime = endTime;
                    offsetTime = (duration) - endTime;

                }

                if (offsetTime > 3000) {
                    offsetTime = 3000;
                }

                if (offsetTime < 0) {
                    offsetTime = 0;
                }
                //  如果静音时间超过了3秒，则设置最大时间为3秒，否则则取静音时间
                endTime += offsetTime;
                // Slice bounds are passed in seconds; the start delay is the lead-in part not
                // covered by LYRIC_SEEK_TIME, which was capped to the lead-in above.
                mSongStudio.setSlice(true, (startTime - KShareApplication.OFFSET_TIME) / 1000f, endTime / 1000f);
                ULog.d("RecordMusicFragment", "endTime = " + endTime);
                mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME - KShareApplication.LYRIC_SEEK_TIME);

                if (mLyricView instanceof KalaOKLyricView) {
                    ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
                } else {
                    ((LyricView) mLyricView).resetLyci(startLine, endLine);
                }
            }


        } catch (Exception e) {
            // 防止崩溃
            ULog.d("RecordMusicFragment", "exception: ", e);
            return;
        }
    }

    private void initLyricData() { //先取得歌词的URL,在下载歌词(音律文件)
        ULog.out("initLyricData");
        // Clears the current lyric and resolves the feature file. A present lyricContent
        // (re-record, add-video) is installed directly; otherwise lyric_path is downloaded.
        // AudioEigen is created here when the feature file exists, or later in downloadLyric.
        LyricManager.getInstance().setCurrentLyric(null);
        String lyricUrl = "";
        if (mSong == null) {

            Song testOBj = new Song();
            testOBj.lyric_path = "http://lyric.example/lrcx/150/250/39550.lrcx";
            lyricUrl = testOBj.lyric_path;
        } else {
            // 默认取歌词url
            lyricUrl = mSong.lyric_path;

        }
        downloadEigenFile(mSong);

        // Local lyric: the skip-footer check and renderer binding happen before jumpHeader, which
        // reads the installed lyric.
        if (!TextUtils.isEmpty(lyricContent)) {
            boolean setOk = LyricManager.getInstance().setCurrentLyric(lyricContent, mEigenFile.eigenFileUrl);
            checkSkipFooter();
            bindLyricRender();
            mSong.lyricContent = lyricContent;
            hasLyric = true;
            jumpHeader(setOk);
        } else {
            getLyricByApi(lyricUrl);
        }


        if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl) //取得本地音律文件
                && new File(mEigenFile.eigenFileUrl).exists()) {
            mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
        }
    }

    /**
     * An empty URL leaves the song without lyrics and shows an error text in the lyric view.
     */
    private void getLyricByApi(String url) {
        ULog.d("RecordMusicFragment", "getLyricByAPI: " + url);
        if ("".equals(url) || url == null) {
            ULog.d("RecordMusicFragment", "歌词url为空");
            setError("佛歌");
            hasLyric = false;
        } else {
            downloadLyric(url);
        }
    }

    /**
     * The shared download manager keeps one listener, so this replaces any earlier one; onDestroy
     * clears it. On success the file is decoded and installed (as LRCX when the song says so),
     * then the footer, feature file and renderer follow. An empty decode stops with no message.
     */
    private void downloadLyric(final String url) {
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File file) {
                if (getActivity() == null) {
                    return;
                }
                byte[] dataBytes = FileUtils.getFileBytes(file.getAbsolutePath());
                lyricContent = ACDec.decodeLyric(dataBytes);
                if (TextUtils.isEmpty(lyricContent)) {
                    return;
                }

                if (null == mSong) {
                    return;
                }

                String eigenUrl = null;

                if (mEigenFile != null) {
                    eigenUrl = mEigenFile.eigenFileUrl;
                }

                boolean setOk = LyricManager.getInstance().setCurrentLyric(lyricContent, eigenUrl, mSong.getLyricType() == LyricType.LRCX);

                checkSkipFooter();

                if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl) //音律文件
                        && new File(mEigenFile.eigenFileUrl).exists() && mAudioEigen == null) {
                    mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
                }

                if (setOk) {
                    setError("");
                    bindLyricRender();
                    hasLyric = true;
                } else {
                    setError("歌词获取失败...");
                }
                jumpHeader(setOk);
            }

            @Override
            public void onLoadFail(String error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.toastD(getActivity(),
                        "歌词" + " 下载失败" + " : " + error);
            }
        });
        LyricDownloadManager.get().loadLyricFromUrl(url);
    }

    /**
     * 初始化伴奏状态
     */
    private void initOriginalStatus() {
        // The original toggle is usable only when the song has an original and it arrived
        // (mCheckRet is not 1).
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mSong.isHasSong && mCheckRet != 1) {
            setOriginal(0);
        } else {
            setOriginal(-1);
        }
    }

    /**
     * Prepares one take: shows the menu button and resets original mode, schedules the echo tip,
     * installs the end and event listeners, applies echo and microphone, resets tuning, plays
     * lyrics and restarts both loops. callreRecord calls it before starting the engine, so the
     * listeners are already in place for the take.
     */
    private void beginRecord() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (record_report_btn != null) {
                    record_report_btn.setVisibility(View.VISIBLE);
                }
                isOriginal = false;
                initOriginalStatus();
            }

        });

        // On low-latency devices without a headset an echo tip shows after one second, except in
        // add-video mode.
        if (isLowLatency) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (isHeadPhone) {
                        return;
                    }
                    if (!isAddVideo) {
                        showEchoTip(getString(R.string.echo_tips_head), ECHOTIP_LONG);
                    }
                }
            }, 1000);
        }

        /**
         * 录制结束的监听
         */
        mSongStudio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {
            @Override
            public int onStatusChanged(int i) {
                ULog.d("RecordMusicFragment", "record finish OnFinishListener: status: " + i
                        + "; isClickRe: " + isClickRecord
                        + "; isLoop: " + isLoop);

                // Status 5 without a user stop ends the take: loop mode sends BEGIN_RECORD,
                // otherwise the first such end sets isFinished and sends RECORD_FINISH. The
                // listener returns -1 in that case and 0 otherwise; any status other than 5 clears
                // isClickRecord.
                int returnValue = 0;
                // 未点击停止而录制结束
                if (!isClickRecord && i == 5) {
                    // 循环录制，无缝衔接逻辑
                    if (isLoop) {
                        handleMessage(3009);
                    } else {
                        // 非循环播放
                        if (!isFinished) {
                            isFinished = true;
                            if (dialogInfo != null) {
                                dialogInfo.dialog.dismiss();
                            }

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mScoreView != null) {
                                        mScoreView.surfaceGone();
                                    }
                                }
                            });
                            handleMessage(3008);
                        }

                    }
                    returnValue = -1;
                } else if (i != 5) {
                    isClickRecord = false;
                }
                return returnValue;
            }
        });


        // Engine events 0 and 1 start and resume the song's video, so it follows the audio.
        mSongStudio.setEventListener(new SongStudio.SongStudioEventsListener() {
            @Override
            public void onEvent(int i) {
                if (i == 0 && mVideoInput != null) {
                    mVideoInput.startWhenReady(0);
                }
                if (i == 1 && mVideoInput != null) {
                    mVideoInput.resume();
                }
            }
        });


        isFinished = false;
        if (OpenSLConfig.getInstance().isSupportEcho()) { //耳返
            // Echo is on only with a headset and the saved preference. The button shows that value
            // before add-video mode forces the engine's value off.
            songStudioHeadPhone = isHeadPhone && mLastSongStudioEchoSet;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);

                }
            });
            songStudioHeadPhone = isAddVideo ? false : songStudioHeadPhone;
            mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        } else {  //麦
            songStudioHeadPhone = false;
            changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);
            songStudioHeadPhone = isAddVideo ? false : songStudioHeadPhone;
            mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        }
        mSongStudio.setHaveMic(songStudioHaveMic);

        if (tongingPopupWindow != null) {
            tongingPopupWindow.resetEffectParam();
        }
        playLyric();

        // Removing before posting keeps a single copy of each loop, even when a take restarts.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mBackHander.removeCallbacks(mUpdateAnimatorTask);

        mHandler.postDelayed(mUpdateTimeTask, 50);
        mBackHander.postDelayed(mUpdateAnimatorTask, 100);
    }

    /**
     * Does nothing before initLyricView has chosen a renderer.
     */
    private void playLyric(){
        if(mLyricView == null){
            return;
        }
        if(mLyricView instanceof KalaOKLyricView){
            ((KalaOKLyricView)mLyricView).play();
        }else{
            ((LyricView)mLyricView).play();
        }
    }

    private void pauseLyric(){
        if(mLyricView instanceof KalaOKLyricView){
            ((KalaOKLyricView)mLyricView).pause();
        }else{
            ((LyricView)mLyricView).pause();
        }
    }

    /**
     * Plays the queue one move at a time, in VideoInvite_VideoHe only. A move not yet started
     * waits its mDelay from its first poll, then starts from the live ratio; a running move is
     * left alone; a finished or cancelled one is replaced by the next. Example: a 100 ms delay
     * polled every 50 ms starts on the third tick.
     */
    private void PollAndPlayAnimator(){
        if(mRecordSongStatus != RecordSongStatus.VideoInvite_VideoHe){
            return;
        }
        if(mCurrentAnimator == null || mCurrentAnimator.isCancel){
            mCurrentAnimator = mSplitAnimators.poll();
            if(mCurrentAnimator !=null){
                if(mCurrentAnimator.mDelay> 0){
                    if(mCurrentAnimator.mBeginTime == 0){
                        mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                    }

                    if(System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay){
                        return;
                    }
                }

                mCurrentAnimator.updateBegin(mCurrentSplit);
                mCurrentAnimator.start();

            }
            return;
        }else if(!mCurrentAnimator.isBegin){
            if(mCurrentAnimator.mDelay> 0){
                if(mCurrentAnimator.mBeginTime == 0){
                    mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                }

                if(System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay){
                    return;
                }
            }


            mCurrentAnimator.updateBegin(mCurrentSplit);
            mCurrentAnimator.start();
            return;
        }else if(mCurrentAnimator.isRunning()){
            return;
        }else{
            mCurrentAnimator = mSplitAnimators.poll();
            if(mCurrentAnimator !=null){
                if(mCurrentAnimator.mDelay> 0){
                    if(mCurrentAnimator.mBeginTime == 0){
                        mCurrentAnimator.mBeginTime = System.currentTimeMillis();
                    }

                    if(System.currentTimeMillis() - mCurrentAnimator.mBeginTime < mCurrentAnimator.mDelay){
                        return;
                    }
                }

                mCurrentAnimator.updateBegin(mCurrentSplit);
                mCurrentAnimator.start();

            }
            return;
        }


    }

    /**
     * Once per tick: refreshes lengths, the skip banners, slice file saving and lyric time. A
     * totalTime below 1000 is read from the engine; a slice shows endTime minus startTime.
     * Example: rows starting at 20000 and endTime 51200 show a total of 31200.
     */
    private void updateSchedule() {
        if(totalTime < 1000){
            totalTime = mSongStudio.duration();
            duration = totalTime;
            ULog.d("RecordMusicFragment", "totaltime = " + totalTime);
        }
        if (endTime > 0) {
            if(startTime < KShareApplication.OFFSET_TIME){
                KShareApplication.OFFSET_TIME = startTime;
            }
            totalTime = endTime - startTime;
        }
        long currentTimeMS = mSongStudio.playedTime();
        // A zero reading keeps the previous value, so a stopped engine does not erase the last
        // length.
        recordmillseconds = currentTimeMS == 0 ? recordmillseconds : currentTimeMS;
        if(needShowSkipHeadTimeLeft){
            // Countdown to the first line in whole seconds. Example: first line at 15000 and
            // playback at 7300 show 7. Within 500 ms of the line the banner is dismissed.
            int currentPlaybackTime = (int) mSongStudio.getCurrentPlaybackTime();
            if(currentPlaybackTime > LyricManager.getInstance().getCurrentLyric().getTimeStart()-500){
                dismissJumpHeader();
            }else{
                if(currentPlaybackTime >LyricManager.getInstance().getCurrentLyric().getTimeStart()){
                    currentPlaybackTime=0;
                }
                int mCountdown = ((int) ((LyricManager.getInstance().getCurrentLyric().getTimeStart()- currentPlaybackTime)/1000));
                String str = String.format(getResources().getString(R.string.skip_timeleft), mCountdown);
                tv_timeleft.setText(str);
            }
        }

        if (needSkipToEnd && currentTimeMS >= skipToEndTime) {
            showJumpFooter();
        }

        if (mVideoInput != null) {
            ULog.d("RecordMusicFragment", "video time: " + mVideoInput.getTime() + "; audio time: " + currentTimeMS);
        }

        if (endTime > 0) { //如果是切片录制，歌词的逻辑做调整
            // In a slice, local file saving starts once, when played time passes the engine's
            // start delay.
            if (mSongStudio.isSlice && !mSongStudio.hasCallSaveLocal && currentTimeMS - mSongStudio.mStartDelay >= 0) {
                mSongStudio.hasCallSaveLocal = true;
                if (mSongStudio.mRtmpClient instanceof LocalRtmpClient)
                    ((LocalRtmpClient) mSongStudio.mRtmpClient).startLocalFile();
            }

            if (isAddVideo) { //视频延伸的, 不显示倒数
                if (currentTimeMS - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(startTime, !isLowLatency);
                } else {
                    LyricController.getInstance().updateByTime(startTime + currentTimeMS - KShareApplication.LYRIC_SEEK_TIME, !isLowLatency);
                }
                mTimerText.setText(TextUtil.toTime(currentTimeMS) + "/" + TextUtil.toTime(totalTime));
            }else{ //没有视频延伸的
                // Before the lead-in ends, the lyric is held at startTime and a seconds countdown
                // draws: lead-in 6000 and played 3500 show 3. After it, lyric time is startTime
                // plus played minus the lead-in.
                if (currentTimeMS - KShareApplication.OFFSET_TIME < 0) {
                    LyricController.getInstance().updateByTime(startTime, !isLowLatency);
                    mTimerText.setText(TextUtil.toTime(0) + "/" + TextUtil.toTime(totalTime));
                    if(mLyricView instanceof LyricView){
                        ((LyricView)mLyricView).setOnstartDrawWordTime((int) ((KShareApplication.OFFSET_TIME - currentTimeMS)/1000+1));
                    }else{
                        ((KalaOKLyricView)mLyricView).setOnstartDrawWordTime((int) ((KShareApplication.OFFSET_TIME - currentTimeMS)/1000+1));
                    }

                } else {
                    if(mLyricView instanceof LyricView){
                        ((LyricView)mLyricView).setOnstartDrawWordTime(0);
                    }else{
                        ((KalaOKLyricView)mLyricView).setOnstartDrawWordTime(0);
                    }
                    LyricController.getInstance().updateByTime(startTime + currentTimeMS - KShareApplication.OFFSET_TIME, !isLowLatency);
                    mTimerText.setText(TextUtil.toTime(currentTimeMS - KShareApplication.OFFSET_TIME) + "/" + TextUtil.toTime(totalTime));
                }
            }
        } else {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).setOnstartDrawWordTime(0);
            }else{
                ((LyricView) mLyricView).setOnstartDrawWordTime(0);
                ((LyricView) mLyricView).setTotalTime(totalTime);
            }
            LyricController.getInstance().updateByTime(currentTimeMS, !isLowLatency);
            mTimerText.setText(TextUtil.toTime(currentTimeMS) + "/" + TextUtil.toTime(totalTime));
        }
    }

    /**
     * Starts a fresh take. A stopped engine (status 5) starts at once; otherwise a temporary
     * listener waits for status 5 after the stop, which beginRecord then replaces with the normal
     * one. Video uses startLocal and audio startRecord, both writing to recordFileURL. The button
     * then shows recording.
     */
    private void callreRecord() {
        if (mSongStudio != null) {
            // status 5: studio has stopped and a new recording can start
            if (mSongStudio.status == 5) {
                beginRecord();
                if (mRecordSongStatus.isVideo())
                    mSongStudio.startLocal(mSong.recordFileURL, 0, 0);
                else
                    mSongStudio.startRecord(mSong.recordFileURL, 0, 0);
            } else {
                mSongStudio.setStatusChangeListener(new SongStudio.SongStudioStatusChangeListener() {

                    @Override
                    public int onStatusChanged(int status) {
                        if (status == 5) {
                            beginRecord();
                            if (mRecordSongStatus.isVideo())
                                mSongStudio.startLocal(mSong.recordFileURL, 0, 0);
                            else
                                mSongStudio.startRecord(mSong.recordFileURL, 0, 0);
                        }
                        return 0;
                    }
                });
                if (mRecordSongStatus.isVideo())
                    mSongStudio.stopLocal(false);
                else
                    mSongStudio.stop();
            }
            resumeRecord(true);
        }
    }

    /**
     * Lets callbacks on other threads send an id to mHandler.
     */
    public void handleMessage(int arg1) {
        Message msg = mHandler.obtainMessage();
        msg.what = arg1;
        mHandler.sendMessage(msg);
    }

    /**
     * VideoInvite_AudioHe becomes VideoHeMissVideo, other video modes Video, the rest Audio.
     * Example: AudioOne_VideoInvite gives is_invite true, is_hechang false and Video.
     */
    private Song changeSongStatus(Song song) {
        if (song != null && mRecordSongStatus != null) {
            song.is_hechang = mRecordSongStatus.isHechang();
            song.is_invite = mRecordSongStatus.isInvite();
            if(mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe){
                song.setMediaType(WeiBo.MediaType.VideoHeMissVideo);
            }else{
                song.setMediaType(mRecordSongStatus.isVideo() ? WeiBo.MediaType.Video : WeiBo.MediaType.Audio);
            }
        }
        return song;
    }

    /**
     * Only the first error opens a dialog; later ones only increase showNum.
     */
    public void showException(Activity activity, int error) {
        showNum++;
        if (!show) {
            show = true;
            CameraUtil.showException(getActivity(), error, true);
        }
    }

    /**
     * Marks the fragment visible, resumes the camera, restarts a first countdown that onPause cut,
     * reposts both loops and registers the receivers; each registration is guarded, so repeated
     * resumes register once.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        isVisible = true;
        if (input != null){
            input.onResume();
        }
        if (countDownOnResume > 0) {
            timerBeginRecord(false, countDownOnResume);
            countDownOnResume = 0;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 50);
        }

        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
            mBackHander.postDelayed(mUpdateAnimatorTask, 100);
        }

        initHeadSetReceive();
        registerGiveUpReceive();
    }

    /**
     * Stops both loops, closes tuning, unregisters the receivers and pauses the take;
     * pauseRecord(true) leaves seeking allowed for when the user comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        isVisible = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        if (mBackHander != null) {
            mBackHander.removeCallbacks(mUpdateAnimatorTask);
        }
        if (tongingPopupWindow != null) {
            tongingPopupWindow.dismissAudioProcess();
        }
        unregisterReceiver();
        unregisterGiveUpReceive();

        pauseRecord(true);
    }

    /**
     * Stops the engine in the way that suits the mode, saves the last solo media type, then stops
     * the background looper, tears down video and removes every pending mHandler id before lyric
     * listeners are dropped.
     */
    @Override
    public void onDestroyView() {
        if (mSongStudio != null) {
            mSongStudio.isSlice();
            if (mRecordSongStatus.isVideo())
                mSongStudio.stopLocal(false);
            else {
                mSongStudio.stopVivoKaraoke();
                mSongStudio.stop();
            }
            mSongStudio.exitPollStatus();
            mSongStudio = null;
        }

        Song.isDownLoading(mSong.uid);

        if (mCheckSong != null) {
            mCheckSong.cancel();
        }
        if (mSong != null && (!mSong.is_invite || mSong.getMediaType() != WeiBo.MediaType.Video) && !isAddVideo && !isReRecord) {
                // The audio/video switch is selected in audio mode, so selected saves a and
                // unselected saves v, which initRecordStatus reads back.
                String tmpMediaType = record_btn_voice_video.isSelected() ? "a" : "v";
                getContext().getSharedPreferences("temp",
                        Context.MODE_PRIVATE).edit().putString("lastMediaType", tmpMediaType).commit();
        }

        isFinish = true;
        stopBackHander();
        cleanTarget();
        mHandler.removeMessages(CHANGE_FACE_CUE_GONE);
        mHandler.removeMessages(DISMESS_AUDIO_PROCESS);
        mHandler.removeMessages(3009);
        mHandler.removeMessages(3006);
        mHandler.removeMessages(3008);
        mHandler.removeMessages(5002);
        mHandler.removeMessages(5003);
        mHandler.removeMessages(5004);
        mHandler.removeMessages(5005);
        mHandler.removeMessages(UPDATE_TIP_TEXT);
        mHandler.removeMessages(UPDATE_CHANGE_FACE_UI);
        mHandler.removeMessages(UPDATE_DOWNBTN);
        mHandler.removeMessages(BEGIN_DOWNLOADEIGEN);
        mHandler.removeMessages(SHOW_ECHO_TIPS);
        mHandler.removeMessages(CHANGE_HEAD_STATUS);
        mHandler.removeMessages(SHOW_HEAD_TIPS);
        mHandler.removeMessages(DISS_JUMPHEAD);
        LyricManager.getInstance().cleanListener();

        super.onDestroyView();
    }

    /**
     * Detaches from shared singletons (score view, lyric controller, lyric and pitch download
     * managers, file download listener) so later callbacks do not reach this fragment, restores
     * the song's original flags and reports singing time.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScoreView != null) {
            mScoreView.onDestroy();
            mScoreView = null;
        }
        if (mLyricView != null) {
            mLyricView.setSeekToCallback(null);
            LyricController.getInstance().removeRender(mLyricView);
        }

        LyricDownloadManager.get().setOnLoadListener(null);
        LyricDownloadManager.get().clearSubscription();

        PitchDownloadManager.get().setOnLoadListener(null);
        PitchDownloadManager.get().clearSubscription();

        FileUtil.onFileDownloadProgressListener = null;
        FileUtil.clearSubscription();

        ULog.d("RecordMusicFragment", "onDestroy");

        hasInitVideo = false;
        tongingPopupWindow = null;
        mStarAssortmentFragment = null;
        mSongStudio = null;
        if (mSong != null) {
            mSong.is_invite = init_is_invite;
            mSong.is_hechang = init_is_hechang;
        }

        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }

        trySendSingTimeLog();
    }

    /**
     * Target of lyric drags. It always dismisses and rechecks the skip-footer banner, then seeks
     * only while seeking is allowed and the engine is in status 3 or 4: pause, move to positionMS
     * in seconds, resume. isSeeking drops overlapping requests.
     */
    @Override
    public void seekTo(long positionMS) {
        dismissJumpFooter();
        checkSkipFooter();
        if (mSongStudio==null)return;
        if (!isCanSeek){return;}
        mScoreView.seekTo(positionMS);
        // status 3 and 4: studio is playing or paused
        if (mSongStudio.status == 3 || mSongStudio.status == 4) {
            jumpHeader(false);
            seekCount++;
            if (!isSeeking) {
                try {
                    isSeeking=true;
                    mSongStudio.pause();
                    double time = ajustTime(positionMS);
                    mSongStudio.seekToTime(time, -1L);

                    ULog.d("RecordMusicFragment", "seekToTime: time: " + time + "; position: " + positionMS);
                    mSongStudio.resume();
                    isSeeking=false;
                } catch (Exception e) {
                    isSeeking=false;
                    LogUtil.exception(e);
                }
            }
            playLyric();
            resumeRecordUI();
        }
    }

    /**
     * Milliseconds to seconds, rounded half up to three decimals: 12345 gives 12.345.
     */
    private double ajustTime(long position) {
        return new BigDecimal(position/1000f).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Central click handler. Clicks are ignored while the activity finishes or a countdown runs.
     * After any branch that does not return, the guide line is shown only in AudioOne_VideoInvite.
     */
    @Override
    public void onClick(View v) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (countDowning) {
            return;
        }
        int id = v.getId();
        // A selected switch means audio. Going to video moves each audio mode to its video pair;
        // other modes show a toast and change nothing.
        if (id == R.id.record_btn_voice_video) {
            //切换视频录制模式
            if (v.isSelected()) {
                //音频转视频
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                } else if (mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                } else {
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast);
                    return;
                }
                record_btn_voice_video.setSelected(false);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1f);
                initVideo();
                container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
                if ((mSong.is_invite) || (mSong.is_hechang && isAddVideo)) {
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.VISIBLE);
                } else {
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                }
                container.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);
            } else {
                //视频转音频
                if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                }
                // Back to audio: video modes move to their audio pair, and the video views,
                // settings bar and two-line lyric are hidden while the tips restart.
                record_btn_voice_video.setSelected(true);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5f);
                container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                container.findViewById(R.id.record_video).setVisibility(View.GONE);
                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                container.findViewById(R.id.ll_video_setting).setVisibility(View.GONE);
                initTextSwitcher();//音频模式
                two_line_lyricview.setVisibility(View.GONE);

            }

        } else if (id == R.id.record_btn_hechang) {
            // Moves a solo mode to its invite pair in the same media; other modes ignore the tap.
            if (!v.isSelected()) {
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                } else {
                    return;
                }
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.12f, 1f).setDuration(500).start();
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.12f, 1f).setDuration(500).start();
                v.setSelected(true);
                record_btn_duchang.setSelected(false);
            }
        } else if (id == R.id.record_btn_duchang) {
            // Moves an invite mode back to solo; other modes show a toast.
            if (!v.isSelected()) {
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else {
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast2);
                    return;
                }
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 1f).setDuration(500).start();
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 1f).setDuration(500).start();
                v.setSelected(true);
                record_btn_hechang.setSelected(false);
            }
        } else if (id == R.id.record_btn_heping) {
            // Choosing a split layout restarts the split animation with that layout's range.
            if (!v.isSelected()) {
                v.setSelected(true);
                record_btn_duping.setSelected(false);
                mEndSplit = 0.33333334f;
                isCycle = true;
                SPLIT_GAP = 0.015f;
                beginFenPinAnimator();
            }
        } else if (id == R.id.record_btn_duping) {
            if (!v.isSelected()) {
                v.setSelected(true);
                record_btn_heping.setSelected(false);
                mEndSplit = 1f;
                isCycle = true;
                SPLIT_GAP = 0.05f;
                beginDuZhangAnimator();
            }
        } else if (id == R.id.record_btn_finish) {
            // Finishing needs more than one second of playback, with the lead-in not counted in a
            // slice; a drag in progress blocks it.
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            long playedTime = endTime > 0 ? (mSongStudio.playedTime() - KShareApplication.OFFSET_TIME) : mSongStudio.playedTime();
            if (mSongStudio != null && playedTime > 1000) {
                showFinishPopupWindow();
            }
            UmengManager.get().onEvent("SING_FINISH");
        } else if (id == R.id.record_btn_rerecord) {//重唱
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            // Re-recording is offered once the engine has left status 0.
            if (mSongStudio.status != 0) {
                showReRecordDialog();
            }
            UmengManager.get().onEvent("SING_RESTART");
        } else if (id == R.id.record_btn_stop) {
            ULog.d("RecordMusicFragment", "record_btn_stop");
            if (mSongStudio.status == 3) {
                pauseRecord(true);
            } else if (mSongStudio.status == 4) {
                ULog.d("RecordMusicFragment", "record_btn_stop");
                resumeRecord();
            }
        } else if (id == R.id.record_btn_tonging) {
            if (tongingPopupWindow != null) {
                tongingPopupWindow.showOrDismissAudioProcess();
            }
        } else if (id == R.id.record_btn_original) {//原唱、伴唱切换
            // The original track can be toggled only in status 3; the toggle view follows the
            // engine state.
            if (mSongStudio != null) {
                if (mSongStudio.status == 3) {
                    isOriginal = !isOriginal;
                    mSongStudio.enableOriginalType(isOriginal ? 1 : 0);
                    setOriginal(isOriginal ? 1 : 0);
                }
            }
        } else if (id == R.id.ll_record_btn_filter) {//滤镜美化
            setGoneAdcancedSetting();
            showOrDismissFilter();
        } else if (id == R.id.ll_record_btn_changeface) {//改脸
        } else if (id == R.id.record_bg_face) {//带遮罩的区域
            showVideoSettingBar();

            if (record_horizontal_scrollview != null && record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
                record_horizontal_scrollview.setVisibility(View.GONE);
                if (container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE) {
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if (change_face_parent != null && change_face_parent.getVisibility() == View.VISIBLE) {
                change_face_parent.setVisibility(View.GONE);
                if (container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE) {
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if (tongingPopupWindow != null) {
                tongingPopupWindow.dismissAudioProcess();
            }

        } else if (id == R.id.head_back) {//返回
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            giveUprecord();
        } else if (id == R.id.record_report_btn) {
            // The pitch toggle item appears only for songs with pitch data.
            KMenu kMenu_close_score = new KMenu(R.id.menu_close_score, ((!mScoreView.isVisible()) ? "打开" : "关闭") + "音准器", null);
            KMenu kMenu_feedback = new KMenu(R.id.menu_feedback_lyric_not_in_order, "音准器、伴奏、歌词对不齐", null);
            KMenu kMenu_feedback_low = new KMenu(R.id.menu_feedback_lyric_low, "伴奏质量差", null);
            KMenu kMenu_feedback_error = new KMenu(R.id.menu_feedback_lyric_error, "歌词错误", null);
            KMenu kMenu_feedback_error_beat = new KMenu(R.id.menu_feedback_lyric_error_beat, "歌词错拍", null);
            KMenu kMenu_feedback_error_other = new KMenu(R.id.menu_feedback_lyric_error_other, "其他", null);
            List<KMenu> feedbackSubMenu = new ArrayList<>();
            feedbackSubMenu.add(kMenu_feedback);
            feedbackSubMenu.add(kMenu_feedback_low);
            feedbackSubMenu.add(kMenu_feedback_error);
            feedbackSubMenu.add(kMenu_feedback_error_beat);
            feedbackSubMenu.add(kMenu_feedback_error_other);
            KMenu kMenu_total_feedback = new KMenu(R.id.menu_feedback, "反馈问题", feedbackSubMenu);
            List<KMenu> menuItems = new ArrayList<>();
            if (mSong.hasPitch) {
                menuItems.add(kMenu_close_score);
            }
            menuItems.add(kMenu_total_feedback);
            DialogUtil.showBottomMenuDialog(getActivity(), menuItems, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    // Hiding pitch fades the lyric out, moves it to the middle after 500 ms and
                    // shows the title; showing pitch moves the lyric lower and shows the score
                    // bar.
                    if (id == R.id.menu_close_score) {
                        if (mScoreView.isVisible()) {
                            mScoreView.hide();
                            twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1.0f, 0.0f));
                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricScrollViewCenter();
                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                                }
                            }, 500);
                            showTitle();
                        } else {
                            mScoreView.show();
                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricVideoTop();
                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                                }
                            }, 500);
                            showScoreRecorder();
                        }
                        return;
                    }

                    if (id == R.id.menu_feedback_lyric_not_in_order) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_low) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error_beat) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error_other) {
                        sendFeedBackToServer(id);
                    }
                }
            });
        } else if (id == R.id.ll_btn_camera_switch) {//前后切换摄像头
            switchCamera();
        } else if (id == R.id.download_button) {
            // Unselected means the tracks are ready: with audio permission recording starts and
            // is_hechang follows the mode button. Selected only retries a failed download.
            if (!v.isSelected()) {
                if (CameraUtil.openAudioAccess(getActivity())) {
                    initRecordingView(container);
                    if (record_btn_hechang.isSelected())
                        mSong.is_hechang = true;
                    else
                        mSong.is_hechang = false;
                    if (mSong.is_invite || mSong.is_hechang) {
                        container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                    }
                    UmengManager.get().onEvent("SING_START");
                } else {
                    ToastUtil.toast(getActivity(), "无法获取录音权限");
                    return;
                }
            } else {
                if (isDownloadFail)
                    getRecordSong();
            }
        } else if (id == R.id.buttom_btn_filter) {
            // The filter tab opens at level 0; the other tabs open at their current level.
            setButtomBtn(v, 0);
        } else if (id == R.id.buttom_btn_nenfu) {
            setButtomBtn(v, newfuNum);
        } else if (id == R.id.buttom_btn_dayan) {
            setButtomBtn(v, dayanNum);
        } else if (id == R.id.buttom_btn_shoulian) {
            setButtomBtn(v, shoulianNum);
            newfu5.setVisibility(View.GONE);
            gaoji.setVisibility(View.VISIBLE);
        } else if (id == R.id.newfu0) {
            setNumBtn(0);
        } else if (id == R.id.newfu1) {
            setNumBtn(1);
        } else if (id == R.id.newfu2) {
            setNumBtn(2);
        } else if (id == R.id.newfu3) {
            setNumBtn(3);
        } else if (id == R.id.newfu4) {
            setNumBtn(4);
        } else if (id == R.id.newfu5) {
            setNumBtn(5);
        } else if (id == R.id.gaoji) {
        } else if (id == R.id.record_btn_jiege) {
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            showInterceptSongView();
            isfristRerecording = false;
        } else if (id == R.id.record_btn_echo) {
            // Echo toggles only with a headset on a supported device. The new value becomes the
            // saved preference, but the engine never receives echo in add-video mode.
            if (OpenSLConfig.getInstance().isSupport() && isHeadPhone) {
                //检查低延时状态
                if (OpenSLConfig.getInstance().isSamsung() && !OpenSLConfig.getInstance().isSamsungLowLatency() && !OpenSLConfig.getInstance().hasSetSamsungLowLatency()) {
                    Toaster.showLongAtCenter(getActivity(), R.string.samsung_low_lacenty);
                }
                songStudioHeadPhone = !songStudioHeadPhone;
                changeHeadStatus(songStudioHeadPhone, true, mLastSongStudioEchoSet);
                mLastSongStudioEchoSet = songStudioHeadPhone;
                PreferencesUtils.savePrefBoolean(getActivity(), "record_echo_v2", mLastSongStudioEchoSet);
                if (isAddVideo) {
                    songStudioHeadPhone = false;
                }
                if (mSongStudio != null) {
                    mSongStudio.setHeadSetPlug(songStudioHeadPhone);
                }
            } else {
                showHeadsetTip(getString(R.string.echo_tips_no_head), 2000L);
            }
        } else if (id == R.id.iv_intercept_close) {
            closeInterceptSongView();
            resumeRecord();
        } else if (id == R.id.tv_sing_holonomy) {
            // Whole song: clears the range and loop and restores the full length. isClickRecord
            // marks the coming stop as the user's, so the old take's end does not finish the
            // recording.
            isLoop = false;
            startLine = -1;
            endLine = -1;
            startTime = 0;
            endTime = 0;
            totalTime = duration;
            isClickRecord = true;
            if (mLyricView instanceof KalaOKLyricView)
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            else
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            setJieGe();
        } else if (id == R.id.tv_sing_loop) {
            // Rows come from marker positions: start row is top y / textItemHeight, end row bottom
            // y / textItemHeight minus one. Example with 120 px rows: top at 60 and bottom at 300
            // select rows 0 to 1.
            isLoop = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = ((int) (rl_bottom.getY() / textItemHeight)) - 1;
            setJieGe();
        } else if (id == R.id.tv_sing_intercept) {
            isLoop = false;
            isClickRecord = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = ((int) (rl_bottom.getY() / textItemHeight)) - 1;
            setJieGe();
        } else if(id == R.id.tv_skipheader) {
            // Seeks to one second before the first line, then hides the banner.
            seekTo(mHeaderTime);
            jumpHeader(false);
            dismissJumpHeader();
        } else if(id == R.id.tv_skipfooter) {
            // Jumps to 300 ms before the end, so the take reaches its end almost at once.
            mSongStudio.pause();
            double ajustedTime = ajustTime(totalTime - 300L);
            try {
                mSongStudio.seekToTime(ajustedTime, 0L);
                mSongStudio.resume();
                needSkipToEnd = false;
                dismissJumpFooter();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        } else if(id == R.id.iv_skipheader) {
            dismissJumpHeader();
        } else if(id == R.id.iv_skipfooter) {
            dismissJumpFooter();
        } else if(id == R.id.rl_hechang_cover) {
            rl_hechang_cover.setVisibility(View.INVISIBLE);
            record_txt_audio.setVisibility(View.VISIBLE);
        }
        //显示或者隐藏联唱遮罩图层
        if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
    }

    private void setGoneAdcancedSetting() {
        container.findViewById(R.id.rl_filter_top).setVisibility(View.VISIBLE);
        container.findViewById(R.id.rl_advanced_setting).setVisibility(View.GONE);
    }

    private void showOrDismissChangeFaceView() {
        record_horizontal_scrollview.setVisibility(View.GONE);
        if (change_face_parent.getVisibility() == View.GONE) {
            change_face_parent.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
            return;
        }
        change_face_parent.setVisibility(View.GONE);
    }

    private void initViewChangeFace() {
        ll_change_face_buttons = (LinearLayout) container.findViewById(R.id.ll_change_face_buttons);
        mHorizontalScrollView = (HorizontalScrollView) container.findViewById(R.id.hsc_change_face_buttons);
        mHorizontalScrollView.setSmoothScrollingEnabled(true);
        change_face_pager = (NoPreloadViewPager) container.findViewById(R.id.change_face_pager);
    }

    private void initDataChangeFace() {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
    }

    /**
     * Prepares the face catalogue: adds a recent group built from the stored selection, draws one
     * tab per group (the second uses icon_c and is preselected), merges the saved selection into
     * the star group and sets the face button image, then checks downloads on a worker thread.
     */
    private void disposeDataChangeFace(final ChangeFaceList.Content.Result result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (result == null) {
            return;
        }
        int size = result.faces.size();
        zipsSelectList = (ChangeFaceCacheSelect)SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_zip_list");
        if (zipsSelectList == null) {
            zipsSelectList = new ChangeFaceCacheSelect();
        }
        for (int i = 0; i < zipsSelectList.mList_select_zips.size(); i++) {
            zipsSelectList.mList_select_zips.get(i).isSelect = false;
        }
        if (size != 0) {
            // The recent group is added only when the first group is not already one; starfacepos
            // shifts with the insert, so 2 becomes 3.
            if (!"常用".equals(result.faces.get(0).title)) {
                ChangeFaceList.Content.Result.Face score = new ChangeFaceList.Content.Result.Face();
                score.title = "常用";
                score.icon = "http://mediacdn.example/Uploads/starimg/recent.png";
                score.icon_c = "http://mediacdn.example/Uploads/starimg/recent_c.png";
                score.zips = zipsSelectList.mList_select_zips;

                result.faces.add(0, score);
                result.starfacepos += 1;
                size += 1;
            }
        }
        ll_change_face_buttons.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView v = new ImageView(getActivity());
            if (i == 1) {
                Glide.with(getActivity()).load(result.faces.get(i).icon_c).into(v);
                change_face_pager.setCurrentItem(1);
            } else {
                Glide.with(getActivity()).load(result.faces.get(i).icon).into(v);
            }

            RelativeLayout relativeLayout = new RelativeLayout(getActivity());
            relativeLayout.addView(v);
            ll_change_face_buttons.addView(relativeLayout);

            ViewGroup.LayoutParams layoutParams1 = relativeLayout.getLayoutParams();
            layoutParams1.height = DisplayUtils.dip2px(getActivity(), 49.0F);
            // Each tab is a fifth of the display wide and 49 dp tall, with a centered 30 dp icon.
            layoutParams1.width = DisplayUtils.getDisplayWidth(getActivity()) / 5;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.height = DisplayUtils.dip2px(getActivity(), 30.0F);
            layoutParams.width = DisplayUtils.dip2px(getActivity(), 30.0F);
            final int j = i;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    change_face_pager.setCurrentItem(j);
                }
            });
        }

        if (result.withstarface == 1) {
            if (mChangefaceCacheSelect != null && mChangefaceCacheSelect.mList_select_zips.size() > 0) {
                for (int i = 0; i < mChangefaceCacheSelect.mList_select_zips.size(); i++) {
                    mChangefaceCacheSelect.mList_select_zips.get(i).isSelect = false;
                }
                if (result.faces.size() > result.starfacepos) {
                    result.faces.get(result.starfacepos).zips.addAll(0, mChangefaceCacheSelect.mList_select_zips);
                }
            }
        }

        // Icon priority: the activity's chosen zip, then the song's recommended face, then the
        // default drawable.
        if (((RecordFragmentActivity) getActivity()).zip != null) {
            Glide.with(getActivity()).load(((RecordFragmentActivity) getActivity()).zip.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
        } else {
            if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                Glide.with(getActivity()).load(mChangeFaceSong.recommend_face.icon).into((ImageView) container.findViewById(R.id.record_btn_changeface));
            } else {
                ((ImageView) container.findViewById(R.id.record_btn_changeface)).setImageResource(R.drawable.luzhi_change_face_icon);
            }
        }

        ULog.d("testChangeFaceDisponse", "  开始处理数据");
        // The MD5 checks read files, so this runs off the main thread. UPDATE_CHANGE_FACE_UI tells
        // the UI that statuses are ready. It is sent only while the activity is live and the
        // fragment is not finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < result.faces.size(); i++) {
                    // The star group gets the recommended face, then cancel (type 1) and restore
                    // (type 2) at the front, so restore ends up first; other groups only get
                    // cancel.
                    if (result.withstarface == 1 && i == result.starfacepos) {
                        if (mChangeFaceSong != null && !TextUtils.isEmpty(mChangeFaceSong.recommend_face.icon)) {
                            result.faces.get(i).zips.add(0, mChangeFaceSong.recommend_face);
                        }
                        ChangeFaceList.Content.Result.Face.Zip cancelzip = new ChangeFaceList.Content.Result.Face.Zip();
                        cancelzip.type = 1;
                        ChangeFaceList.Content.Result.Face.Zip restorezin = new ChangeFaceList.Content.Result.Face.Zip();
                        restorezin.type = 2;
                        result.faces.get(i).zips.add(0, cancelzip);
                        result.faces.get(i).zips.add(0, restorezin);
                    } else {
                        ChangeFaceList.Content.Result.Face.Zip cancelzip = new ChangeFaceList.Content.Result.Face.Zip();
                        cancelzip.type = 1;
                        result.faces.get(i).zips.add(0, cancelzip);
                    }
                    // A zip counts as downloaded only when the local file exists and its MD5 matches
                    for (int index = 0; index < result.faces.get(i).zips.size(); index++) {
                        String zipName = CommonUtil.getChangeFaceDir() + "star/" + result.faces.get(i).zips.get(index).id + ".zip";
                        if (fileIsExists(zipName) && result.faces.get(i).zips.get(index).md5.equals(FileUtils.getFileMD5(zipName))) {
                            result.faces.get(i).zips.get(index).status = 2;
                        } else {
                            result.faces.get(i).zips.get(index).status = 0;
                        }
                    }
                }
                ULog.d("testChangeFaceDisponse", "数据处理完成");
                if (getActivity() != null && !getActivity().isFinishing() && !isFinish) {
                    mHandler.sendEmptyMessage(UPDATE_CHANGE_FACE_UI);
                }
            }
        }).start();
    }

    /**
     * Only ref 10 opens the star picker, reusing one instance; its finish callback hides it
     * through this transaction object.
     */
    private void loadFragment(int ref) {
        if (ref == 10) {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideFragments(transaction);
            container.findViewById(R.id.switch_star_content).setVisibility(View.VISIBLE);
            if (mStarAssortmentFragment == null) {
                mStarAssortmentFragment = StarAssortmentFragment.newInstance(changeFaceList_star.content.result.faces);
                transaction.add(R.id.switch_star_content, mStarAssortmentFragment);
            } else {
                transaction.show(mStarAssortmentFragment);
            }
            mStarAssortmentFragment.setOnStarAssortmentListener(new StarAssortmentFragment.OnStarAssortmentListener() {
                @Override
                public void onFinish() {
                    hideFragments(transaction);
                }

                @Override
                public void onSelectStar(ChangeFaceList.Content.Result.Face.Zip zip) {
                }
            });
            transaction.commit();
        }
    }

    public void hideFragments(FragmentTransaction transaction) {
        if (mStarAssortmentFragment != null) {
            container.findViewById(R.id.switch_star_content).setVisibility(View.GONE);
            transaction.hide(mStarAssortmentFragment);
        }
    }

    public boolean isVisibleStarContent() {
        return container.findViewById(R.id.switch_star_content).getVisibility() == View.VISIBLE;
    }

    /**
     * Also false when checking the path throws.
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Selecting a tab clears the others and applies its level; the gaoji button is hidden and the
     * sixth level button shown.
     */
    private void setButtomBtn(View v, int i) {
        setGoneAdcancedSetting();
        gaoji.setVisibility(View.GONE);
        newfu5.setVisibility(View.VISIBLE);
        if (!v.isSelected()) {
            buttom_btn_filter.setSelected(false);
            buttom_btn_nenfu.setSelected(false);
            buttom_btn_dayan.setSelected(false);
            buttom_btn_shoulian.setSelected(false);
            gaoji.setSelected(false);
            v.setSelected(true);
            setNumBtn(i);
        }
    }

    /**
     * The filter tab shows the filter strip. Other tabs show the level row, the newfu tab also
     * applies the level as the beauty filter, and child i of the row is highlighted.
     */
    private void setNumBtn(int i) {
        if (buttom_btn_filter.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("滤镜");
            container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.VISIBLE);
            container.findViewById(R.id.newfu_scrollview).setVisibility(View.GONE);
            return;
        }
        container.findViewById(R.id.record_horizontal_scrollview).setVisibility(View.GONE);
        container.findViewById(R.id.newfu_scrollview).setVisibility(View.VISIBLE);

        if (buttom_btn_nenfu.isSelected()) {
            ((TextView) container.findViewById(R.id.buttom_btn_title)).setText("嫩肤");
            newfuNum = i;
            changeBeautiful(newfuNum);
        }

        LinearLayout newfu_layout = ((LinearLayout) container.findViewById(R.id.newfu_layout));

        for (int j = 0; j < newfu_layout.getChildCount(); j++) {
            if (j == i) {
                newfu_layout.getChildAt(j).setSelected(true);
            } else {
                newfu_layout.getChildAt(j).setSelected(false);
            }
        }
    }

    /**
     * Saves the list index of the current filter, -1 when none is chosen.
     */
    private void saveRecordFilter() {
        if (filterList != null) {
            PreferencesUtils.savePrefInt(getActivity(), "filter_id", filterList.indexOf(lastfilter));
        }
    }

    /**
     * User-confirmed finish: ends loop mode, hides the score surface, shows a loading dialog and
     * stops the engine. The engine's end status then reaches RECORD_FINISH through the listener
     * installed by beginRecord.
     */
    public void stopRecord() {
        ULog.d("RecordMusicFragment", "stopRecord");
        isLoop = false;

        if (getActivity() != null) {
            if (mScoreView != null) {
                mScoreView.surfaceGone();
            }
            dialog = new ProgressLoadingDialog(getActivity(), "准备回放...");
            dialog.show();
        }

        if (mSongStudio != null) {
            if (mRecordSongStatus.isVideo()) {
                mSongStudio.stopLocal(false);
            } else {
                mSongStudio.stopVivoKaraoke();
                mSongStudio.stop();
            }
        }
    }

    private void saveRecord() {
        ULog.d("RecordMusicFragment", "saveRecord");
        handleMessage(3008);
    }

    /**
     * Pauses while asking. Confirm reports singing time, hides the footer banner, marks the coming
     * stop as the user's and starts again: video after a 3-second countdown, audio at once with
     * skipPause for one second. Cancel resumes.
     */
    private void showReRecordDialog() {
        String message;
        if (this.isAddVideo) {
            message = getString(R.string.rerecord_alert_info_addvideo);
        } else {
            message = getString(R.string.rerecord_alert_info);
        }

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(message)
                .setPositiveButton("重录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        trySendSingTimeLog();

                        dismissJumpFooter();
                        isClickRecord = true;
                        if (mRecordSongStatus.isVideo()) {
                            startRecord(3);
                        } else {
                            skipPause = true;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    skipPause = false;
                                }
                            }, 1000);
                            startRecord(0);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resumeRecord();
                    }
                })
                .create()
                .show();
        pauseRecord(false);
    }

    /**
     * Maps the menu id to a configured URL key and posts the song uid; unknown ids or an empty URL
     * send nothing. The request runs on a new thread, results arrive on the main thread and the
     * subscription is kept for onDestroy.
     */
    public void sendFeedBackToServer(int id) {
        if (mSong != null && !TextUtils.isEmpty(mSong.uid)) {
            String feedBackUrl = null;
            if (id == R.id.menu_feedback_lyric_not_in_order) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_bzunalign");
            } else if (id == R.id.menu_feedback_lyric_low) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_lowquality");
            } else if (id == R.id.menu_feedback_lyric_error) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_lyrc_error");
            } else if (id == R.id.menu_feedback_lyric_error_beat) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_lyrc_unalign");
            } else if (id == R.id.menu_feedback_lyric_error_other) {
                feedBackUrl = UrlManager.get().getUrlByKey("feedback_banzou_other");
            }

            if (TextUtils.isEmpty(feedBackUrl)) {
                return;
            }

            Subscription subscription = NetClient.getApi().feedback(feedBackUrl, mSong.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Subscriber<BaseResp>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (e != null) {
                                    ToastUtil.toast(getActivity(), "网络访问错误");
                                    LogUtil.exception(e);
                                }
                            }
                        }

                        @Override
                        public void onNext(BaseResp baseResp) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                if (baseResp.isSuccess(getActivity())) {
                                    ToastUtil.toast(getActivity(), "反馈成功");
                                }
                            }
                        }
                    });

            mSubscriptions.add(subscription);
        }
    }

    /**
     * Applies a range choice: hides the header banner, hides pitch and centers the lyric for a
     * slice or shows them otherwise, closes the panel and starts a new take with skipPause for one
     * second.
     */
    private void setJieGe() {
        jumpHeader(false);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (isSlice()) {
                    if (mSong.hasPitch) {
                        mScoreView.hide();
                        showTitle();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricScrollViewCenter();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                } else {
                    if (mSong.hasPitch) {
                        mScoreView.show();
                        showScoreRecorder();
                    }
                    if (mRecordSongStatus.isVideo()) {
                        showTwoLineLyricVideoTop();
                        twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0F, 1.0F));
                    }
                }
            }
        });
        closeInterceptSongView();
        skipPause = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                skipPause = false;
            }
        }, 1000);
        startRecord(0);
    }

	/**
	 * 开始录音
	 */
	private void startRecord(final int timmerDelaySecond) {
		// Starts a take now (0) or after a countdown. Video waits for initVideo; hechang and
		// invite modes lose the range option. The engine is refreshed and a new tuning popup made
		// each time. With 0 the slice is applied, the engine restarted and the score reset. The
		// header banner is offered only for audio without a slice.
		if (getActivity() == null || getActivity().isFinishing()) return;
		if (mRecordSongStatus.isVideo() && !hasInitVideo) return;
		if (mRecordSongStatus.isInvite() || mRecordSongStatus.isHechang()) {
			isShowJieGe = false;
		}
		initSongStudio();
		ULog.out("startRecord:" + mSong.audioFileURL);

		tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);


		ULog.d("RecordMusicFragment", "startRecord: " + timmerDelaySecond + "; isLowLatency: " + isLowLatency);
		if (timmerDelaySecond == 0) {
			setSlice(startLine, endLine);

			if (isReRecord) {
				// Re-records reuse the stored cut times when both are set, over what setSlice
				// applied.
				if (startTime > 0 && endTime > 0) {
					mSongStudio.setSlice(true, (startTime - KShareApplication.OFFSET_TIME) / 1000f, (endTime) / 1000f);
				}
			}
			ULog.out("startRecord:" + startLine + "-" + endLine);

			callreRecord();
			if (mScoreView.getData() != null) {
				ULog.out("initPitchData重录");
				mScoreView.reStart();
			}
		} else {
			timerBeginRecord(false, timmerDelaySecond);
		}
		if (mRecordSongStatus.isVideo() || mSongStudio.isSlice()) {
			jumpHeader(false);
		} else {
			ULog.d("RecordMusicFragment", "");
			jumpHeader(true);
		}
	}

	/**
	 * Pauses while asking; confirm finishes the activity, cancel resumes the take.
	 */
	private void giveUprecord() {
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(getString(com.velvivex.ksing.R.string.exit))
				.setMessage(getString(R.string.record_exit_alert_info))
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (RecordMusicFragment.this != null) {
									if (RecordMusicFragment.this.getActivity() != null) {
										RecordMusicFragment.this.getActivity().finish();
									}
								}
							}
						}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resumeRecord();
					}
				})
				.create().show();

		pauseRecord(false);
	}

	private void getLyricNet(String url) {
		if ("".equals(url) || url == null) {
			ULog.d("RecordMusicFragment", "歌词url为空");
		}
	}

	/**
	 * Swaps the lyric view for a plain text block; tapping the text hides it.
	 */
	private void initNetLyric(String processString) {
		if (mLyricNetView == null || mLyricNetTextView == null || mShowNetLyricButton == null) return;
		mShowNetLyric = true;
		((View) mLyricView).setVisibility(View.INVISIBLE);
		mShowNetLyricButton.setVisibility(View.GONE);
		mLyricNetTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.GONE);
				mShowNetLyricButton.setVisibility(View.GONE);
			}
		});
		mShowNetLyricButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLyricNetView.setVisibility(View.VISIBLE);
				mShowNetLyricButton.setVisibility(View.GONE);
			}
		});
		mLyricNetTextView.setText(processString);
	}

	/**
	 * Places the two-line lyric 65 dp from the top, transparent until a fade shows it.
	 */
	private void showTwoLineLyricScrollViewCenter() {
		two_line_lyricview.setAlpha(0);
		two_line_lyricview.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 65f), 0, 0);
	}

	/**
	 * Places the two-line lyric 165 dp from the top, lower than the centered position, transparent
	 * until faded in.
	 */
	private void showTwoLineLyricVideoTop() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) two_line_lyricview.getLayoutParams();
		layoutParams.setMargins(0, DisplayUtils.dip2px(getActivity(), 165f), 0, 0);
		two_line_lyricview.setAlpha(0);
	}

	/**
	 * Fades the title out and the score bar in, and puts the marker at S.
	 */
	private void showScoreRecorder() {
		head_title.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1f, 0f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
		moveS(GLScoreView.ScoreListener.Achievement.S.mIndex);
	}

	/**
	 * Places the marker at a share of the bar width minus 30 dp: S at 3/4, SS at 5/6, SSS at 11/12
	 * less 5 dp. The first placement jumps, later ones animate. Example: width 600 puts S at 450
	 * minus 30 dp; other indices leave only the 30 dp shift.
	 */
	private void moveS(int achievement) {
		int width = rl_pb.getWidth();
		int offx = 0;
		switch (achievement) {
			case 5:
				offx = (int) (width * (3 / 4f));
				tv_s.setText(GLScoreView.ScoreListener.Achievement.S.name());
				break;
			case 6:
				offx = (int) (width * (5 / 6f));
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SS.name());
				break;
			case 7:
				offx = (int) (width * (11 / 12f)) - DisplayUtils.dip2px(getActivity(), 5f);
				tv_s.setText(GLScoreView.ScoreListener.Achievement.SSS.name());
				break;
		}
		offx -= DisplayUtils.dip2px(getActivity(), 30f);
		if (ll_s.getTranslationX() == 0f) {
			ll_s.setTranslationX(offx);
		} else {
			scoreRecorderSAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", ll_s.getTranslationX(), offx));
		}
		ll_s.setVisibility(View.VISIBLE);
	}

	private void showTitle() {
		head_title.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.VISIBLE);
		titleAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
		scoreRecorderAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1f, 0f));
	}

	/**
	 * Add-video only centers the lyric; songs with pitch and no slice download the pitch file;
	 * otherwise the lyric fades in and the pitch view hides.
	 */
	private void initPitchData() {
		//有视频
		if (isAddVideo) {
			//视频有特殊动画
			two_line_lyricview.postDelayed(new Runnable() {
				@Override
				public void run() {
					showTwoLineLyricScrollViewCenter();
					twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));

				}
			}, 1000);
			return;
		} else if (null != mSong && mSong.hasPitch && !isSlice()) {
			downloadPitchPath();
			ULog.out("是否有音调文件:" + mSong.hasPitch + "--------" + mSong.pitchPath);
			return;
		} else {
			twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", two_line_lyricview.getAlpha(), 1f));
			mScoreView.hide();
		}
	}

	/**
	 * Decodes the pitch file, parses it on a worker thread against the first lyric line's start,
	 * then attaches it on the UI thread and shows the score bar. Empty files and parse errors
	 * leave the view without data.
	 */
	private void downloadPitchPath() {
		PitchDownloadManager.get().loadPitchFromUrl(getActivity(), mSong.pitchPath, new PitchDownloadManager.OnLoadListener() {
			@Override
			public void onLoadSuccess(File file) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				byte[] allByte = FileUtils.getFileBytes(file.getAbsolutePath());
				if(allByte==null){
					return;
				}
				final String finalPitchContent = ACDec.decodeLyric(allByte);
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null || getActivity().isFinishing()) return;
						try {
							GLScoreView.MusicScoreCriteria pitchs = GLScoreView.parse(finalPitchContent,
									((Sentence) LyricManager.getInstance().getCurrentLyric().getSentences().get(0)).getTimeStart());
							mSong.pitchContent = finalPitchContent;
							initScoreDetail(new Runnable() {
								@Override
								public void run() {
									if (getActivity() == null || getActivity().isFinishing()) return;
									mScoreView.attachData(pitchs, LyricManager.getInstance().getCurrentLyric(), mSong.is_invite, mSong.sentenceScore);
									showScoreRecorder();
									mScoreView.show();
									initPitchUi();
								}
							});
						} catch (Exception e) {
							LogUtil.exception(e);
						}
					}
				}).start();
			}

			@Override
			public void onLoadFail(String error) {
				if (getActivity() == null || getActivity().isFinishing()) return;
				ToastUtil.toastD(getActivity(), "Pitch 下载失败 : " + error);
			}
		});

	}

	private void initPitchUi() {
		showTwoLineLyricVideoTop();
		two_line_lyricview.postDelayed(new Runnable() {
			@Override
			public void run() {
				twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
			}
		}, 1000);
	}

	/**
	 * Shows a message in place of lyrics; setting an empty string clears it.
	 */
	private void setError(String string) {
		if (mLyricView != null) {
			ULog.d("RecordMusicFragment", string);
			if (mLyricView instanceof KalaOKLyricView) {
				((KalaOKLyricView) mLyricView).setError(string);
			} else {
				((LyricView) mLyricView).setError(string);
			}
			((View) mLyricView).postInvalidate();
		}
	}

	/**
	 * Makes this view the only render of the lyric controller and draws the lyric at startTime.
	 */
	private void bindLyricRender() {
		if (mLyricView == null) return;
		LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
		LyricController.getInstance().clearRender();
		LyricController.getInstance().addRender(mLyricView);
		((View) mLyricView).postInvalidate();
		LyricController.getInstance().updateByTime(startTime, isLowLatency ? false : true);
	}

	/**
	 * Pauses while asking; confirm stops the engine, which then finishes through RECORD_FINISH.
	 */
	private void showFinishPopupWindow() {
		new AlertDialog.Builder(getActivity())
				.setCancelable(false)
				.setTitle(getString(R.string.wanchang))
				.setMessage(getString(R.string.alert_record_end))
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								stopRecord();
							}
						}
				)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						resumeRecord();
					}
				})
				.create().show();
		pauseRecord(false);
	}

	/**
	 * 暂停录音
	 */
	private void pauseRecord(boolean intercept) {
		// intercept becomes isCanSeek, so dialog pauses (false) block lyric seeks until
		// resumeRecord. The button changes to its start look once per pause.
		if (mScoreView != null) {
			mScoreView.pause();
		}
		isCanSeek = intercept;
		ULog.d("RecordMusicFragment", "pauseRecord");
		// status 3: recording
		if (mSongStudio == null || mSongStudio.status != 3) return;
		View stopBtn = container.findViewById(R.id.record_btn_stop);
		if (!stopBtn.isSelected()) {
			stopBtn.setSelected(true);
			TextView button = (TextView) stopBtn;
			Drawable drawable = getResources().getDrawable(R.drawable.record_btn_start);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(null, drawable, null, null);
			button.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
			button.setText("开始");

			((TextView) container.findViewById(R.id.record_status)).setText("暂停中");
			((ImageView) container.findViewById(R.id.record_status_icon)).setImageResource(R.drawable.icon_record_status_stop);
		}
		pauseLyric();
		mSongStudio.pause();
		if (mVideoInput != null) {
			mVideoInput.pause();
		}
	}

	/**
	 * Reverses the button change made by pauseRecord; does nothing when not paused.
	 */
	private void resumeRecordUI() {
		View stopBtn = container.findViewById(R.id.record_btn_stop);
		if (stopBtn.isSelected()) {
			stopBtn.setSelected(false);
			TextView button = (TextView) stopBtn;
			Drawable drawable = getResources().getDrawable(R.drawable.record_btn_stop);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(null, drawable, null, null);
			button.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.record_btn_drawable_padding));
			button.setText("暂停");

			((TextView) container.findViewById(R.id.record_status)).setText("录制中");
			((ImageView) container.findViewById(R.id.record_status_icon)).setImageResource(R.drawable.ic_recording_shape);

		}
	}

	/**
	 * Low-latency audio resumes by seeking to the current time, shifted by the slice start, before
	 * resuming. Example: engine at 3000, startTime 20000, lead-in 6000 seeks to 17.000 s.
	 */
	private void resumeSongStudio() {
		if (mSongStudio == null) return;
		if (isLowLatency() && !mRecordSongStatus.isVideo()) {
			int currentTime = (int) mSongStudio.getCurrentPlaybackTime();

			double offsetStartTime;
			//影响音频结束判定
			if (startLine != -1) {
				offsetStartTime = startTime - KShareApplication.OFFSET_TIME;
				currentTime = (int) (currentTime + offsetStartTime);
			}
			double seekTime = ajustTime(currentTime);
			try {
				mSongStudio.seekToTime(seekTime, 0L);
				mSongStudio.resume();
			} catch (Exception e) {
				LogUtil.exception(e);
			}
		} else {
			mSongStudio.resume();
		}

		playLyric();
		ULog.d("RecordMusicFragment", "input update: resumeSongStudio");
	}

	/**
	 * canPlay only refreshes the button. Otherwise a paused video take first counts down 5
	 * seconds.
	 */
	private void resumeRecord(boolean canPlay) {
		isCanSeek = true;
		if (mScoreView != null) {
			mScoreView.play();
		}
		if (canPlay) {
			resumeRecordUI();
		} else {
			ULog.d("RecordMusicFragment", "resumeRecord: " + mVideoInput);
			//录视频 (status 4: prepared)
			if (mRecordSongStatus.isVideo() && mSongStudio != null && mSongStudio.status == 4) {
				timerBeginRecord(true, 5);
				return;
			}
			resumeSongStudio();
			resumeRecordUI();
		}
	}

	private void resumeRecord() {
		ULog.d("RecordMusicFragment", "resumeRecord");
		resumeRecord(false);
	}

	/**
	 * Registered in onResume and removed in onPause; the null check prevents a second
	 * registration.
	 */
	private void registerGiveUpReceive() {
		if (mGiveUpReceiver != null) return;
		mGiveUpReceiver = new RecorderGiveUpReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("record_give_up_show");
		intentFilter.addAction("record_give_up_cannel");
		getActivity().registerReceiver(mGiveUpReceiver, intentFilter);
	}

	private void unregisterGiveUpReceive() {
		if (mGiveUpReceiver == null) return;
		getActivity().unregisterReceiver(mGiveUpReceiver);
		mGiveUpReceiver = null;
	}

	/**
	 * Same guard for the headset receiver, registered for HEADSET_PLUG.
	 */
	private void initHeadSetReceive() {
		if (headsetPlugReceiver == null) {
			headsetPlugReceiver = new HeadsetPlugReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.HEADSET_PLUG");
			getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
			ULog.d("RecordMusicFragment", "registerReceiver");
		}
	}

	private void unregisterReceiver() {
		if (headsetPlugReceiver == null) return;
		getActivity().unregisterReceiver(headsetPlugReceiver);
		headsetPlugReceiver = null;
	}

	public boolean isHeadPhone() {
		return isHeadPhone;
	}

    /**
     * Posts the echo button image, then at most one tip once an engine exists: on with showTip;
     * off with a headset or on the first call needs both flags; off without a headset on
     * low-latency devices asks for a headset.
     */
    private void changeHeadStatus(boolean isEchoOn, boolean showTip, boolean showTip2) {
        int img = isEchoOn ? R.drawable.echo_select : R.drawable.echo_unselect;
        PreferencesUtils.loadPrefInt(getActivity(), "show_echo_tips", 0);
        // CHANGE_HEAD_STATUS carries the drawable id in arg1. SHOW_HEAD_TIPS carries the duration
        // in arg1 and the text in obj.
        mHandler.obtainMessage(CHANGE_HEAD_STATUS, img, 0).sendToTarget();
        if(mSongStudio != null) {
            if(isEchoOn) {
                if(showTip)
                    mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.open_echo)).sendToTarget();
            }else {
                if(isHeadPhone || isFirstChangeHeadStatus) {
                    if(showTip && showTip2)
                        mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.close_echo)).sendToTarget();
                }else {
                    if (isLowLatency)
                        mHandler.obtainMessage(SHOW_HEAD_TIPS, TOASTTIP_LONG, 0, getString(R.string.echo_tips_no_head)).sendToTarget();
                }

            }
            isFirstChangeHeadStatus = false;
        }

        if (tongingPopupWindow != null)
            tongingPopupWindow.initEcho();
    }

    private void showHeadsetTip(String msg, long timeOut) {
        if(headsetNoticeView != null) {
            headsetNoticeView.setText(msg);
            headsetNoticeView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, timeOut);
        }
    }

    private void showEchoTip(String msg, long timeOut) {
        mHandler.obtainMessage(SHOW_ECHO_TIPS, (int) timeOut, 0, msg).sendToTarget();
    }

    /**
     * Maps microphone errors to 5002 to 5004; a null exception counts as the microphone being in
     * use.
     */
    private void recordingException(AudioNodeMic.RecordErrorException exception) {
        if (exception == null) {
            exception = AudioNodeMic.RecordErrorException.MIC_REUSEED;
        }
        switch (exception) {
            case MIC_NOT_ALLOW:
                mHandler.sendEmptyMessage(5002);
                break;
            case MIC_REUSEED:
                mHandler.sendEmptyMessage(5003);
                break;
            case MIC_ERROR:
                mHandler.sendEmptyMessage(5004);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the strip if needed, closes the face panel, then toggles the strip, closing tuning
     * when it opens.
     */
    public void showOrDismissFilter() {
        initFilterView();
        if (change_face_parent.getVisibility() == View.VISIBLE) {
            change_face_parent.setVisibility(View.GONE);
            record_ing_bottom.setVisibility(View.INVISIBLE);

        }
        if (record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
            record_horizontal_scrollview.setVisibility(View.GONE);
        
        } else {
            if (tongingPopupWindow != null)
                tongingPopupWindow.dismissAudioProcess();
            record_horizontal_scrollview.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
        }
    }

    private void initSongStatus(Song mSongTip){

        ULog.d("luoleistart", "initSongStatus 001");
        initRecordStatus(mSongTip);

        ULog.out("initSongStatus:" + mSong);
        ULog.out("initSongStatus.is_invite:" + mSong.is_invite);
        ULog.out("initSongStatus.is_hechang:" + mSong.is_hechang);
        ULog.out("initSongStatus:" + mRecordSongStatus.name());
        ULog.d("luoleistart", "initSongStatus 002: recordSongStatus: " + mRecordSongStatus);
        if(mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        
        }else {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
        ULog.d("luoleistart", "initSongStatus 003");
    }

    /**
     * Chooses the mode. Re-records read flags and media type from the previous take and restore
     * its range. New solo takes reuse the last media type saved as v or a; hechang and invite
     * songs hide the range button, take their cut times and map by media type and add-video.
     */
    private void initRecordStatus(Song currentSong) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        ULog.out("initRecordStatus:" + isReRecord);
        ULog.out("initRecordStatus.is_hechang:" + currentSong.is_hechang);
        ULog.out("initRecordStatus.is_invite:" + currentSong.is_invite);
        ULog.out("initRecordStatus.song.getMediaType():" + currentSong.getMediaType());
        if (isReRecord) {
            lyricContent = mSong.lyricContent;
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
            if(currentSong.is_invite || currentSong.is_hechang || !isShowJieGe) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            }
            if (currentSong.is_hechang) {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                } else if (currentSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                } else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                }
                return;
            } else if (currentSong.is_invite) {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                }
                return;
            } else {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                }
            }

        } else {
            SharedPreferences sp2 = getActivity().getSharedPreferences("temp", 0);
            String mediaType = sp2.getString("lastMediaType", "");
            ULog.out("lastMediaType fetch:" + mediaType);
            if (!mSong.is_invite && !mSong.is_hechang) {
                if (mediaType.equals("v")) {
                    currentSong.setMediaType(WeiBo.MediaType.Video);
                } else {
                    currentSong.setMediaType(WeiBo.MediaType.Audio);
                }

            }
            if (currentSong.is_hechang) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                startTime = currentSong.cut_start_time;
                endTime = currentSong.cut_end_time;
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                } else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                }
                return;
            } else if (currentSong.is_invite) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                startTime = currentSong.cut_start_time;
                endTime = currentSong.cut_end_time;
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    if (isAddVideo) {
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                    } else {
                        mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                    }
                } else if(currentSong.getMediaType() == WeiBo.MediaType.Video) {
                    if (isAddVideo) {
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                    } else {
                        mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                    }
                }else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                }
                return;
            } else {
                if (currentSong.getMediaType() == WeiBo.MediaType.Video) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else {
                    if (isAddVideo)
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                    else
                        mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                }
            }
        }
        ULog.d("RecordMusicFragment", "mRecordSongStatus =" + mRecordSongStatus.toString());
    }

    private void updateBtn() {
        mHandler.obtainMessage(UPDATE_DOWNBTN).sendToTarget();
    }

    private void initEigenFile(Song mSong){
        if(mEigenFile == null) {
            mEigenFile = new Song();
            mEigenFile.uid = mSong.uid;
            mEigenFile.userId = mSong.userId;
            mEigenFile.fcid = mSong.fcid;
        }
    }

    /**
     * Resolves the feature file URL: the song's own, else its upload URL, else the holder's value
     * is copied back onto the song.
     */
    private void downloadEigenFile(Song song) {
        initEigenFile(song);
        if(!TextUtils.isEmpty(mSong.eigenFileUrl)) {
            mEigenFile.eigenFileUrl = mSong.eigenFileUrl;
        }else {
            if(!TextUtils.isEmpty(mSong.uploadEigenFile)) {
                mEigenFile.eigenFileUrl = mSong.uploadEigenFile;

            }else {
                mSong.eigenFileUrl = mEigenFile.eigenFileUrl;
                ULog.d("SongStudio2", "downloadEigenFile: "  + mEigenFile.eigenFileUrl);
            }
        }

    }

    public void initTextSwitcher() {
        // Builds the switcher once, with centered tip text sliding in from the bottom and out at
        // the top.
        if (mSwitcher == null) {
            mSwitcher = (TextSwitcher) container.findViewById(R.id.tip_text);
            mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView t = new TextView(getActivity());
                    t.setTextAppearance(getActivity(), R.style.record_tip_text_style);
                    t.setGravity(Gravity.CENTER);
                    return t;
                }
            });
            mSwitcher.setInAnimation(getActivity(), R.anim.slide_in_bottom);
            mSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_top);
        }
        // Any pending UPDATE_TIP_TEXT is removed first so that repeated calls never run two
        // overlapping tip cycles.
        mHandler.removeMessages(UPDATE_TIP_TEXT);
        mHandler.sendEmptyMessage(UPDATE_TIP_TEXT);
    }

    private void updateSwitcherText() {
        // The tips cycle by modulo. For example, with 3 entries and tipIndex = 4, entry 1 is
        // shown. data must not be empty, because tipIndex % 0 throws.
        mSwitcher.setText(data[tipIndex % data.length]);
        tipIndex++;
        mHandler.obtainMessage(1).what = tipIndex;
        // The cycle stops once the tip area is hidden; initTextSwitcher starts it again.
        if (container.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE)
            mHandler.sendEmptyMessageDelayed(UPDATE_TIP_TEXT, 3000);
    }

    /**
     * 显示拦截界面
     */
    private void showInterceptSongView() {
        // Local songs and missing lyrics cannot use the range panel. Otherwise it pauses with
        // seeking allowed, shows the panel and fills it; the null listener still makes the panel
        // clickable, so taps do not fall through.
        if (mSong == null || mSong.isLocal) {
            ToastUtils.show(getActivity(), "本地歌曲不支持此功能");
        } else {
            List<LyricHelper.LyricSentence> list = mLyricView.getAllRealSentences();
            if (list == null) {
                ToastUtils.show(getActivity(), "歌词还没有下载完");
                return;
            }
            pauseRecord(true);
            container.findViewById(R.id.ll_intercept_song).setVisibility(View.VISIBLE);
            container.findViewById(R.id.ll_intercept_song).setOnClickListener(null);
            initInterceptSongView();
            initInterceptSongData(list);
        }
    }

    /**
     * 歌词拦截唱
     */
    private void initInterceptSongView() {
        sc = container.findViewById(R.id.sc);
        ll_main = container.findViewById(R.id.ll_mian);
        rl_top = container.findViewById(R.id.rl_top);
        tv_top = container.findViewById(R.id.tv_top);
        rl_bottom = container.findViewById(R.id.rl_bottom);
        tv_bottom = container.findViewById(R.id.tv_bottom);

        container.findViewById(R.id.tv_sing_holonomy).setOnClickListener(this);
        container.findViewById(R.id.tv_sing_intercept).setOnClickListener(this);
        container.findViewById(R.id.tv_sing_loop).setOnClickListener(this);
        container.findViewById(R.id.iv_intercept_close).setOnClickListener(this);
    }

    /**
     * 关闭界面
     */
    public void closeInterceptSongView() {
        container.findViewById(R.id.ll_intercept_song).setVisibility(View.GONE);
        mList_Song.clear();
        ll_main.removeAllViews();
    }

    /**
     * Fills the list with a blank row, one row per lyric line and a closing blank row, so child i
     * is line i-1. Markers start on row 1 or cover the stored range, whose rows turn pink.
     * Example: startLine 2 and endLine 4 put the top at 300 and the bottom at 660 with 120 px
     * rows.
     */
    private void initInterceptSongData(List<LyricHelper.LyricSentence> list) {

        ll_main.removeAllViews();
        mList_Song.clear();
        mList_Song.add("      ");
        View view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
        ((TextView) view.findViewById(R.id.tv)).setText("      ");
        ll_main.addView(view);
        for (int i = 0; i < list.size(); i++) {
            mList_Song.add(list.get(i).getContent());
            view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
            ((TextView) view.findViewById(R.id.tv)).setText(list.get(i).getContent());
            ll_main.addView(view);
        }
        mList_Song.add("      ");
        view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
        ((TextView) view.findViewById(R.id.tv)).setText("      ");
        ll_main.addView(view);

        rl_top.setY(textItemHeight - imageItemHeight / 2);
        rl_bottom.setY(textItemHeight * 2 - imageItemHeight / 2);

        if (endLine + 1 > 0) {
            final int tyoe = startLine + 1;
            final int topY = tyoe * textItemHeight - imageItemHeight / 2;
            int bottomY = (endLine + 1 + 1) * textItemHeight - imageItemHeight / 2;
            rl_top.setY(topY);
            rl_bottom.setY(bottomY);
            for (int i = startLine + 1; i < endLine + 1 + 1; i++) {
                LinearLayout childAt = (LinearLayout) ll_main.getChildAt(i);
                TextView childTv = (TextView) childAt.getChildAt(0);
                childTv.setTextColor(Color.parseColor("#fe466e"));

            }
            // The first open during a re-record scrolls to the range after 100 ms.
            if (isfristRerecording && isReRecord) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sc.smoothScrollBy(0, topY);
                    }
                }, 100);

            }
        } else {
            LinearLayout childAt = (LinearLayout) ll_main.getChildAt(1);
            TextView childTv = (TextView) childAt.getChildAt(0);
            childTv.setTextColor(Color.parseColor("#fe466e"));
        }


        // Top marker drag: near the lower or upper edge a repeating message scrolls the list;
        // elsewhere the marker follows the finger. When the range is one row, moving down pushes
        // the bottom marker along.
        tv_top.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;

            @Override
            public boolean onTouch(View p1, MotionEvent event) {

                //根据手指状态显示滚动条或者进行阻止
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sc.requestDisallowInterceptTouchEvent(false);
                } else {
                    sc.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:


                        float y1 = rl_top.getY();
                        float y2 = rl_bottom.getY();
                        float top_y = y1 + (event.getRawY() - lastY);
                        if (event.getRawY() - lastY >= 0) {//向下移动

                            isUp = false;

                            if (y2 - y1 > (minHeight + rl_bottom.getHeight())) {
                                //当下面部分向下移动到了底部，不能在移动
                                if (event.getRawY() >= DisplayUtils.getDisplayHeight(getActivity()) - minHeight - DisplayUtils.dip2px(getActivity(), 60)) {
                                    isDown = true;
                                    mHandler_Intercept.removeCallbacksAndMessages(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN, 20);
                                } else {
                                    isDown = false;
                                    rl_top.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                }


                            } else {

                                // 规定下面到底部的禁区范围

                                //在底部禁区范围的时候，下面开始向底滑动，上面跟着动
                                if (event.getRawY() > (DisplayUtils.getDisplayHeight(getActivity()) - minHeight - rl_bottom.getHeight() - DisplayUtils.dip2px(getActivity(), 60))) {
                                    isDown = true;

                                    mHandler_Intercept.removeCallbacksAndMessages(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_DOWN_2, 20);

                                } else {//当不在底部禁区范围的时候 只移动上面
                                    isDown = false;
                                    if (top_y + minHeight <= ll_main.getMeasuredHeight()) {
                                        rl_top.setY(top_y);

                                        rl_bottom.setY(top_y + minHeight);
                                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                    }

                                }

                            }


                        } else {//向上移动
                            isDown = false;
                            if (rl_top.getY() > 0 && lastY < minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)) {
                                isUp = true;
                                mHandler_Intercept.removeCallbacksAndMessages(null);
                                mHandler_Intercept.sendEmptyMessageDelayed(TOP_ScrollView_UP, 20);


                            } else {
                                //区域不符的情况
                                if (rl_top.getY() > 0 && top_y >= 0) {
                                    isUp = false;
                                    rl_top.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());

                                }
                            }


                        }

                        lastY = event.getRawY();

                        break;
                    // On release the markers snap to rows through setLoactionY.
                    case MotionEvent.ACTION_UP:
                        isUp = false;
                        isDown = false;
                        mHandler_Intercept.removeCallbacks(null);
                        lastY = event.getRawY();
                        setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
                        break;

                }
                return true;
            }
        });

        // Bottom marker drag works the same way, pulling the top marker along when the gap is at
        // its minimum.
        tv_bottom.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;

            @Override
            public boolean onTouch(View p1, MotionEvent event) {


                //根据手指状态显示滚动条或者进行阻止
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sc.requestDisallowInterceptTouchEvent(false);
                } else {
                    sc.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:


                        float y2 = rl_bottom.getY();
                        float top_y = y2 + (event.getRawY() - lastY);
                        if (event.getRawY() - lastY >= 0) {//向下移动
                            isUp = false;
                            //当下面部分向下移动到了底部，不能在移动
                            if (lastY > DisplayUtils.getDisplayHeight(getActivity()) - minHeight * 2 - DisplayUtils.dip2px(getActivity(), 44)) {
                                isDown = true;
                                mHandler_Intercept.removeCallbacksAndMessages(null);
                                mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_DOWN, 20);

                            } else {
                                isDown = false;
                                rl_bottom.setY(top_y);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }


                        } else {//向上移动
                            isDown = false;

                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                if (lastY <= minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)) {
                                    isUp = true;
                                    mHandler_Intercept.removeCallbacksAndMessages(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP, 20);
                                } else {
                                    isUp = false;
                                    rl_bottom.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                }

                            } else {

                                //在禁区，下面和上面一起移动
                                if ((lastY) <= minHeight * 2 + (100 + DisplayUtils.dip2px(getActivity(), 60))) {
                                    isUp = true;
                                    mHandler_Intercept.removeCallbacksAndMessages(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(BOTTOM_ScrollView_UP_2, 20);

                                } else {
                                    //区域不符的情况
                                    if (top_y - minHeight >= 0) {
                                        rl_bottom.setY(top_y);

                                        rl_top.setY(top_y - minHeight);
                                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                    }
                                }
                            }

                        }


                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        isUp = false;
                        isDown = false;
                        mHandler_Intercept.removeCallbacks(null);
                        lastY = event.getRawY();
                        setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
                        break;

                }
                return true;
            }
        });

    }

    /**
     * Snaps each marker so its center lands on a row boundary, rounding at half a row, then clamps
     * both inside the list. Example with 120 px rows: top 150 has center 210, 90 past a boundary,
     * so it moves to 180.
     */
    private void setLoactionY(int top, int bottom) {
        //        top垂直居中位置
        int top_center = top + imageItemHeight / 2;

        int bottom_center = bottom + imageItemHeight / 2;


        int top_dev = top_center % textItemHeight;


        int bottom_dev = bottom_center % textItemHeight;
        if (top_center % textItemHeight >= textItemHeight / 2) {
            top = top + (textItemHeight - top_dev);
        } else {
            top = top - top_dev;
        }

        if (bottom_center % textItemHeight >= textItemHeight / 2) {
            bottom = bottom + (textItemHeight - bottom_dev);
        } else {
            bottom = bottom - bottom_dev;
        }

        if (top < textItemHeight - imageItemHeight / 2) {
            top = textItemHeight - imageItemHeight / 2;
        }
        if (bottom > ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2)) {
            bottom = ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2);
        }
        if (top > ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2) {
            top = ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2;
        }


        if (bottom < textItemHeight * 2 - imageItemHeight / 2) {
            bottom = textItemHeight * 2 - imageItemHeight / 2;
        }


        rl_top.setY(top);

        rl_bottom.setY(bottom);
        setItemTextColor(top, bottom);

    }

    /**
     * Highlights rows whose top lies between the two marker centers; row 0 is padding and skipped.
     * Example: top 60 and bottom 300 give centers 120 and 360, lighting the rows at 120 and 240.
     */
    private void setItemTextColor(int top, int bottom) {
        int top_center = top + imageItemHeight / 2;

        int bottom_center = bottom + imageItemHeight / 2;
        int childCount = ll_main.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 0) {
                continue;
            }
            LinearLayout childAt = (LinearLayout) ll_main.getChildAt(i);
            TextView childTv = (TextView) childAt.getChildAt(0);
            if (top_center <= childAt.getY() && childAt.getY() < bottom_center) {


                childTv.setTextColor(Color.parseColor("#fe466e"));
            } else {

                childTv.setTextColor(Color.parseColor("#ffffff"));
            }
        }

    }

    /**
     * Reports whole seconds of singing, only when above 5. Example: 5950 ms gives 5, nothing is
     * sent and the count stays; a sent report resets it.
     */
    private void trySendSingTimeLog() {
        try {
            final int singTime = (int) (singTimeCount / 1000);

            if (singTime <= 5) {
                return;
            }

            LogUtil.sendPlayLogToServer("sing", mSong.uid, singTime, TextUtils.isEmpty(RecordFragmentActivity.sessionId) ?
                    "" : RecordFragmentActivity.sessionId);
            singTimeCount = 0;
        } catch (Exception e) {

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * 此广播中主要是更新耳机状态和耳返设置
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The microphone extra is read on every broadcast; the rest only when a state extra
            // exists, with 0 meaning unplugged and 1 plugged.
            isHaveMic = intent.getIntExtra("microphone", 0) == 1;
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    isHeadPhone = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isHeadPhone = true;
                }

                isFirstCheckHeadPhone = false;
                songStudioHaveMic = isHaveMic;
                if (mSongStudio != null)
                    mSongStudio.setHaveMic(songStudioHaveMic);
                if (OpenSLConfig.getInstance().isSupportEcho()) {
                    songStudioHeadPhone = isHeadPhone;
                    // With a headset, echo follows the saved preference; without one it is off.
                    if (isHeadPhone) {
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    changeHeadStatus(songStudioHeadPhone, isHeadPhone, mLastSongStudioEchoSet);
                    if (isAddVideo) {
                        songStudioHeadPhone = false;
                    }
                    if (mSongStudio != null)
                        mSongStudio.setHeadSetPlug(songStudioHeadPhone);

                }


                lastHeadPhone = isHeadPhone;
            }
        }
    }

    private class AutoSplitTimeTask extends TimerTask {


        @Override
        public void run() {

        }
    }

    /**
     * One queued split move. mDelay counts from its first poll (mBeginTime), isBegin marks it
     * started and isCancel lets the poller drop it; the delay defaults to 500 ms.
     */
    private static class SplitValueAnimator {

        private int mDelay = 500;
        private long mBeginTime = 0;
        private float mBegin = 0, mEnd = 0;
        private boolean isBegin = false;
        private boolean isCancel = false;
        private ValueAnimator mAnimator = null;


        private SplitValueAnimator() {
            mDelay = 500;
            isBegin = false;
            isCancel = false;
            mBeginTime = 0;
        }

        public boolean isRunning() {
            if (mAnimator != null) {
                return mAnimator.isRunning();
            } else {
                return false;
            }
        }

        /**
         * Values are set at start, so a begin updated by the poller takes effect.
         */
        public void start() {
            if (mAnimator != null) {
                mAnimator.setFloatValues(mBegin, mEnd);
                mAnimator.start();
                isBegin = true;
            }
        }

        public void updateBegin(float begin) {
            if (mAnimator != null && begin != mBegin) {
                ULog.d("RecordMusicFragment", "updateBegin: " + mBegin + " -> " + begin);
                mBegin = begin;
            }
        }

        public void cancel() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            isCancel = true;
        }

    }

    /**
     * Locked filters show their unlock condition and do nothing; tapping the current filter is
     * ignored; otherwise the filter is applied and its index saved.
     */
    private class FilterViewOnClick implements View.OnClickListener {

        FilterUtil.FilterClass mFilter;

        public FilterViewOnClick(FilterUtil.FilterClass f) {
            mFilter = f;
        }

        @Override
        public void onClick(View view) {
            if (getActivity() == null) {
                return;
            }

            // Locked filters show how to unlock them instead of being applied
            if ((mFilter.mFilter instanceof FeiDaiFilter) || (mFilter.mFilter instanceof TianMeiFilter)) {
                if (mFilter.isLock) {
                    ToastUtils.show(getActivity(), "您需要绑定手机号来解锁此滤镜");
                    return;
                }

            } else if (((mFilter.mFilter instanceof YueGuangFilter) || (mFilter.mFilter instanceof WeiMeiFilter))) {
                if (mFilter.isLock) {
                    ToastUtils.show(getActivity(), "您需要分享歌曲到朋友圈来解锁此滤镜");
                    return;
                }
            }
            if (view == selectedFilterView) {
                return;
            }
            changeFilter(mFilter, view);
            saveRecordFilter();
        }
    }
}
