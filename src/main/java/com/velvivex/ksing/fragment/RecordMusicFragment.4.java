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

public class RecordMusicFragment extends Fragment implements View.OnClickListener,
		LyricRender.SeekToCallback,MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
		{
	
	private final int STATUS_UPDATE_LYRC = 3006 ;
	private final int RECORD_FINISH = 3008;
	private final int BEGIN_RECORD = 3009;
	
	private final int STATUS_ERROR_NOT_ALLOW = 5002; 
	private final int STATUS_ERROR_USED = 5003;	
	private final int STATUS_ERROR_MIC_INIT = 5004;	
	private final int STATUS_ERROR_VIDEO_NOT_ALLOW = 5005;
	
	private RecordSongStatus mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
	
	public long startTime;
    public long endTime;
	public boolean isAddVideo;
	private TextView mTimerText = null;
	private long totalTime = 0;
	private long singTimeCount;
	private ProgressBar record_download_progressbar;
	
	protected String lyricContent;
	private Song mSong = null;
	private String songUrl = null;
	public SongStudio mSongStudio = null;
	private TextView downloadButton;
	private TextView echosetNoticeView;
	private TextView headsetNoticeView;
	private boolean mShowNetLyric = false;
	public boolean isReRecord = false;
	private float scale = 0;
	private ViewGroup container;
	private ProgressLoadingDialog dialog;
	private TongingPopupWindow tongingPopupWindow;
	public boolean isShowJieGe = true;
	String nativeSampleRate = "";
	String nativeSampleBufSize = "";
	public Song mReRecordSong = null;
	TextView originalText = null;

	private boolean hasInitSong = false;
	private int mCheckRet = 0;
	private CheckSong mCheckSong = null;
	
	private boolean needSkipToEnd = false;		//是否需要直接跳到结束
	private int skipToEndTime = 0;				//直接跳到结束的时间
	long mHeaderTime = 0;
	private boolean needShowSkipHeadTimeLeft = false;
	boolean dissmissAniming = false;					//正在关闭动画
	boolean jumpFooterShowing = false;
	//低延时
	boolean isLowLatency = false;
	//美颜
	private BeautifulFilter mBeautiful = null;
	private FaceShapeFilter mNomalFaceShapeFilter = null;	// 美型原有的值
	private View selectedFilterView = null;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	private float mCurrentSplit = 0.5f, mEndSplit = 0.25f;
	private boolean isCycle = true;
	private boolean isMidStop = false;
	private float SPLIT_GAP = 0.01f;
	private HandlerThread mBackHanderThread = null;
	private Handler mBackHander = null;
	private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators = new ConcurrentLinkedQueue<SplitValueAnimator>();
	private SplitValueAnimator mCurrentAnimator = null; // 记录当前最后一个动画
	private int mLastAnimatorStatus = 0; // 上一个动画的状态
	private int mSplitStatus = 0;		// 上一次数据分割的状态
	private long mNewStatusBegin = 0;
	private int UPDATA_DELAY = 300;
	GLScoreView.AnimatorHelper ehcoAnimHelper;	
	
	private FastImageProcessingPipeline mPipeline = null;
	private int mLastBeautiful = 0;
	private boolean hasInitVideo = false;
	private long changeTime = 0;
	private boolean isChanging = false;
	
	long duration = 0;
	private boolean countDowning = false;
	protected boolean isVisible = true;		//是否可见
	public int startLine = -1;
    public int endLine = -1;  
    
	private AudioEigen mAudioEigen = null;
	boolean hasLyric = false;										// 是否有歌词
	
	@BindView(R.id.gl_coreScore)
	public GLScoreView mScoreView;
	
	
	// 录唱或暂停时每50ms更新一次进度
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			if(mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)) {
				// 更新
				updateSchedule();
				// Only status 3 adds to singTimeCount. Time spent in status 4 is shown in the
				// schedule but not counted as singing.
				if(mSongStudio.status == 3) {
					singTimeCount+=50;
				}
			}
			// Reposts itself every time, whatever the status, so the loop runs until it is removed
			// from mHandler.
			mHandler.postDelayed(this, 50);
			PollAndPlayAnimator();
		}
	};
	
	protected boolean isFinished = false;
	/**
	 * 频谱动画状态：
	 * 0 仅对方在唱，1 仅自己在唱，2 双方都在唱，3 无声
	 */

	private int mEmbracerDelayCount = -1, mInitiatorDealyCount = -1;
	private Runnable mUpdateAnimatorTask = new Runnable()
	{
		public void run() {
			ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio);
			if(mSongStudio != null) {
				ULog.d("SongStudio2", "updateAnimator status: " + mRecordSongStatus + "; songStudio: " + mSongStudio + "; status: " + mSongStudio.status);
			}
			if(!((mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe)
					||  (mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe))){ 	//仅视频合唱时更新
				return;
			}
			// The early return also skips the repost below, so for any status other than the two
			// video-chorus ones this loop stops and must be posted again to restart.
			if(mSongStudio != null && (mSongStudio.status == 3 || mSongStudio.status == 4)
					&& mAudioEigen != null){
				long playTime = mSongStudio.playedTime();
				boolean embracerIsSing = mSongStudio.isSing();
				if(embracerIsSing) {
					// Each tick is 100 ms, so 20 ticks keep the embracer counted as singing for
					// about 2 s after isSing() turns false, which stops the animation from
					// flickering in short pauses.
					mEmbracerDelayCount = 20;
				}else if(mEmbracerDelayCount > 0) {
					mEmbracerDelayCount--;
					embracerIsSing = true;	//容错
				}
				// Checks the last 500 ms of played time. A positive result holds for 20 ticks, the
				// same as the embracer.
				boolean hasInitiatorSing = mAudioEigen.hasTone(playTime - 500, playTime, 70L);
				if(hasInitiatorSing) {
					mInitiatorDealyCount = 20;
				}else if(mInitiatorDealyCount > 0) {
					mInitiatorDealyCount--;
					hasInitiatorSing = true;	//容错
				}
				// Per the table above: 0 initiator only, 1 embracer only, 2 both, 3 silence.
				int status;
				if(hasInitiatorSing) {
					if(embracerIsSing) {
						status = 2;
					}else {
						status = 0;
					}
				}else {
					if(embracerIsSing) {
						status = 1;
					}else {
						status = 3;
					}
				}
				updateAnimator(status);		// 可以尝试优化到状态改变发送消息触发的方式
			}
			// The task reposts itself only while mBackHander exists, so clearing mBackHander ends
			// the loop after the current run.
			if(mBackHander != null) {
				mBackHander.postDelayed(this, 100);
			}
		}
	};
	
	
	private boolean canRealTime = true;
	long recordmillseconds = 0;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BEGIN_RECORD: {
				startRecord(3);
			}break;
			case RECORD_FINISH:{
				try {
					// The message can arrive after the activity is gone. Pushing a fragment then
					// would fail, so it is dropped.
					if(getActivity() == null || getActivity().isFinishing()) {
						break;
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.cancel();
					}
					Song song;
					try {
						Object obj = mSong.clone();
						song = (Song) obj;
					} catch (CloneNotSupportedException e) {
						// If cloning fails, song and mSong are the same object, and every field
						// set below also lands on mSong.
						song = mSong;
					}
					if(!isAddVideo){
						// The per-sentence score is copied only when no video is being added.
						song.sentenceScore = mScoreView.getSentenceScore();
						mSong.score = mSong.heChangScore;
					}

					song = changeSongStatus(song);					
					song.cut_start_time = startTime; 
					song.cut_end_time = endTime;	
					song.startLine = startLine;
					song.endLine = endLine; 
					song.lyricContent = lyricContent;
					
					// If nativeSampleRate is not a decimal integer, parseInt throws and the outer
					// catch only logs, so no next fragment is pushed.
					StreamDescription stream = new StreamDescription(Integer.parseInt(nativeSampleRate), 2, 1);
					Fragment targetFragment;
					
					if(mRecordSongStatus.isVideo()) {
						//视频
						long syncTime  = stream.getMillsByFrame(mSongStudio.getSyncTime());
						RecordVideoMakeFragment fragment = new RecordVideoMakeFragment(mSong, song, stream, syncTime);
						
						fragment.setPitch(mSongStudio.getPitch());	
						fragment.isAddVideo = isAddVideo;
						try {
							// If the file is missing or reading its length throws,
							// recordmillseconds keeps whatever value it had before, because the
							// field is not reset here.
							File f = new File(BaseSongStudio.RecordFilePath); 
							if (f.exists()){
								long len = f.length();
								// Duration is derived from the byte length of the recorded file
								// using the same stream description.
								recordmillseconds  =stream.getMillsByByte(len);
							}
						} catch (Exception e) {
						}
						fragment.setTotalTime(recordmillseconds);
						targetFragment = fragment;
						
					}else {
						RecordMakeFragment fragment = new RecordMakeFragment(mSong, song, stream, stream.getMillsByFrame(mSongStudio.getSyncTime()));
						targetFragment = fragment;
						fragment.setPitch(mSongStudio.getPitch());
					}
					KShareUtil.push(getActivity(), targetFragment, R.id.hot_frag);
					ULog.d("RecordMusicFragment", "handler Record finish 004");
				} catch(Exception e) {
					ULog.d("RecordMusicFragment", "save finash exceptino", e);
				}
			}
			break;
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
			case 1001:
				break;
			case STATUS_UPDATE_LYRC:// 更新歌词
			{
				updateSchedule();
			}
				break;
			case 6009:
				jumpHeader(false);
				break;
			case 6000:
			case 6002:
				break;
			case 6001:
			{
				downloadButton.setSelected(false);
				downloadButton.setClickable(true);
				downloadButton.setText("开始");
				record_download_progressbar.setProgress(100);
			}
				break;
			case 6006: // 设置回声按钮的背景
			{
				int srcId = msg.arg1;
				if (container != null) {
					View btnEchoSet = container.findViewById(R.id.record_btn_echo);
					btnEchoSet.setBackgroundResource(srcId);
				}
			}
			break;

			case 6005: {
				final String info = (String) msg.obj;
				if (echosetNoticeView != null) {
					// Skipping when the view is already visible keeps a second message from
					// restarting the fade-in.
					if (echosetNoticeView.getVisibility() == View.VISIBLE) {
						break;
					}
					// The fade is posted so it runs after the text, alpha 0 and VISIBLE below have
					// all been applied.
					post(new Runnable() {
						@Override
						public void run() {
							ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
						}
					});
					echosetNoticeView.setText(info);
					echosetNoticeView.setAlpha(0);
					echosetNoticeView.setVisibility(View.VISIBLE);
				}
			}
				break;
			
			case 6007: {
				String info = (String) msg.obj;
				int srcId = msg.arg1;
				showHeadsetTip(info, srcId);
			}
				break;

			case 4002:
				if(tongingPopupWindow != null) {
					tongingPopupWindow.dismissAudioProcess();
				}
				break;
			case 4003:
				updateSwitcherText();
				break;
			}
		};
	};
	
	private int showNum=0;
	public boolean isFinish=false;
	boolean isSeeking = false;
	int seekCount = 0;
	private boolean isfristRerecording=true;
	private boolean isOriginal=false;
	private int offset=0;
	private int scrollViewWidth=0;
	public boolean isSearchBreak=false;
	private int newfuNum=0;
	private int dayanNum=0;
	private int shoulianNum=0;
	private int cheekNum=0;
	private int jawNum=0;
	private boolean skipPause=false;
	private int error_num = 0;
	
	private int pitchRequestCount = 0;
    boolean isCanSeek = true;	//是否启用歌词模版中的seek功能
    

	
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

	private ScrollView sc;
	private LinearLayout ll_main;
	private RelativeLayout rl_top;
	private RelativeLayout rl_bottom;
	boolean isDownloadFail = false;
	private Song mEigenFile = null;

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
	
	private int i = 0;
	private List<String> mList_Song = new ArrayList<String>();
	private int minHeight = 120;
	private int textItemHeight = 120;
	private int imageItemHeight = 120;
	private boolean isDown = false;
	private boolean isUp = false;

	// 按住时每200ms移动一次选区的上下边界并滚动列表
	Handler mHandler_Intercept = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 下边界下移
				if (isDown) {
					mHandler_Intercept.sendEmptyMessageDelayed(1, 200);
					// Stops the bottom edge 10 px short of running past the bottom of ll_main.
					if (rl_bottom.getY() + 10f < ll_main.getMeasuredHeight() - rl_bottom.getHeight()) {
						sc.smoothScrollBy(0, 10);
						rl_bottom.setY(rl_bottom.getY() + 10f);
						setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
					}
				}
				break;
			case 2: // 下边界上移
				if (isUp) {
					mHandler_Intercept.sendEmptyMessageDelayed(2, 200);
					if (rl_bottom.getY() > minHeight) {
						sc.smoothScrollBy(0, -10);
						// Keeps at least minHeight between the top and bottom edges. For example,
						// with top at 0 and bottom at 120, the bottom will not move up any
						// further.
						if (rl_bottom.getY() - rl_top.getY() > minHeight) {
							rl_bottom.setY(rl_bottom.getY() - 10f);
							setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
						}
					}
				}
				break;
			case 3: // 整体上移
				if (isUp) {
					mHandler_Intercept.sendEmptyMessageDelayed(3, 200);
					sc.smoothScrollBy(0, -10);
					// Both edges move together only while their gap stays at least minHeight. The
					// list keeps scrolling either way.
					if (rl_bottom.getY() > minHeight && rl_bottom.getY() - rl_top.getY() >= minHeight) {
						rl_top.setY(rl_top.getY() - 10f);
						rl_bottom.setY(rl_bottom.getY() - 10f);
						setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
					}
				}
				break;
			case 4: // 上边界下移
				if (isDown) {
					mHandler_Intercept.sendEmptyMessageDelayed(4, 200);
					// The top edge may move down only while a full minHeight band still fits
					// inside ll_main below it.
					if (rl_top.getY() + minHeight + 10f <= ll_main.getMeasuredHeight()) {
						sc.smoothScrollBy(0, 10);
						if (rl_bottom.getY() - rl_top.getY() > minHeight) {
							rl_top.setY(rl_top.getY() + 10f);
							setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
						}
					}
				}
				break;
			case 5: // 上边界上移
				if (isUp) {
					mHandler_Intercept.sendEmptyMessageDelayed(5, 200);
					sc.smoothScrollBy(0, -10);
					// Keeps the top edge from going above 0, since it moves in 10 px steps.
					if (rl_top.getY() > 10f) {
						rl_top.setY(rl_top.getY() - 10f);
						setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
					}
				}
				break;
			case 6: // 整体下移
				if (isDown) {
					mHandler_Intercept.sendEmptyMessageDelayed(6, 200);
					sc.smoothScrollBy(0, 10);
					// Both edges must stay inside ll_main for the whole band to move down.
					if (rl_top.getY() + minHeight + 10f < ll_main.getMeasuredHeight()
							&& rl_bottom.getY() + rl_bottom.getHeight() < ll_main.getMeasuredHeight()) {
						rl_bottom.setY(rl_bottom.getY() + 10f);
						rl_top.setY(rl_top.getY() + 10f);
						setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public RecordMusicFragment(Song mSong, Song mReRecordSong, boolean isReRecord) {
		this.mSong = mSong;
		this.mReRecordSong = mReRecordSong;
		// When mSong is given, mReRecordSong must be non-null too, because its media type, lines
		// and cut times are copied over without a check.
		if (this.mSong != null) {
			this.mSong.setMediaType(mReRecordSong.getMediaType());
			
			this.mSong.startLine = mReRecordSong.startLine;
			this.mSong.endLine = mReRecordSong.endLine;
			
			this.mSong.cut_start_time = mReRecordSong.cut_start_time;
			this.mSong.cut_end_time = mReRecordSong.cut_end_time;
		}
		
		this.isReRecord = isReRecord;
		if (this.mSong == null) {
			// songUrl is still null here because field initializers run before this body, so the
			// new Song gets a null fileURL.
			this.mSong = new Song();
			this.mSong.fileURL = songUrl;
			this.mSong.lyric_path = "http://lyric.songs.example/lrcx/150/250/39550.lrcx";
		} else {
			if (mSong != null) {
				// The 接歌 option is turned off for chorus and invite songs.
				if (mSong.is_hechang || mSong.is_invite) {
					isShowJieGe = false;
				}
			}
		}
	}
}
