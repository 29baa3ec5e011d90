package com.velvivex.ksing.fragment;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.pocketmusic.songstudio.AudioEigen;
import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.StreamDescription;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.CheckSong;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.imageprocessing.acface.FaceShapeFilter;
import com.velvivex.ksing.imageprocessing.filter.BeautifulFilter;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;

/**
 * Recording screen. It drives mSongStudio, keeps the lyric schedule and duet animators updated,
 * and when recording finishes it pushes RecordMakeFragment, or RecordVideoMakeFragment for video
 * modes.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener,
        LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private ViewGroup container;
    private ProgressLoadingDialog dialog;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    public long endTime;
    public boolean isAddVideo;
    protected String lyricContent;
    private long singTimeCount;
    public long startTime;

    @BindView(2131427697)
    public GLScoreView mScoreView;
    private TextView echosetNoticeView;
    private TextView headsetNoticeView;

    /**
     * These are message codes for mHandler. Its cases for 3006 and 3009 use the literal numbers
     * instead of these constants, so changing a value here does not move those cases.
     */
    private final int STATUS_UPDATE_LYRC = 3006;
    private final int RECORD_FINISH = 3008;

    private final int BEGIN_RECORD = 3009;

    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;

    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    private TextView mTimerText = null;
    private long totalTime = 0;

    private Song mSong = null;
    private String songUrl = null;
    public SongStudio mSongStudio = null;
    private boolean mShowNetLyric = false;
    public boolean isReRecord = false;
    private float scale = 0.0f;

    public boolean isShowJieGe = true;
    String nativeSampleRate = "";
    String nativeSampleBufSize = "";

    public Song mReRecordSong = null;

    TextView originalText = null;
    private boolean hasInitSong = false;
    private int mCheckRet = 0;
    private CheckSong mCheckSong = null;

    private boolean needSkipToEnd = false;
    private int skipToEndTime = 0;

    long mHeaderTime = 0;
    private boolean needShowSkipHeadTimeLeft = false;


    boolean dissmissAniming = false;

    private RelativeLayout rl_top, rl_bottom;
    boolean jumpFooterShowing = false;
    boolean isLowLatency = false;

    private BeautifulFilter mBeautiful = null;
    private FaceShapeFilter mNomalFaceShapeFilter = null;
    private View selectedFilterView = null;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private float mCurrentSplit = 0.5f;
    private float mEndSplit = 0.25f;
    private boolean isCycle = true;
    private boolean isMidStop = false;
    private float SPLIT_GAP = 0.01f;


    private HandlerThread mBackHanderThread = null;
    private Handler mBackHander = null;
    /**
     * Shared between the background animator thread and the main-thread update loop, hence the
     * concurrent queue.
     */
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<SplitValueAnimator>();
    private SplitValueAnimator mCurrentAnimator = null;
    private int mLastAnimatorStatus = 0;
    private int mSplitStatus = 0;
    private long mNewStatusBegin = 0;

    private int UPDATA_DELAY = 300;


    private FastImageProcessingPipeline mPipeline = null;
    private int mLastBeautiful = 0;
    private boolean hasInitVideo = false;
    private long changeTime = 0;
    private boolean isChanging = false;

    private TextView downloadButton;
    private ProgressBar record_download_progressbar;
    private LinearLayout ll_main;

    private ScrollView sc;


    private TongingPopupWindow tongingPopupWindow;

    long duration = 0;


    /**
     * A null song is replaced with a placeholder. Its fileURL is copied from songUrl, which is
     * still null at this point.
     */
    public RecordMusicFragment(Song song) {
        mSong = song;
        if (null == mSong) {
            mSong = new Song();
            mSong.fileURL = songUrl;
            mSong.lyric_path = "http://lyrics.example/lrcx/150/250/39550.lrcx";
        }
    }

    private boolean countDowning = false;

    protected boolean isVisible = true;
    public int startLine = -1;//歌词开始行
    public int endLine = -1;//歌词结束行

    private AudioEigen mAudioEigen = null;
    boolean hasLyric = false;

    protected boolean isFinished = false;


    /**
     * Runs every 50 ms on the main handler and always reposts itself, so it keeps running until it
     * is removed from mHandler. Status 3 and 4 both refresh the schedule, but only status 3 adds
     * time to singTimeCount, 50 ms per tick to match the repost delay.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (null != mSongStudio && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                updateSchedule();
                if (mSongStudio.status == 3)
                    singTimeCount = singTimeCount + 50;
            }
            mHandler.postDelayed(this, 50);
            PollAndPlayAnimator();
        }
    };
    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;
    /**
     * Runs on the background handler every 100 ms, but only while the mode is VideoInvite_VideoHe
     * or VideoInvite_AudioHe. In any other mode, or once mBackHander is null, it stops reposting
     * and the loop ends.
     */
    private Runnable mUpdateAnimatorTask = new Runnable() {

        @Override
        public void run() {
            ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null)
            ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe || mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                boolean initiator = false;
                boolean embracer = false;
                if (null != mSongStudio && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                    if (null != mAudioEigen) {
                        long time = mSongStudio.playedTime();
                        // Keep a singer marked as singing for a while after the voice stops
                        embracer = mSongStudio.isSing();
                        // Twenty ticks of 100 ms keep the flag set for about 2 s after the last
                        // detection. The counter starts at -1, so there is no hold before the
                        // first detection.
                        if (embracer) mEmbracerDelayCount = 20;
                        else if (mEmbracerDelayCount > 0) { mEmbracerDelayCount--; embracer = true; }
                        // Looks for a tone in the last 500 ms of played time, with 70 passed as
                        // the threshold argument.
                        initiator = mAudioEigen.hasTone(time - 500, time, 70);
                        if (initiator) mInitiatorDealyCount = 20;
                        else if (mInitiatorDealyCount > 0) { mInitiatorDealyCount--; initiator = true; }

                        // Maps the two flags to an animator status: both gives 2, initiator only
                        // gives 0, embracer only gives 1, neither gives 3.
                        int status = 3;
                        if (initiator) {
                            if (embracer) status = 2;
                            else status = 0;
                        } else if (embracer) {
                            status = 1;
                        }

                        updateAnimator(status);
                    }
                }

                if (mBackHander != null) {
                    mBackHander.postDelayed(this, 100);
                }
            }
        }
    };

    private boolean canRealTime = true;

    long recordmillseconds = 0;

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    break;
                case 3009:
                    startRecord(3);
                    break;
                case 3006: {
                    updateSchedule();
                }
                break;
                case RECORD_FINISH: {
                    try {
                        // The activity may already be gone when this message arrives. Return
                        // before touching dialogs or pushing a fragment.
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        if (null != dialog && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        Song ksi;
                        try {
                            // If cloning fails, ksi is mSong itself, so the later writes to ksi
                            // also change mSong.
                            ksi = (Song) mSong.clone();
                        } catch (CloneNotSupportedException ex) {
                            ksi = mSong;
                        }

                        // Sentence scores are copied only when no video is being added.
                        if (!isAddVideo) {
                            ksi.sentenceScore = mScoreView.getSentenceScore();
                            mSong.score = mSong.heChangScore;
                        }
                        Song song = changeSongStatus(ksi);
                        song.cut_start_time = startTime;
                        song.cut_end_time = endTime;
                        song.startLine = startLine;
                        song.endLine = endLine;
                        song.lyricContent = lyricContent;

                        // parseInt throws if nativeSampleRate does not hold a number. The outer
                        // catch then only logs, and no next fragment is pushed.
                        StreamDescription pcm = new StreamDescription(Integer
                                .parseInt(nativeSampleRate), 2, 1);
                        Fragment fra;
                        if (mRecordSongStatus.isVideo()) {
                            // The sync time from mSongStudio is converted from frames to
                            // milliseconds using the same stream description as the recording.
                            fra = new RecordVideoMakeFragment(mSong, song, pcm, pcm.getMillsByFrame(mSongStudio.getSyncTime()));
                            ((RecordVideoMakeFragment) fra).setPitch(mSongStudio.getPitch());
                            ((RecordVideoMakeFragment) fra).isAddVideo = isAddVideo;
                            try {
                                // Recorded length is derived from the byte size of the record
                                // file. If the file is missing or the read throws,
                                // recordmillseconds keeps its earlier value, which starts at 0.
                                File f = new File(BaseSongStudio.RecordFilePath);
                                if (f.exists()) {
                                    recordmillseconds = pcm.getMillsByByte(f.length());
                                }
                            } catch (Exception e) {
                            }
                            ((RecordVideoMakeFragment) fra).setTotalTime(recordmillseconds);
                        } else {
                            fra = new RecordMakeFragment(mSong, song, pcm, pcm.getMillsByFrame(mSongStudio.getSyncTime()));
                            ((RecordMakeFragment) fra).setPitch(mSongStudio.getPitch());
                        }
                        KShareUtil
                                .push(getActivity(), fra, R.id.hot_frag);
                        ULog.d("RecordMusicFragment", "handler Record finish 004");
                    } catch (Exception e) {
                        ULog.d("RecordMusicFragment", "save finash exceptino", e);
                    }
                }
                break;

                case 4003:
                    updateSwitcherText();
                    break;
                case STATUS_ERROR_NOT_ALLOW: {
                    showException(getActivity(), R.string.record_not_allow_alert_info);
                }
                break;
                case STATUS_ERROR_USED: {
                    showException(getActivity(), R.string.record_exception_exit_alert_info);
                }
                break;
                case STATUS_ERROR_MIC_INIT: {
                    showException(getActivity(), R.string.record_exception_error_init);
                }
                break;

                case STATUS_ERROR_VIDEO_NOT_ALLOW:
                    CameraUtil.showException(getActivity(), R.string.record_camera_not_allow_alert_info, true);
                    break;
                case 6006:
                    // arg1 carries the background resource for the echo button.
                    int resId = msg.arg1;
                    if (null != container) {
                        View btnEcho = container.findViewById(R.id.record_btn_echo);
                        btnEcho.setBackgroundResource(resId);
                    }
                    break;
                case 6005: {
                    final String tip = (String) msg.obj;
                    if (null != echosetNoticeView) {
                        // A new tip is dropped while the previous one is still visible.
                        if (echosetNoticeView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // The fade-in is posted, so it runs after the view below has been made
                        // visible at alpha 0.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0f, 1f));
                            }
                        });
                        echosetNoticeView.setText(tip);
                        echosetNoticeView.setAlpha(0);
                        echosetNoticeView.setVisibility(View.VISIBLE);
                    }
                }
                break;
                case 6007: {
                    String tip = (String) msg.obj;
                    // arg1 is how long the headset tip stays shown, passed on to showHeadsetTip.
                    int duration = msg.arg1;
                    showHeadsetTip(tip, duration);
                }
                break;
                case 6000:
                case 6002:
                    break;
                case 6001:
                    // Download finished: re-enable the start button and fill the progress bar.
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                break;
                case 6009:
                    jumpHeader(false);
                break;
                case 4002:
                    if (null != tongingPopupWindow) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;
                default:
                    break;
            }

        }

    };

    private int showNum = 0;

    public boolean isFinish = false;


    boolean isSeeking = false;
    int seekCount = 0;
    private boolean isfristRerecording = true;

    private boolean isOriginal = false;

    private int offset = 0;
    private int scrollViewWidth = 0;

    public boolean isSearchBreak = false;

    private int newfuNum = 0;
    private int dayanNum = 0;
    private int shoulianNum = 0;
    private int cheekNum = 0;
    private int jawNum = 0;

    private boolean skipPause;

    private int error_num = 0;
    private int pitchRequestCount = 0;

    boolean isCanSeek = true;
    private RecorderGiveUpReceiver mGiveUpReceiver = null;

    private boolean isHeadPhone = false;
    private boolean isHaveMic = false;
   private boolean songStudioHeadPhone = false;
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;
    private boolean isFirstCheckHeadPhone = true;

    boolean hasShowEcho = false;
    boolean hasShowNoEcho = false;
    boolean isFirstChangeHeadStatus = true;

    /**
     * Hides the headset notice. It checks for null because it can run after the view is gone.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (headsetNoticeView != null)
                headsetNoticeView.setVisibility(View.GONE);
        }
    };

    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;

    boolean isDownloadFail = false;


    private Song mEigenFile = null;
    

    String[] data = {"先录音频可以逐句反复录制直到满意","佩戴耳机可以减少杂音","用湿纸巾包裹麦克风可以防止喷麦",
            "唱歌前先清清嗓子、哼哼音符，可以放松声带","为获得最佳音质，演唱时请使用耳机","在房间演唱，能结识更多朋友","在房间演唱，可以升级更快",
            "加入合唱时，蓝色的歌词表示对方已唱过",
            "分享歌曲时参加活动，可以更快地升级","分享作品，让更多爱唱歌的人认识你吧","分享的作品如果很受欢迎，会上榜的哦",
            "歌曲配上美丽的封面图片会吸引更多人来听" ,"录制视频时，暂停后继续可重录上句","合唱互动乐趣多，快邀请好友加入合唱吧！"};
    private int i = 0;

    private List<String> mList_Song = new ArrayList<String>();

    /**
     * Smallest allowed gap between the top and bottom markers, used by the drag cases of
     * mHandler_Intercept.
     */
    private int minHeight = 120;
    private int textItemHeight =  120;
    private int imageItemHeight = 120;
    private boolean isDown = false;
    private boolean isUp = false;

    // Repeats every 200 ms while pressed, moving the top/bottom markers and scrolling the list
    Handler mHandler_Intercept = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Moves the bottom marker down by 10 px, stopping before its bottom edge passes
                // the height of ll_main.
                case 1:
                    if (isDown) {
                        // Each case reposts itself before its bounds check. The loop keeps ticking
                        // while the flag stays set, even when the marker can no longer move, and
                        // it ends only when isDown or isUp is cleared.
                        mHandler_Intercept.sendEmptyMessageDelayed(1, 200);
                        if (rl_bottom.getY() + 10f < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            sc.smoothScrollBy(0,  10);
                            rl_bottom.setY(rl_bottom.getY() + 10f);
                            // Recolours the lyric rows that lie between the two marker positions.
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                // Moves the bottom marker up. It keeps the marker's y above minHeight, and moves
                // it only while the gap to the top marker is still more than minHeight.
                case 2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(2, 200);
                        if (rl_bottom.getY() > minHeight) {
                            sc.smoothScrollBy(0, - 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_bottom.setY(rl_bottom.getY() - 10f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                // Moves both markers up together, so the selected span keeps its size. The list
                // scrolls even when the markers are held in place.
                case 3:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(3, 200);
                        sc.smoothScrollBy(0, - 10);
                        if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {
                            rl_top.setY(rl_top.getY() - 10f);
                            rl_bottom.setY(rl_bottom.getY() - 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                // Moves the top marker down. It leaves room for minHeight below it inside ll_main,
                // and never closes the gap to the bottom marker to minHeight or less.
                case 4:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(4, 200);
                        if (rl_top.getY() + minHeight + 10f <= ll_main.getMeasuredHeight()) {
                            sc.smoothScrollBy(0, 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_top.setY(rl_top.getY() + 10f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                // Moves the top marker up while its y is above 10.
                case 5:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(5, 200);
                        sc.smoothScrollBy(0, - 10);
                        if (rl_top.getY() > 10) {
                            rl_top.setY(rl_top.getY() - 10f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                // Moves both markers down together while there is room for the top marker plus
                // minHeight and the bottom marker's bottom edge is inside ll_main.
                case 6:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(6, 200);
                        sc.smoothScrollBy(0, 10);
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

}
