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

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private ViewGroup container;
    private ProgressLoadingDialog dialog;
    private TextView downloadButton;
    private TextView echosetNoticeView;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    public long endTime;
    private TextView headsetNoticeView;
    public boolean isAddVideo;
    private LinearLayout ll_main;
    protected String lyricContent;
    @BindView(R.id.rl_score)
    public GLScoreView mScoreView;
    private ProgressBar record_download_progressbar;
    private RelativeLayout rl_bottom;
    private RelativeLayout rl_top;
    private ScrollView sc;
    private long singTimeCount;
    public long startTime;
    private TongingPopupWindow tongingPopupWindow;

    private final int STATUS_UPDATE_LYRC = 3006;
    private final int RECORD_FINISH = 3008;
    private final int BEGIN_RECORD = 3009;

    private final int STATUS_ERROR_NOT_ALLOW = 5002;
    private final int STATUS_ERROR_USED = 5003;
    private final int STATUS_ERROR_MIC_INIT = 5004;
    private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;

    /**
     * The default mode is AudioOne_AudioOne. Only the video-invite modes run the voice animator,
     * and isVideo() chooses the result screen.
     */
    private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;

    private TextView mTimerText = null;
    private long totalTime = 0;
    private Song mSong = null;
    private String songUrl = null;
    public SongStudio mSongStudio = null;
    private boolean mShowNetLyric = false;
    public boolean isReRecord = false;
    private float scale = 0;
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

    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<>();

    private SplitValueAnimator mCurrentAnimator = null;
    private int mLastAnimatorStatus = 0;
    private int mSplitStatus = 0;
    private long mNewStatusBegin = 0;

    // 平滑更新时间
    private int UPDATA_DELAY = 300;

    private FastImageProcessingPipeline mPipeline = null;
    private int mLastBeautiful = 0;
    private boolean hasInitVideo = false;
    private long changeTime = 0;
    private boolean isChanging = false;
    long duration = 0;
    private boolean countDowning = false;
    protected boolean isVisible = true;

    public int startLine = -1;
    public int endLine = -1;
    private AudioEigen mAudioEigen = null;
    boolean hasLyric = false;
    protected boolean isFinished = false;

    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Runs every 50 ms for the fragment's lifetime because it always reposts itself.
            // Statuses 3 and 4 both refresh the schedule, but only status 3 adds to singTimeCount,
            // so 20 ticks in status 3 add 1000 ms.
            if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
                updateSchedule();
                if (mSongStudio.status == 3) {
                    singTimeCount += 50L;
                }
            }
            mHandler.postDelayed(mUpdateTimeTask, 50L);
            // The animator queue is polled on every 50 ms tick, whatever the studio status.
            PollAndPlayAnimator();
        }
    };

    private int mEmbracerDelayCount = -1;
    private int mInitiatorDealyCount = -1;

    private Runnable mUpdateAnimatorTask = new Runnable() {
        public void run() {
            ULog.d("SongStudio2",
                    "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
            if (mSongStudio != null) {
                ULog.d("SongStudio2",
                        "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
            }

            // Only the two video-invite modes drive the voice animator. Returning here also skips
            // the repost at the end, so in any other mode the 100 ms loop stops after its first
            // run.
            if (mRecordSongStatus != RecordSongStatus.VideoInvite_VideoHe && mRecordSongStatus != RecordSongStatus.VideoInvite_AudioHe) {
                return;
            }

            if (mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)
                    && mAudioEigen != null) {
                long currentVoicePosition = mSongStudio.playedTime();

                boolean embracerSinging = mSongStudio.isSing();
                long maxDetectDelay = 500;
                long detectThreshold = 70;

                // 人声消失后保持若干周期，避免状态频繁跳动
                if (embracerSinging) {
                    // Hold counters keep a voice counted as singing for 20 more runs after it goes
                    // quiet. At the 100 ms repost that is about 2 s, so the state does not flicker
                    // between sung notes. The starting value of -1 means no hold until a voice is
                    // first heard.
                    mEmbracerDelayCount = 20;
                } else if (mEmbracerDelayCount > 0) {
                    embracerSinging = true;
                    mEmbracerDelayCount -= 1;
                }

                // Looks for a tone in the 500 ms of reference audio that ends at the current
                // played position, with threshold 70. For example, a position of 10000 ms checks
                // 9500 to 10000 ms.
                boolean initiatorSinging =
                        mAudioEigen.hasTone(currentVoicePosition - maxDetectDelay, currentVoicePosition, detectThreshold);

                if (initiatorSinging) {
                    mInitiatorDealyCount = 20;
                } else if (mInitiatorDealyCount > 0) {
                    initiatorSinging = true;
                    mInitiatorDealyCount -= 1;
                }

                // State codes passed to updateAnimator: 0 means only the initiator sings, 1 only
                // the embracer, 2 both, and 3 neither.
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

                updateAnimator(newState);
            }
            // The repost runs on the background handler thread, not the UI handler, and stops once
            // mBackHander is null.
            if (mBackHander != null) {
                mBackHander.postDelayed(this, 100L);
            }
        }
    };

    private boolean canRealTime = true;

    long recordmillseconds = 0;

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so every case
     * below runs on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    break;

                case STATUS_UPDATE_LYRC:
                    updateSchedule();
                    break;

                case 6009:
                    jumpHeader(false);
                    break;

                case RECORD_FINISH: {
                    try {
                        // The message can arrive after the activity has gone. Returning here means
                        // no result fragment is pushed.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        Song song;
                        try {
                            // If cloning fails, song is mSong itself, so every change below also
                            // lands on mSong.
                            song = (Song) mSong.clone();
                        } catch (CloneNotSupportedException e) {
                            song = mSong;
                        }

                        if (!isAddVideo) {
                            // The sentence score goes on the copy, while the total score is
                            // written back onto mSong from heChangScore. Both steps are skipped
                            // when isAddVideo is set.
                            song.sentenceScore = mScoreView.getSentenceScore();
                            mSong.score = mSong.heChangScore;
                        }
                        Song changedSong = changeSongStatus(song);

                        changedSong.cut_start_time = startTime;
                        changedSong.cut_end_time = endTime;
                        changedSong.startLine = startLine;
                        changedSong.endLine = endLine;
                        changedSong.lyricContent = lyricContent;

                        // Integer.parseInt throws on a value that is not a number. The outer catch
                        // then only logs, and no next fragment is pushed.
                        StreamDescription sd = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);
                        Fragment rankFragment;
                        // The song mode picks the next screen. Video modes get
                        // RecordVideoMakeFragment plus the recorded length, and every other mode
                        // gets RecordMakeFragment.
                        if (mRecordSongStatus.isVideo()) {
                            rankFragment = new RecordVideoMakeFragment(
                                    mSong,
                                    changedSong,
                                    sd,
                                    sd.getMillsByFrame(mSongStudio.getSyncTime())
                            );
                            ((RecordVideoMakeFragment) rankFragment).setPitch(mSongStudio.getPitch());
                            ((RecordVideoMakeFragment) rankFragment).isAddVideo = isAddVideo;
                            try {
                                // recordmillseconds is a field. If the record file is missing or
                                // reading it fails, the value from an earlier pass is passed to
                                // setTotalTime unchanged.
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

                case BEGIN_RECORD:
                    startRecord(3);
                    break;

                case 4002:
                    if (tongingPopupWindow != null) {
                        tongingPopupWindow.dismissAudioProcess();
                    }
                    break;

                case 4003:
                    updateSwitcherText();
                    break;

                // Each error status maps to its own alert. A camera denial goes through CameraUtil
                // instead of showException.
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

                case 6000:
                case 6002:
                    break;

                // Download finished: the button becomes clickable again and the progress bar is
                // forced to full.
                case 6001://下载结束
                    downloadButton.setSelected(false);
                    downloadButton.setClickable(true);
                    downloadButton.setText("开始");
                    record_download_progressbar.setProgress(100);
                    break;

                case 6005: {
                    String echoMsg = (String) msg.obj;
                    if (echosetNoticeView != null) {
                        // Returns while the notice is already visible, so a repeated message does
                        // not restart the fade. Setting alpha to 0 before showing the view lets
                        // the posted animation fade it from 0 to 1.
                        if (echosetNoticeView.getVisibility() == View.VISIBLE) {
                            return;
                        }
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

                // arg1 carries the background resource id for the echo button.
                case 6006: {
                    int resId = msg.arg1;
                    if (container != null) {
                        container.findViewById(R.id.record_btn_echo).setBackgroundResource(resId);
                    }
                }
                break;

                // obj carries the music name and arg1 the time passed to showHeadsetTip.
                case 6007: {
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

    private boolean skipPause = false;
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

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (headsetNoticeView != null) {
                headsetNoticeView.setVisibility(View.GONE);
            }
        }
    };
    private int TOASTTIP_LONG = 4000;
    private int ECHOTIP_LONG = 5000;
    private int ECHOTIP_SHORT = 2000;
    boolean isDownloadFail = false;
    private Song mEigenFile = null;
    String[] data = {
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
            "合唱互动乐趣多，快邀请好友加入合唱吧！"
    };
    private int i = 0;
    private List<String> mList_Song = new ArrayList<>();
    private int minHeight = 120;
    private int textItemHeight = 120;
    private int imageItemHeight = 120;
    private boolean isDown = false;
    private boolean isUp = false;

    // 按住时每 200ms 移动一次选择框并滚动列表
    Handler mHandler_Intercept = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(1, 200L);
                        // Moves the bottom edge down only while it stays inside ll_main. For
                        // example, with a height of 1000 and rl_bottom 120 tall, it moves while
                        // its Y plus 10 is under 880.
                        if (rl_bottom.getY() + 10.0f < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
                            sc.smoothScrollBy(0, 10);
                            rl_bottom.setY(rl_bottom.getY() + 10.0f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 2:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(2, 200L);
                        // Moves the bottom edge up, but never closer than minHeight to the top
                        // edge.
                        if (rl_bottom.getY() > minHeight) {
                            sc.smoothScrollBy(0, -10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_bottom.setY(rl_bottom.getY() - 10.0f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case 3:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(3, 200L);
                        sc.smoothScrollBy(0, -10);
                        // Shifts both edges up together, keeping their gap at least minHeight.
                        if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {
                            rl_top.setY(rl_top.getY() - 10.0f);
                            rl_bottom.setY(rl_bottom.getY() - 10.0f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 4:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(4, 200L);
                        // Moves the top edge down while at least minHeight still fits below it,
                        // and keeps it more than minHeight above the bottom edge.
                        if (rl_top.getY() + minHeight + 10.0f <= ll_main.getMeasuredHeight()) {
                            sc.smoothScrollBy(0, 10);
                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                rl_top.setY(rl_top.getY() + 10.0f);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }
                        }
                    }
                    break;
                case 5:
                    if (isUp) {
                        mHandler_Intercept.sendEmptyMessageDelayed(5, 200L);
                        sc.smoothScrollBy(0, -10);
                        // Moves the top edge up, but stops it at 10 px from the top.
                        if (rl_top.getY() > 10.0f) {
                            rl_top.setY(rl_top.getY() - 10.0f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                case 6:
                    if (isDown) {
                        mHandler_Intercept.sendEmptyMessageDelayed(6, 200L);
                        sc.smoothScrollBy(0, 10);
                        // Shifts both edges down together while the whole frame still fits inside
                        // ll_main.
                        if (rl_top.getY() + minHeight + 10.0f < ll_main.getMeasuredHeight()
                                && rl_bottom.getY() + rl_bottom.getHeight() < ll_main.getMeasuredHeight()) {
                            rl_bottom.setY(rl_bottom.getY() + 10.0f);
                            rl_top.setY(rl_top.getY() + 10.0f);
                            setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public RecordMusicFragment() {
    }
}
