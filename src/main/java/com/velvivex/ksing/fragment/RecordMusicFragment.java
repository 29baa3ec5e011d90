package com.velvivex.ksing.fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import com.pocketmusic.songstudio.AudioEigen;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.bean.CheckSong;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.changeface.ChangeFaceCacheSelect;
import com.velvivex.ksing.changeface.StarAssortmentFragment;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.filter.SplitFilter;
import com.velvivex.ksing.imageprocessing.acface.FaceShapeFilter;
import com.velvivex.ksing.imageprocessing.filter.BeautifulFilter;
import com.velvivex.ksing.imageprocessing.input.EffectCameraInput;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.DialogManager;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.CircleBitmapHelper;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.NoPreloadViewPager;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;
import rx.subscriptions.CompositeSubscription;

/**
 * Recording page state. The fragment implements the MediaPlayer prepared, completion and error
 * callbacks itself. With MediaPlayer, an onError that returns false also leads to onCompletion
 * being called, so both paths can run for one failure.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "RecordMusicFragment";

    /**
     * The six scroll-view codes take the values 1 to 6, and each value is used once.
     * TOP_ScrollView_UP is 5 and TOP_ScrollView_DOWN_2 is 6, so the declaration order does not
     * follow the values.
     */
    private static final int BOTTOM_ScrollView_DOWN = 1;

    private static final int BOTTOM_ScrollView_UP = 2;

    private static final int BOTTOM_ScrollView_UP_2 = 3;

    private static final int TOP_ScrollView_DOWN = 4;

    private static final int TOP_ScrollView_DOWN_2 = 6;

    private static final int TOP_ScrollView_UP = 5;

    private static final int SHOW_MAX_TIPS = 3;
    /**
     * These are compile-time constants, so other classes that read them have the value inlined.
     * After changing a value, recompile every user. If several codes are dispatched on one
     * Handler, keep them distinct from each other and from the 4002–4003 and 6000–6005 codes.
     */
    public static final int CHANGE_HEAD_STATUS = 6006;
    public static final int SHOW_HEAD_TIPS = 6007;
    public static final int DISS_JUMPHEAD = 6009;

    private static final int END_EQ = 100;

    private static final int DEFAULT_DELAY = 500;

    private static final int CHANGE_FACE_CUE_GONE = 1001;

    private static final long ANI_DELAY_TIME = 100L;

    private static final String SPLITTER = "@-SPLITTER-@";

    private ViewGroup container;

    @BindView(R.id.record_bg_face)
    public RelativeLayout record_bg_face;

    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;

    @BindView(R.id.ll_skipheader)
    public View ll_skipheader;

    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;

    @BindView(R.id.ll_skipfooter)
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
    public SongStudio mSongStudio;

    public boolean isAddVideo;


    @BindView(R.id.record_ing_bottom)
    public View record_ing_bottom;

    @BindView(R.id.iv_test)
    public ImageView iv_test;

    protected String lyricContent;

    @BindView(R.id.pb)
    public ProgressBar pb;

    @BindView(R.id.record_txt_audio)
    public View record_txt_audio;

    @BindView(R.id.record_video)
    public FastImageProcessingView record_video;

    @BindView(R.id.ll_s)
    public View ll_s;

    @BindView(R.id.rl_hechang_cover)
    public View rl_hechang_cover;

    @BindView(R.id.tv_s)
    public TextView tv_s;

    @BindView(R.id.tv_score)
    public TextView tv_score;

    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;

    @BindView(R.id.tv_timeleft)
    public TextView tv_timeleft;

    GLScoreView.AnimatorHelper achievementTextAnimHelper;

    GLScoreView.AnimatorHelper ehcoAnimHelper;

    @BindView(R.id.two_line_lyricview)
    public KalaOKLyricView two_line_lyricview;

    public long endTime;

    public long startTime;

    @BindView(R.id.record_report_btn)
    public ImageView record_report_btn;

    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;

    @BindView(R.id.record_layout_1)
    public RelativeLayout record_layout_1;


    GLScoreView.AnimatorHelper skipfooterAnimHelper;

    GLScoreView.AnimatorHelper skipHeaderAnimHelper;

    GLScoreView.AnimatorHelper titleAnimHelper;
    GLScoreView.AnimatorHelper llVideoSettingAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    Runnable mRunnable;


    private static final long DELAY_TIME = 50;

    /**
     * These four values are computed once, when the class is initialised. A later change in what
     * VideoUtils returns is never picked up. They are not constant expressions, so they cannot
     * serve as switch case labels. Input and output come from the same calls, so their sizes are
     * always equal.
     */
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    public static final int UPDATE_CHANGE_FACE_UI = 6000;

    public static final int UPDATE_DOWNBTN = 6001;


    public static final int BEGIN_DOWNLOADEIGEN = 6002;

    public static final int BEGIN_START_VIDEO = 6003;

    public static final int DISMESS_AUDIO_PROCESS = 4002;
    public static final int UPDATE_TIP_TEXT = 4003;
    public static final int SHOW_ECHO_TIPS = 6005;
    @BindView(R.id.download_button)
    public TextView download_button;

    @BindView(R.id.two_line_scoreView)
    public GLScoreView mScoreView;

    @BindView(R.id.rl_pb)
    public RelativeLayout rl_pb;

    private String songUrl;

    private TextView tv_cheek_number;

    private TextView tv_jew_number;
    // 美颜美型
    private LinearLayout ll_change_face_buttons;
    private TextView mTimerText;
    private ImageView countDownView;
    // 录视频部分
    private View change_face_parent;
    private LocalVideoInput mVideoInput;
    private EffectCameraInput input;
    private FastImageProcessingPipeline mPipeline;
    private YUVOutput mYUVOutput;

    private LinearLayout ll_main;

    private ScreenEndpoint screen;

    private View mFilterBtn;
    private BeautifulFilter mBeautiful;
    private FaceShapeFilter mNomalFaceShapeFilter;
    private CropFilter cFilter;
    private SplitFilter mSplitFilter;
    private boolean hasInitSong;
    private static final int SPLIT_DURATION = 700;

    private Handler mHandler;

    private NoPreloadViewPager change_face_pager;

    private ProgressLoadingDialog dialog;
    private ProgressBar record_download_progressbar;

    @BindView(R.id.head_title)
    public TextView head_title;

    private TextView downloadButton;
    private View selectedFilterView;

    private DialogManager.DialogInfo dialogInfo;

    private TextView mLyricNetTextView;

    private TextView mShowNetLyricButton;

    private View mLyricNetView;

    private boolean mShowNetLyric;

    private LyricRender mLyricView;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout scrollview_content_layout;

    private ArrayList<FilterUtil.FilterClass> filterList;

    private FilterUtil.FilterClass lastfilter;

    private FlipFilter flipFilter;

    private TextView echosetNoticeView;

    private TextView headsetNoticeView;

    private boolean show;

    public boolean isFinish;

    long recordmillseconds;

    private TongingPopupWindow tongingPopupWindow;


    private CircleBitmapHelper meDrawableHelper;

    private CircleBitmapHelper otherDrawableHelper;

    protected CompositeSubscription mSubscriptions;

    protected int pro;

    private TextView tv_top;

    private TextView tv_bottom;

    private RelativeLayout rl_top;

    private RelativeLayout rl_bottom;

    private ScrollView sc;

    private View gaoji;

    private FragmentManager fragmentManager;

    TextSwitcher mSwitcher;

    int progress;

    TextView originalText;

    private boolean isChanging;
    private long changeTime;
    long mHeaderTime;

    boolean isDownloadFail;
    private List<String> mList_Song;
    String[] data;
    private int i;
    private float scale;

    private int minHeight;
    private int textItemHeight;
    private int imageItemHeight;

    /**
     * Reacts to the two give-up broadcasts. The cancel action resumes recording and the show
     * action pauses it.
     */
    private class RecorderGiveUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts that arrive while the page is not visible are dropped, so a cancel
            // received in the background never resumes recording.
            if (!isVisible) {
                return;
            }
            if ("record_give_up_cannel".equals(action)) {
                {
                    ULog.d(TAG, "give_up_cannel");

                    // container must already hold the inflated page when a cancel arrives, or this
                    // lookup throws NullPointerException. While ll_intercept_song is showing, the
                    // cancel is ignored and recording stays paused.
                    View ll_intercept_song1 = (View) container.findViewById(R.id.ll_intercept_song);
                    if (ll_intercept_song1.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    resumeRecord();
                }
            }
            // This check is independent of the one above. One action string can match at most one
            // of them, so only one branch runs per broadcast.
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
        AudioOne_AudioOne,
        AudioOne_AudioInvite,
        AudioOne_VideoOne,
        AudioOne_VideoInvite,
        AudioInvite_AudioHe,
        VideoInvite_VideoHe,
        VideoInvite_AudioHe;

        /**
         * Only these three constants count as video. VideoInvite_AudioHe returns false here even
         * though its name starts with VideoInvite.
         */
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

        /**
         * True for the three constants that end in He. No constant is both hechang and invite, and
         * AudioOne_AudioOne is neither.
         */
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

        /**
         * True only for the two constants that end in Invite. AudioOne_VideoInvite is both an
         * invite and a video.
         */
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

    private RecordSongStatus mRecordSongStatus;

    private RecorderGiveUpReceiver mGiveUpReceiver;

    private HeadsetPlugReceiver headsetPlugReceiver;

    private boolean isHeadPhone;

    //是否拥有麦克风
    private boolean isHaveMic;

    private boolean songStudioHeadPhone;
    private boolean songStudioHaveMic;

    private boolean mLastSongStudioEchoSet;

    private boolean lastHeadPhone;
    private boolean isFirstCheckHeadPhone;

    boolean hasShowEcho;
    boolean hasShowNoEcho;
    boolean isFirstChangeHeadStatus;

    private boolean needShowSkipHeadTimeLeft;
    private int error_num;
    @BindView(R.id.ll_video_setting)
    public View ll_video_setting;
    private SeekBar btn_seekbar_jew;
    private SeekBar btn_seekbar_cheek;

    public boolean isShowJieGe;

    private int TOASTTIP_LONG;
    private int ECHOTIP_LONG;
    private int ECHOTIP_SHORT;


    protected boolean isFinished;

    private boolean isDown;

    private boolean isUp;

    public Song mReRecordSong;

    public boolean isReRecord;

    Handler mHandler_Intercept;

    private Song mEigenFile;

    private Song mSong;

    private Song mChangeFaceSong;

    private int mCheckRet;

    private CheckSong mCheckSong;

    private long totalTime;
    public boolean isSearchBreak;
    private int newfuNum;
    private int dayanNum;
    private int shoulianNum;
    private int cheekNum;
    private int jawNum;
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

    private boolean init_is_hechang;
    private boolean init_is_invite;

    private int skipToEndTime;
    private boolean needSkipToEnd;
    private boolean skipPause;
    boolean dissmissAniming;
    boolean jumpFooterShowing;
    boolean isLowLatency;

    private int mLastBeautiful;
    /**
     * These are blank finals. Each must be assigned exactly once on every constructor path before
     * it is read, and never reassigned afterwards.
     */
    private final int STATUS_ERROR_NOT_ALLOW;

    private final int STATUS_ERROR_USED;

    private final int STATUS_ERROR_MIC_INIT;

    private int pitchRequestCount;

    private int pitchCrypt;

    private final int STATUS_ERROR_VIDEO_NOT_ALLOW;
    private int offset;
    private boolean isOriginal;
    private int mLastAnimatorStatus;

    /**
     * The queue allows offer and poll from different threads without extra locking. poll returns
     * null when the queue is empty, so callers must handle null before using the result as
     * mCurrentAnimator.
     */
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
    private SplitValueAnimator mCurrentAnimator;
    private long mNewStatusBegin;

    private int mSplitStatus;
    private float mCurrentSplit;
    private float mEndSplit;
    private boolean isCycle;
    private boolean isMidStop;

    private final int BEGIN_RECORD;

    private final int RECORD_FINISH;


    private boolean countDowning;
    private boolean switchPress;
    private boolean isLoop;
    protected boolean isClickRecord;

    private long startRecordTime;

    /**
     * A CountDownTimer keeps firing callbacks until it is cancelled, even after the fragment
     * leaves the screen.
     */
    CountDownTimer mCountDownTimer;

    private float SPLIT_GAP;

    private int scrollViewWidth;

    private boolean isfristRerecording;

    private long singTimeCount;


    private final int STATUS_UPDATE_LYRC;

    /**
     * A HandlerThread must be started before its looper is used to build mBackHander. After the
     * thread quits, messages posted to that handler are not delivered.
     */
    private HandlerThread mBackHanderThread;

    private Handler mBackHander;

    /**
     * A java.util.Timer cannot be reused once cancelled, and a TimerTask can be scheduled only
     * once. Rescheduling needs a new instance of each.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private int mInitiatorDealyCount;
    private int mEmbracerDelayCount;
    private boolean hasInitVideo;

    private int UPDATA_DELAY;
    private boolean canRealTime;

    private Runnable mUpdateTimeTask;
    private Runnable mUpdateAnimatorTask;

    public int startLine;
    public int endLine;

    /**
     * 录制页面的可见状态，进入 onStart 后即为可见
     */
    protected boolean isVisible;

    private AudioEigen mAudioEigen;

    boolean hasLyric;

    long duration;

    String nativeSampleRate;
    String nativeSampleBufSize;

    private int showNum;
    boolean isSeeking;
    int seekCount;
    boolean isCanSeek;
}
