/*
 * Runs the post-recording screen where a finished video take is previewed, its audio is aligned
 * against the video, and the result is saved and then shared, listed or reused. The local video
 * player drives playback, and its progress callback resumes, seeks and corrects the song studio's
 * audio so both stay in step. The lyric view and seek bar follow the same callback. Saving goes
 * through the studio's save(), then its finish listener, then a one-shot background task that
 * finalises files, and finally goShare(), which chooses the next screen. The views must be built
 * before the studio is set up, and the studio must exist before the toning control is created.
 */
package com.velvivex.ksing.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pocketmusic.songstudio.AudioConvert;
import com.pocketmusic.songstudio.AudioEigen;
import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.LocalVideoSongStudio;
import com.pocketmusic.songstudio.StreamDescription;
import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.IntentUtil;
import com.velvivex.base.utils.SessionUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.dialog.RoundProgressDialog;
import com.velvivex.ksing.dialog.ScoreDialog;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.ImageUtil;
import com.velvivex.ksing.utils.KShareUtil;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.TextUtil;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.LineScoreView;
import com.velvivex.ksing.view.LocalMediaPlayer;
import com.velvivex.ksing.view.MyLinearLayout;
import com.velvivex.ksing.view.OneLineLyricView;
import com.velvivex.ksing.view.RoundProgressBar;
import com.velvivex.ksing.view.TongingControl;
import com.velvivex.songstudio.VivoKaraokeHelper;

import java.io.File;
import java.io.FileOutputStream;

public class RecordVideoMakeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "RecordVideoMakeFragment";
    /**
     * Input and output sizes come from the same two VideoUtils calls, so the studio is asked to
     * keep the video's frame size unchanged.
     */
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();
    private TextView mTimerTextEscaped = null;
    private TextView mTimerTextLeft = null;
    private TextView mRecordSongName = null;
    private View mSaveBtn = null;
    private View mUploadBtn = null;
    private View mRerecordBtn = null;// 重录
    private SeekBar mSeekbar = null;
    private ImageView mPlayBtn;
    private Song mSong = null;
    private long recordTotalTime;
    /**
     * Interval in milliseconds between runs of mUpdateTimeTask, which also refreshes the
     * save-progress ring.
     */
    private static final long DELAY_TIME = 50;
    private static final int BTN_UPLOAD = 0;
    private static final int BTN_SAVE = 1;


    /**
     * Cover frame taken from the video; it stays null until a CoverTask succeeds, and SaveTask
     * uploads it only when it is set.
     */
    private File scrolFile;

    private Handler mHandler;

    /**
     * Set once by afterSave; after that, any new save request skips the studio and goes straight
     * to goShare.
     */
    private boolean isSaved;
    private StreamDescription mDescription;

    /**
     * Read while the view is being built and by saveEigen, so a caller has to set it before the
     * view is created for it to affect layout or slicing.
     */
    public boolean isAddVideo = false;

    /**
     * Raw sync offset from the recording screen; it is passed through OpenSLConfig.getDelay before
     * it reaches the studio.
     */
    private long mDelayTime = 0;
    private LocalVideoSongStudio mSongStudio;
    private LocalMediaPlayer mLocalMediaPlayer;
    /**
     * Measured gap between the audio position and the video position in milliseconds. Zero means
     * it has not been measured yet; onTrackProgress fills it the first time both streams are
     * playing.
     */
    private long videoDelayTime = 0;
    private int mPitch = 0;
    private RoundProgressDialog dialog;
    private ImageView save_statu;
    private RoundProgressBar mRoundProgressBar;
    private ImageView record_bg_face;
    private PowerManager.WakeLock mWakeLock;
    private TongingControl tongingPopupWindow;
    private MyLinearLayout mMyLinearLayout;
    /**
     * Cover capture that is still running, if any; onClick and onDestroy check its status so that
     * only one capture runs at a time.
     */
    private CoverTask mCoverTask;
    /**
     * When set, goShare runs this instead of sharing. The add-video button uses it to open a new
     * recording screen once saving finishes.
     */
    private Runnable saveCompletedRun;
    private Song mixedSong;
    private SurfaceView mSurfaceView;
    private OneLineLyricView mLyricView;

    /**
     * Decides where goShare goes. An empty value opens the local record list; a non-empty value is
     * sent to the send-message screen as "thirdname".
     */
    private String shareTypeName;

    public RecordVideoMakeFragment() {}

    /**
     * mSong is the take being edited and feeds the studio. mixedSong carries lyrics, scores and
     * cut times and is what gets saved. song must not be null, because its media type is logged
     * straight away.
     */
    public RecordVideoMakeFragment(Song song, Song mixedSong, StreamDescription mDescription, long mDelayTime) {
        ULog.d(TAG, "song: " + song.getMediaType());
        mSong = song;
        this.mixedSong = mixedSong;
        this.mDescription = mDescription;
        this.mDelayTime = mDelayTime;

    }

    /**
     * Stores the pitch value; nothing else in this class reads it.
     */
    public void setPitch(int mPitch) {
        this.mPitch = mPitch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ULog.d(TAG, "RecordMusicActivity onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built first, because initDataFromIntent writes to mLyricView and
        // initTopButtons uses the bound tab views.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_post_production_video, null);
        ButterKnife.bind(this, root);

        // initView also calls play(), which creates the local player and hooks up the surface
        // whose callbacks start playback later.
        initView(root);

        initDataFromIntent();

        initTopButtons();

        initController();

        initLineScoreView();

        // Pauses the app-wide player engine so that it does not play over this preview.
        KShareApplication.getInstance().getPlayerEngineInterface().pause();

        // Built after initDataFromIntent, because it needs the studio instance it will adjust.
        tongingPopupWindow = new TongingControl(RecordVideoMakeFragment.this, mSongStudio, root);
        tongingPopupWindow.setDelayMode();
        // Logs copies of both songs with lyrics, pitch and sentence scores cleared, which keeps
        // the log short without touching the real objects.
        try {
            Song clone = (Song) mSong.clone();
            clone.lyricContent = null;
            clone.pitchContent = null;
            clone.sentenceScore = null;

            Song clone1 = (Song) mixedSong.clone();
            clone1.lyricContent = null;
            clone1.pitchContent = null;
            clone1.sentenceScore = null;

            ULog.out("mSongStudio.song: " + clone);
            ULog.out("mSongStudio.mixsong: " + clone1);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return root;
    }

    private void initLineScoreView() {

        // When a line in the score view is tapped, the seek bar is moved there and the normal seek
        // handler is run, so seeks from the score view and from the bar behave the same way.
        lsv.setSeekToCallBack(new LyricRender.SeekToCallback() {
            @Override
            public void seekTo(long time) {
                ULog.out("seekTo:" + time);
                mSeekbar.setProgress((int) time);
                mOnSeekBarChangeListener.onStopTrackingTouch(mSeekbar);
            }
        });

        // The eigen file is built before the score view is set up; saveEigen returns early when a
        // video is being added or the song is not an invite.
        saveEigen();
        lsv.setSentenceScore(mixedSong.sentenceScore);
        lsv.init(RecordVideoMakeFragment.this, mixedSong, record_player_layout, musicControllerContainer);

        // Tells the score view the full length of the recording, cast from the long total time.
        lsv.setRecordTime((int) recordTotalTime);
    }


    public boolean isLineScoreShowing() {
        return lsv.isShowing();
    }

    public void showLineScore() {
        // The detail view is never shown below API 17; on those devices the call does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        lsv.showScoreDetailView();
    }

    public void hideLineScore() {
        lsv.hideScoreDetailView();
    }


    private void initTopButtons() {
        // A sliced take keeps no score, so its score, grade and sentence scores are cleared. This
        // also makes SaveTask write an empty score file.
        if (mixedSong.isSlice()) {
            mixedSong.score = 0;
            mixedSong.grade = "";
            mixedSong.sentenceScore = "";
        }
        if (isAddVideo) {
            tv_addvideo.setVisibility(View.GONE);
        }

        // Shared press effect for the three top buttons. The button shrinks to 90% on press and
        // grows back on release. A click fires only if the finger stayed within 30 px on both
        // axes; for example, a drag of 40 px sideways counts as a move and does not fire a click.
        View.OnTouchListener listener = new View.OnTouchListener() {
            float startX, startY;
            boolean isMoved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GLScoreView.AnimatorHelper helper = new GLScoreView.AnimatorHelper(v, 200);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoved = false;
                        startX = event.getRawX();
                        startY = event.getRawY();
                        helper.updateProp(new GLScoreView.PropHolder("scaleX", 1.0f, 0.9f),
                                new GLScoreView.PropHolder("scaleY", 1.0f, 0.9f));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - startX) >= 30 ||
                                Math.abs(event.getRawY() - startY) >= 30) {
                            isMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        helper.updateProp(new GLScoreView.PropHolder("scaleX", 0.9f, 1.0f),
                                new GLScoreView.PropHolder("scaleY", 0.9f, 1.0f));
                        // Because this listener returns true and so consumes every event, the
                        // click listener set below runs only through this performClick.
                        if (!isMoved) {
                            v.performClick();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                return true;
            }
        };
        tv_score.setOnTouchListener(listener);
        tv_cover.setOnTouchListener(listener);
        tv_addvideo.setOnTouchListener(listener);
        tv_score.setOnClickListener(this);
        tv_cover.setOnClickListener(this);
        tv_addvideo.setOnClickListener(this);

        tv_tab_volum.setOnClickListener(this);
        tv_tab_effect.setOnClickListener(this);
        tv_tab_move.setOnClickListener(this);
        tv_report.setOnClickListener(this);
    }

    private void initController() {
        // Selects the volume tab at start by running its click branch, which styles all three tabs
        // and shows only the volume panel.
        tv_tab_volum.performClick();
    }

    private void initDataFromIntent() {
        // Without both songs there is nothing to preview, so the host activity is closed.
        if (mSong == null || mixedSong == null) {
            getActivity().finish();
            return;
        }

        mSongStudio = new LocalVideoSongStudio(mSong, false, mDescription);

        // The studio starts with the device-adjusted delay, so the voice is already shifted when
        // preview begins.
        mSongStudio.setInitDelayTime(OpenSLConfig.getInstance().getDelay(mDelayTime));
        ULog.d(TAG, "syncTime: " + mDelayTime);

        mSongStudio.initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);

        mLyricView.mStartTime = mixedSong.cut_start_time;
        mLyricView.mEndTime = mixedSong.cut_end_time;

        // A take with a start line is sliced, unless a video is being added. Slice bounds are in
        // seconds, and the start is moved back by OFFSET_TIME; for example, a cut from 30000 ms to
        // 60000 ms gives (30000 − OFFSET_TIME)/1000 through 60.0.
        if (mixedSong.startLine >= 0 && !isAddVideo) {
            mSongStudio.setSlice(true, (mLyricView.mStartTime - KShareApplication.OFFSET_TIME) / 1000.0F,
                    mLyricView.mEndTime / 1000.0F);
            mSongStudio.setStartDelay(KShareApplication.OFFSET_TIME - KShareApplication.LYRIC_SEEK_TIME);
        }

        mRecordSongName.setText(mSong.name);
        ULog.d(TAG, "mSong.fileURL = " + mSong.fileURL);

        // Called by hand to set the seek bar maximum and the play icon before any real player
        // event has arrived.
        mPlayerEngineListener.onTrackChanged(null);

        // Starts the 50 ms polling loop; removing first makes sure only one copy of the task is
        // queued.
        mHandler = new Handler();
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, DELAY_TIME);

        LyricManager.getInstance().addListener(LyricController.getInstance());

        // The lyric controller must already be listening to LyricManager before it is given the
        // current lyric and placed at the cut start.
        bindLyricRender();
        mLyricView.resetLyci(mixedSong.cut_start_time, mixedSong.cut_end_time);
    }

    @BindView(2131427802)
    public TextView tv_cover;
    @BindView(2131427797)
    public TextView tv_addvideo;
    @BindView(2131427809)
    public TextView tv_report;
    @BindView(2131427653)
    public View record_layout_head;
    @BindView(2131427655)
    public RelativeLayout record_player_layout;
    @BindView(2131427548)
    public LineScoreView lsv;
    @BindView(2131427811)
    public TextView tv_score;
    @BindView(2131427610)
    public RelativeLayout musicControllerContainer;

    @BindView(2131427641)
    public View effect_content;
    @BindView(2131427420)
    public View volum_content;
    @BindView(2131427547)
    public View ll_voice_move;

    @BindView(2131427819)
    public TextView tv_tab_volum;
    @BindView(2131427817)
    public TextView tv_tab_effect;
    @BindView(2131427818)
    public TextView tv_tab_move;
    @BindView(2131427635)
    public ImageView record_btn_upload;

    /**
     * play() runs first, so the local player exists before any listener that uses it is attached.
     */
    private void initView(ViewGroup root) {
        play(root);

        if (isAddVideo) {
            record_layout_head.setVisibility(View.INVISIBLE);
        }

        // Makes the player area square by setting its height to the screen width.
        View record_player_layout = root.findViewById(R.id.record_player_layout);
        ViewGroup.LayoutParams layoutParams = record_player_layout.getLayoutParams();
        layoutParams.height = DisplayUtils.getDisplayWidth(getActivity());
        record_player_layout.setLayoutParams(layoutParams);

        root.findViewById(R.id.head_back).setOnClickListener(this);
        tv_addvideo.setOnClickListener(this);

        mRecordSongName = (TextView) root.findViewById(R.id.head_title);
        mRecordSongName.setVisibility(View.VISIBLE);

        mTimerTextEscaped = (TextView) root.findViewById(R.id.record_time_escaped_text);// 录音用时
        mTimerTextLeft = (TextView) root.findViewById(R.id.seekbar_text);// 当前时间

        mSaveBtn = root.findViewById(R.id.record_btn_save);
        mSaveBtn.setOnClickListener(this);
        mUploadBtn = root.findViewById(R.id.record_btn_upload);
        mUploadBtn.setOnClickListener(this);
        mRerecordBtn = root.findViewById(R.id.record_btn_rerecord);
        mRerecordBtn.setOnClickListener(this);

        mLyricView = (OneLineLyricView) root.findViewById(R.id.recordmusic_lyricsview_lyric);

        mSeekbar = (SeekBar) root.findViewById(R.id.record_progressbar);
        mMyLinearLayout = (MyLinearLayout) root.findViewById(R.id.record_progressbar_linearlayout);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        mPlayBtn = root.findViewById(R.id.playmusic_imgbtn_pauseorplay);
        mPlayBtn.setOnClickListener(this);

        record_bg_face = (ImageView) root.findViewById(R.id.record_bg_face);
        record_bg_face.setVisibility(View.GONE);

        // The save progress dialog is created once here. renameRecordFile shows it, and SaveTask
        // cancels it after saving.
        dialog = new RoundProgressDialog(getActivity());
        dialog.setOnKeyListener(keylistener);
        // The back key cannot close the dialog while a save is in progress; keylistener also
        // consumes the first back press.
        dialog.setCancelable(false);// 不可以用“返回键”取消
        mRoundProgressBar = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);
        save_statu = (ImageView) dialog.findViewById(R.id.save_statu);

    }

    /**
     * Sets up the local player on the recorded video file. Playback itself waits for
     * SurfaceListener.surfaceCreated, when a surface is available.
     */
    private void play(ViewGroup root) {
        mLocalMediaPlayer = new LocalMediaPlayer();
        mLocalMediaPlayer.setListener(mPlayerEngineListener);
        // Pitch content is dropped from the mixed song so that no pitch file is written for this
        // take.
        mixedSong.pitchContent = null;// 不生成pitch文件
        ULog.out("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!mixSong:" + mixedSong);
        mLocalMediaPlayer.setPath(BaseSongStudio.videoFilePath);
        mSurfaceView = (SurfaceView) root.findViewById(R.id.record_video_play);
        mSurfaceView.setVisibility(View.VISIBLE);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceListener());
    }

    /**
     * Total length in milliseconds. It is used for the seek bar maximum, the time label, the score
     * view and the saved duration, so the caller has to set it before the view is created.
     */
    public void setTotalTime(long time) {
        recordTotalTime = time;
    }

    private void setSaveSuccess() {
        dialog.setTitle("保存成功");
        mRoundProgressBar.setVisibility(View.GONE);
        save_statu.setVisibility(View.VISIBLE);
        save_statu.setImageResource(R.drawable.savesong_success);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 2000);
    }

    private long startSaveTime = 0;

    private void setSaveFail() {
        startSaveTime = 0;
        dialog.setTitle("保存失败");
        mRoundProgressBar.setVisibility(View.GONE);
        save_statu.setVisibility(View.VISIBLE);
        save_statu.setImageResource(R.drawable.savesong_fail);
    }

    /**
     * Time of the last user seek. The drift correction in onTrackProgress compares it with its own
     * last-correction time to reset its retry count.
     */
    private long mSeekBeginTime = 0;
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        private long preTime = 0;

        @Override
        public void onStopTrackingTouch(SeekBar paramSeekBar) {
            ULog.d(TAG, "onStopTrackingTouch: " + paramSeekBar.getProgress());
            int progress = paramSeekBar.getProgress();
            // Seeks are ignored while the studio is saving.
            if (mSongStudio.status == BaseSongStudio.SongStudioStatus.Saving) {
                return;
            }
            if (mSongStudio != null) {
                // A studio that has stopped is started again and then paused at once, so it is
                // ready for onTrackProgress to seek and resume it.
                if (mSongStudio.isPreviewStop()) {
                    mSongStudio.previewPlay();
                }
                mSongStudio.previewPause();
                mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);

                mLocalMediaPlayer.pause();
                // Only the video is seeked here. The next progress callback sees the audio paused
                // while the video plays, seeks the audio to match and resumes it.
                mLocalMediaPlayer.seekToPosition(progress);

                mLocalMediaPlayer.play();
                ULog.d(TAG, "seek to progress: " + progress);
            }
            mSeekBeginTime = System.currentTimeMillis();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            ULog.d(TAG, "onStartTrackingTouch: " + seekBar.getProgress());
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * The maximum is set to the recorded length, not the player duration, and only once the player
     * reports a positive duration; the bar is reset to the start.
     */
    private void setSeekbarMax() {
        if (mLocalMediaPlayer.getDuration() > 0) {
            mSeekbar.setMax((int) recordTotalTime);
            mSeekbar.setProgress(0);
        }

    }

    /**
     * Limit the drift corrections: at most three re-seeks, counted again from zero after each user
     * seek.
     */
    private long mLastMoreSeekTime = 0;
    private int mMoreSeekCount = 0;
    private PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
        @Override
        public void onTrackPlay() {
            setSeekbarMax();
        }

        @Override
        public void onTrackStop() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public void onVideoSizeChange(int w, int h) {

        }

        @Override
        public void onTrackPause() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public boolean onTrackStart() {
            mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            return true;
        }

        @Override
        public void onTrackProgress(int progress) {
            // Called on each video progress tick; this is the central point that keeps the seek
            // bar, timers, lyrics and audio in step with the video.
            mSeekbar.setProgress(progress);
            mTimerTextLeft.setText(TextUtil.toTime(progress));
            mTimerTextEscaped.setText(TextUtil.toTime(recordTotalTime));
            // For a cut take, the lyric time is the cut start plus progress minus LYRIC_SEEK_TIME,
            // held at the cut start while progress is still below LYRIC_SEEK_TIME. Example: with a
            // cut start of 60000 ms, the lyric time is 60000 + progress − LYRIC_SEEK_TIME.
            if (mixedSong.cut_end_time > 0) {
                if (progress - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
                } else {
                    LyricController.getInstance().updateByTime(mixedSong.cut_start_time + progress - KShareApplication.LYRIC_SEEK_TIME);
                }
            } else {
                LyricController.getInstance().updateByTime(progress);
            }
            // 记录伴奏与视频之间的偏移
            if (videoDelayTime == 0) {
                // Measured only once, when both streams are first seen playing. For example, audio
                // at 5200 ms with video at 5000 ms gives a gap of 200.
                if (mSongStudio.isPlaying() && mLocalMediaPlayer.isPlaying()) {
                    videoDelayTime = mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer()) - progress;
                }
            }

            // Video running with the audio paused means a seek or start is pending. The audio is
            // moved to the video position plus the measured gap and resumed; while the gap is zero
            // or negative, the raw video position is used.
            if (mSongStudio.isPreviewPause() && mLocalMediaPlayer.isPlaying()) {
                long seektime = progress;
                if (videoDelayTime > 0) {
                    seektime = videoDelayTime + progress;
                }
                ULog.d(TAG, "seektime: " + seektime + "; songStudio: " + mSongStudio.isPreviewPause());
                mSongStudio.seekToMillsec(seektime);
                mSongStudio.previewPlay();
            }
            if (mSongStudio.isPlaying()) {
                if (videoDelayTime > 0 && mLocalMediaPlayer.isPlaying()) {
                    // Corrects the audio only when it runs ahead of the video by more than the
                    // measured gap plus 500 ms. Example: with a 200 ms gap, video at 10000 ms and
                    // audio at 10800 ms, the drift of 800 is more than 700, so the audio is seeked
                    // back to 10200.
                    if (mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer()) - progress > videoDelayTime + 500) {
                        if (mLastMoreSeekTime == 0) {
                            mLastMoreSeekTime = System.currentTimeMillis();
                        }
                        // A user seek after the last correction resets the count, so each seek
                        // gets a new budget of three corrections.
                        if (mSeekBeginTime > mLastMoreSeekTime) {
                            mMoreSeekCount = 0;
                        }
                        if (mMoreSeekCount < 3) {
                            mSongStudio.previewPause();
                            long seektime = progress + videoDelayTime;
                            mSongStudio.seekToMillsec(seektime);
                            mSongStudio.previewPlay();
                            mMoreSeekCount++;
                            mLastMoreSeekTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // Once the audio has stopped (it is neither playing nor paused), the video is stopped
            // too, so the two end together.
            if (!mSongStudio.isPlaying() && !mSongStudio.isPreviewPause()) {
                mLocalMediaPlayer.stop();
            }

            long millsByByte = mSongStudio.getMillsByByte(mSongStudio.getSongRosPointer());
            ULog.d(TAG, "seconds = " + progress + "; songStudio: " + mSongStudio.isPreviewPause() + "; time: " + millsByByte + "; delaytime: " + videoDelayTime + "; songstudio: " + mSongStudio.getCurrentPlaybackTime());
        }

        @Override
        public void onTrackChanged(KTopic t) {
            setSeekbarMax();
            if (mLocalMediaPlayer.isPlaying()) {
                mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            } else {
                mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            }
        }

        @Override
        public void onTrackBuffering(int buff) {

        }

        @Override
        public void onTrackStreamError() {

        }

    };

    /**
     * Gives the controller the current lyric and places it at the cut start, so the first line is
     * shown before playback begins.
     */
    private void bindLyricRender() {
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().updateByTime(mixedSong.cut_start_time);
    }

    /**
     * Consumes only the first back-key event (repeat count 0). Returning true stops the dialog
     * from handling it.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Repeated back events return false and go to the dialog, which is not cancelable.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };

    /**
     * Asks the user to record again. Confirming clicks the re-record button, which opens its own
     * confirmation dialog; the code argument is not read.
     */
    private void showRetry(final int code) {
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(
                        "分数太低了,重唱一次吧!")
                .setPositiveButton("重录",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                mRerecordBtn.performClick();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                            }
                        }).create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.record_btn_save) {

            // 保存
            if (!mixedSong.is_invite && !mixedSong.is_hechang) {
                // A scored, unsliced solo take with a score of zero cannot be saved; the user is
                // offered a re-recording instead. Invite and duet takes skip this check.
                if (mixedSong.hasPitch && mixedSong.isNotSlice()) {
                    if (mixedSong.score == 0) {
                        showRetry(BTN_SAVE);
                        return;
                    }
                }
            }
            ULog.d("调试清唱耳返", "视频 保存  name:" + mSong.name + " singer:" + mSong.singer);
            // When both the name and the singer equal the same preset literal, the take has no
            // real title, so the user is asked to name it before saving.
            if ("清唱".equals(mSong.name) && "清唱".equals(mSong.singer)) {
                // 显示输入框
                final View inview = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
                InputFilter[] f = new InputFilter[1];
                // Limits the title to 40 characters.
                f[0] = new InputFilter.LengthFilter(40);
                final EditText nameEdit = (EditText) inview.findViewById(R.id.dialog_et);
                nameEdit.setText("清唱");
                // Puts the cursor after the two characters of the preset text so the user can type
                // on from there.
                nameEdit.setSelection(2);
                nameEdit.setFilters(f);
                final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity()).setView(inview)
                        .setTitle("为你的清唱起个名字吧")
                        .setPositiveButton("保存", null).setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        })
                        .create();
                // The positive button's listener is replaced after the dialog is shown. An empty
                // entry then falls back to the preset name, and the dialog closes only through
                // this code.
                nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = nicknameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (b != null) {
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                                        mixedSong.name = "清唱";
                                    } else {
                                        mixedSong.name = nameEdit.getText().toString();
                                    }
                                    shareTypeName = "";
                                    renameRecordFile();
                                    nicknameDialog.dismiss();
                                }
                            });
                        }
                    }
                });
                // Opens the soft keyboard as soon as the dialog appears.
                nicknameDialog.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                nicknameDialog.show();
            } else {
                shareTypeName = "";
                renameRecordFile();
            }
            UmengManager.get().onEvent("SING_SAVE");

        } else if (id == R.id.record_btn_upload) {

            // Upload needs a signed-in session; isLogin with true may send the user to the login
            // flow and then stop here.
            if (!SessionUtil.isLogin(getActivity(), true)) {
                return;
            }
            // 上传
            ULog.d("调试清唱耳返", "视频 上传  name:" + mSong.name + " singer:" + mSong.singer);
            if (!mixedSong.is_invite && !mixedSong.is_hechang) {
                if (mixedSong.hasPitch && mixedSong.isNotSlice()) {
                    if (mixedSong.score == 0) {
                        showRetry(BTN_UPLOAD);
                        return;
                    }
                }
            }
            if ("清唱".equals(mSong.name) && "清唱".equals(mSong.singer)) {
                final View inview = LinearLayout.inflate(getActivity(), R.layout.dialog_edittext, null);
                InputFilter[] f = new InputFilter[1];
                f[0] = new InputFilter.LengthFilter(40);
                final EditText nameEdit = (EditText) inview.findViewById(R.id.dialog_et);
                nameEdit.setText("清唱");
                nameEdit.setSelection(2);
                nameEdit.setFilters(f);
                final AlertDialog nicknameDialog = new AlertDialog.Builder(getActivity()).setView(inview)
                        .setTitle("为你的清唱起个名字吧")
                        .setPositiveButton("保存", null).setNegativeButton("取消", null)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            // The keyboard is hidden when the upload naming dialog closes.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                            }
                        })
                        .create();
                nicknameDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button b = nicknameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (b != null) {
                            b.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                                        mixedSong.name = "清唱";
                                    } else {
                                        mixedSong.name = nameEdit.getText().toString();
                                    }
                                    nicknameDialog.dismiss();
                                    // Dismisses first, then starts the upload through oneKeyShare,
                                    // which checks the login again.
                                    oneKeyShare();
                                }
                            });
                        }
                    }
                });
                nicknameDialog.getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                nicknameDialog.show();
            } else {
                oneKeyShare();
            }

            UmengManager.get().onEvent("SING_UPLOAD");

        } else if (id == R.id.record_btn_rerecord) {
            ULog.out("重录");

            reRecord();

        } else if (id == R.id.tv_addvideo) {
            // The zero-score check for adding a video applies only when the button text contains
            // the replace literal.
            if (!mixedSong.is_invite && !mixedSong.is_hechang) {
                if (tv_addvideo.getText().toString().contains("替换")) {
                    if (mixedSong.hasPitch && mixedSong.isNotSlice()) {
                        if (mixedSong.score == 0) {
                            showRetry(BTN_UPLOAD);
                            return;
                        }
                    }
                }
            }

            // Stores what happens after saving: goShare sees this runnable and opens a new
            // recording screen for the same mixed song with isAddVideo set, instead of sharing.
            saveCompletedRun = new Runnable() {

                @Override
                public void run() {

                    RecordMusicFragment recordMusicFragment = new RecordMusicFragment(mixedSong);
                    recordMusicFragment.isAddVideo = true;
                    KShareUtil.push(getActivity(), recordMusicFragment, R.id.hot_frag);
                    isAddVideo = true;
                }
            };
            // Saves first; the runnable above then runs from goShare once the save is done.
            renameRecordFile();

        } else if (id == R.id.head_back) {
            if (isLineScoreShowing()) {
                hideLineScore();
            } else {
                RecordFragmentActivity.giveUprecord(getActivity());
            }

        } else if (id == R.id.tv_cover) {
            // A tap is ignored while a capture is still running.
            if (mCoverTask != null && mCoverTask.getStatus() != AsyncTask.Status.FINISHED) {
                return;
            }
            // A stopped player has no current frame, so playback is started and the capture waits
            // one second; otherwise the frame is taken straight away.
            if (mLocalMediaPlayer.isStop()) {
                mLocalMediaPlayer.play();
                delayedSaveCover(true);
            } else {
                saveCover(true);
            }
        } else if (id == R.id.playmusic_imgbtn_pauseorplay) {// 暂停或播放
            if (mSongStudio != null && mLocalMediaPlayer != null) {
                // Pauses or resumes both the audio and the video together, based on the audio
                // state.
                if (mSongStudio.isPlaying()) {
                    mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
                    mSongStudio.previewPause();
                    mLocalMediaPlayer.pause();
                } else {
                    mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
                    mSongStudio.previewPlay();
                    mLocalMediaPlayer.play();
                }
            }
        } else if (id == R.id.tv_score) {
            final ScoreDialog dialog = new ScoreDialog(getActivity());
            dialog.setChildClickListener(new ScoreDialog.OnChildClickListener() {
                @Override
                public void onLineScoreClicked() {
                    ULog.out("onLineScoreClicked");
                    showLineScore();
                }
            });
            dialog.show(v, mixedSong);
        } else if (id == R.id.tv_tab_volum) {
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setVisibility(View.VISIBLE);
            effect_content.setVisibility(View.INVISIBLE);
            ll_voice_move.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_tab_effect) {
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            volum_content.setVisibility(View.INVISIBLE);
            effect_content.setVisibility(View.VISIBLE);
            ll_voice_move.setVisibility(View.INVISIBLE);
        } else if (id == R.id.tv_tab_move) {
            tv_tab_volum.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_effect.setTextColor(getResources().getColor(R.color.color_stutio_controller_text));
            tv_tab_move.setTextColor(getResources().getColor(R.color.color_stutio_controller_text_selected));
            tv_tab_volum.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_effect.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            tv_tab_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            volum_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            effect_content.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller));
            ll_voice_move.setBackgroundColor(getResources().getColor(R.color.bg_stutio_controller_selected));
            volum_content.setVisibility(View.INVISIBLE);
            effect_content.setVisibility(View.INVISIBLE);
            ll_voice_move.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Upload path: it sets a non-empty share type so that goShare opens the send-message screen
     * after the save.
     */
    private void oneKeyShare() {
        if (!SessionUtil.isLogin(getActivity(), true)) {
            return;
        }
        shareTypeName = "foge";

        renameRecordFile();

    }

    /**
     * Asks for confirmation, then opens a new recording screen for the same songs. The message
     * text depends on whether a video is being added.
     */
    private void reRecord() {
        String info;
        if (isAddVideo) {
            info = getString(R.string.rerecord_alert_info_addvideo);
        } else {
            info = getString(R.string.rerecord_alert_info);
        }
        new AlertDialog.Builder(getActivity())
                .setTitle("提示").setMessage(info)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the finish listener so that stopping the studio during the
                        // screen change cannot start a save.
                        mSongStudio.setOnFinishListener(null);
                        RecordMusicFragment recordMusicFragment = new RecordMusicFragment(mSong, mixedSong, true);
                        recordMusicFragment.isAddVideo = isAddVideo;
                        KShareUtil.push(getActivity(), recordMusicFragment, R.id.hot_frag);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Runs after a save, or straight away if the take was already saved. Order: the pending
     * add-video runnable, then the share screen when shareTypeName is set, otherwise the record
     * list. Every branch except the runnable closes the host activity.
     */
    private void goShare() {
        if (mixedSong == null) {
            return;
        }
        if (saveCompletedRun != null) {
            saveCompletedRun.run();
            return;
        }

        if (!TextUtils.isEmpty(shareTypeName)) {
            try {

                // The send-message screen is loaded by class name. If the class cannot be loaded,
                // the exception is logged and the activity still closes below.
                Intent intent = new Intent(getActivity(), Class.forName("com.velvivex.foge.ui.SendMessageActivity"));
                intent.putExtra("song", mixedSong);
                intent.putExtra("private_upload", false);
                intent.putExtra("thirdname", shareTypeName);
                intent.putExtra("PARAM_TOPIC_TYPE", 1);

                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            IntentUtil.startActivity(getActivity(), "com.velvivex.foge.ui.MyRecordActivity");
        }

        getActivity().finish();
    }

    /**
     * Starts the save and also remembers the current toning settings. The studio calls the finish
     * listener, which leads to afterSave, SaveTask and then goShare.
     */
    private void renameRecordFile() {
        tongingPopupWindow.saveLastSaveToningSetting();
        // A take already saved is not saved again; the user only sees a notice and moves on to
        // goShare.
        if (isSaved) {
            Toaster.showLong(getActivity(), "录音已经被保存");
            goShare();
            return;
        }

        if (mixedSong == null) {
            return;
        }

        dialog.show();

        mSongStudio.setOnFinishListener(new BaseSongStudio.OnFinishListener() {

            @Override
            public void onFinished(BaseSongStudio studio) {

                // The studio also finishes when it is stopped, so only a finish that happens
                // during saving continues to file finalisation.
                if (studio.status == BaseSongStudio.SongStudioStatus.Saving) {
                    afterSave();
                }

                ULog.d(TAG, "mSongStudio save finished: " + studio.status);
            }
        });

        // The save runs inside the studio. While it runs, mUpdateTimeTask moves the progress ring.
        mSongStudio.save();
    }

    /**
     * For invite takes only, converts the raw recording into a .eigen file named by the song's
     * uuid. The file is set for upload only when transfer returns 0.
     */
    private void saveEigen() {
        if (isAddVideo) {
            return;
        }
        String recordFilePath = BaseSongStudio.RecordFilePath;
        String eigneFilePath = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".eigen";

        if (mixedSong.is_invite) {
            int transfer = new AudioEigen().transfer(recordFilePath, new StreamDescription(mDescription.getSampleRate(), 2, 1), eigneFilePath);
            if (transfer == 0) {
                mixedSong.uploadEigenFile = eigneFilePath;
            }
            ULog.d(TAG, "record_eigen_file: " + eigneFilePath);
            ULog.d(TAG, "transfer eigen ret: " + transfer);
        }
    }

    /**
     * Synchronized, with the isSaved flag, so SaveTask starts at most once even if the finish
     * callback arrives more than once.
     */
    private synchronized void afterSave() {
        if (isSaved) {
            return;
        }
        isSaved = true;
        new SaveTask().execute();
    }

    /**
     * Turns the studio output into the stored take: it writes the optimised video and the score
     * file, fills in the song's metadata and saves it locally, then continues on the main thread
     * with goShare.
     */
    private class SaveTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            ULog.d(TAG, "StartSaveTask");
            String videoFilePath = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".mp4";
            String scoreFilePath = CommonUtil.getRecordSongDir() + mixedSong.uuid + ".score";
            String recordFilePath = BaseSongStudio.RecordFilePath;

            ULog.d(TAG, "mixedSong: " + mixedSong + "; isinvite: " + mixedSong.is_invite);
            ULog.out("mixedSong.recordFileURL.exist:" + new File(mixedSong.recordFileURL).exists());

            // Writes an optimised copy of the recorded video to <uuid>.mp4 in the record
            // directory; a non-zero return means it failed.
            int ret = AudioConvert.mp4Optimize(mixedSong.recordFileURL, videoFilePath);

            ULog.d(TAG, "recordFileUrl: " + mixedSong.recordFileURL);
            ULog.d(TAG, "mp4Optimize: ret: " + ret);

            // 优化失败时直接把录制文件挪到目标路径
            if (ret != 0) {
                // On failure, the raw recording is moved to the target path, so fileURL below
                // still points at a video when the source exists.
                File file = new File(mixedSong.recordFileURL);
                if (file.isFile()) {
                    ULog.d(TAG, "has file mixedSong: " + mixedSong.recordFileURL);
                    file.renameTo(new File(videoFilePath));
                } else {
                    ULog.d(TAG, "no file mixedSong: " + mixedSong.recordFileURL);
                }
            }


            // Writes the sentence scores as text to <uuid>.score. If this throws, for example when
            // sentenceScore is null, uploadScoreFile and the media-scan broadcast are skipped, but
            // the metadata below is still written.
            File scoreFile = new File(scoreFilePath);
            try {

                FileOutputStream fos = new FileOutputStream(scoreFile);
                try {
                    fos.write(mixedSong.sentenceScore.getBytes());
                } finally {
                    fos.close();
                }
                mixedSong.uploadScoreFile = scoreFile.getPath();
                ULog.out("uploadScoreFile:" + mixedSong.sentenceScore);
                ULog.out("uploadScoreFile:" + mixedSong.uploadScoreFile);

                // Asks the media scanner to index the new video, but only while the fragment is
                // still attached.
                if (getActivity() != null) {
                    Intent localIntent = new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(Uri.fromFile(new File(videoFilePath)));
                    getActivity().sendBroadcast(localIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            mixedSong.uid = mixedSong.uuid;// 录音的uid使用唯一id
            mixedSong.initStatus();// 初始化状态
            // Stores the final voice offset from the toning control, so the saved take keeps the
            // user's alignment.
            mixedSong.delayTime = tongingPopupWindow.delayTime;
            mixedSong.fileURL = videoFilePath;
            mixedSong.size = String.valueOf(new File(mixedSong.fileURL).length());
            // The cover is attached only if a capture has succeeded by this point.
            if (scrolFile != null) {
                mixedSong.uploadCoverImg = scrolFile.getPath();
            }
            mixedSong.makeTime = System.currentTimeMillis();
            mixedSong.isAddedVideo = isAddVideo;
            mixedSong.duration = recordTotalTime;
            mixedSong.saveLocal();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            goShare();
            ULog.d(TAG, "end SaveTask");
        }
    }

    /**
     * Starts preview when the video surface is ready and stops playback when it goes away, unless
     * a save is running.
     */
    private class SurfaceListener implements SurfaceHolder.Callback {


        /**
         * The holder is detached and both streams are stopped, except during saving, so that a
         * save keeps running when the surface is lost.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ULog.i(TAG, "surfaceDestroyed()");
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.setPlayerSurfaceHolder(null);
                if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
                    mSongStudio.stop();
                    mLocalMediaPlayer.stop();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ULog.d(TAG, "surfaceCreated()");
            try {
                if (mLocalMediaPlayer != null && mSongStudio != null) {
                    mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView.getHolder());

                    // Starts the video, then sets up the audio preview and pauses it.
                    // onTrackProgress resumes the audio at the video's position.
                    if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
                        mLocalMediaPlayer.play();

                        // When a video is being added, the studio volume is set to (1, 0) and the
                        // karaoke mic parameter is set to 0.
                        if (isAddVideo) {
                            mSongStudio.setVolume(1, 0);
                            VivoKaraokeHelper.getInstance().setMicVolParam(0);
                        }

                        mSongStudio.preview();
                        mSongStudio.previewPause();
                    }
                    // Takes an automatic cover one second after the first start, without a toast
                    // on failure; the user can still replace it through the cover button.
                    if (scrolFile == null) {
                        delayedSaveCover(false);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        LyricController.getInstance().addRender(mLyricView);
        // Keeps the screen bright while the fragment is in front; the lock is released and cleared
        // in onPause, so each resume gets a fresh one.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "RecordMusic");
            mWakeLock.acquire();
        }
        // The alignment hint is shown once per install, one second after resume, and the flag is
        // then cleared.
        if (SharedPreferencesUtil.isFirstTongingTime(getActivity())) {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tongingPopupWindow.setFirstTongingTimeTip("如果伴奏和人声没有对准，可以左右拖拽移动人声");
                    }
                }, 1000);

                SharedPreferencesUtil.setNoFirstTongingTime(false, getActivity());
            }

        }
        // If the stored server delta equals the toning control's initial delay, a hint says the
        // voice was moved forward (positive delta) or back (otherwise) by that many ms.
        long serviceDeltaTime = SharedPreferencesUtil.getServiceDeltaTime(getActivity());
        if (serviceDeltaTime == tongingPopupWindow.initdelayTime) {
            if (serviceDeltaTime > 0) {

                tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声前移" + serviceDeltaTime + "ms");
            } else {
                tongingPopupWindow.setFirstTongingTimeTip("根据智能匹配，人声后移" + serviceDeltaTime + "ms");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());

        // Pauses both streams when the fragment leaves the screen, but never during a save, so a
        // running save is not interrupted.
        if (mSongStudio != null && mSongStudio.status != BaseSongStudio.SongStudioStatus.Saving) {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            if (mSongStudio.isPlaying()) {
                mSongStudio.previewPause();
            }
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.pause();
            }
        }

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "RecordMusicActivity onStop");
        // Matches the addRender in onResume, so the lyric controller stops drawing into this view
        // while it is hidden.
        LyricController.getInstance().removeRender(mLyricView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down in this order: the pending capture, the studio (set to null), the player, the
        // polling loop, the toning settings and the lyric listeners.
        if (mCoverTask != null && mCoverTask.getStatus() != AsyncTask.Status.FINISHED) {
            mCoverTask.cancel(true);
        }
        ULog.d(TAG, "onDestroy");
        if (mSongStudio != null) {
            mSongStudio.stop();
            mSongStudio = null;
        }
        if (mLocalMediaPlayer != null) {
            mLocalMediaPlayer.stop();
        }
        // Setting mHandler to null also stops mUpdateTimeTask, because the task only reposts
        // itself while the handler exists.
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        mHandler = null;

        if (tongingPopupWindow != null) {
            tongingPopupWindow.saveToningSetting();
        }
        tongingPopupWindow = null;
        LyricManager.getInstance().cleanListener();
    }

    /**
     * Polling loop that runs every DELAY_TIME ms. During saving it turns studio progress into a
     * percentage for the ring; otherwise it only reposts itself.
     */
    private Runnable mUpdateTimeTask = new Runnable() {

        public void run() {
            if (mPlayerEngineListener != null) {
                if (mSongStudio != null && mSongStudio.status == BaseSongStudio.SongStudioStatus.Saving) {
                    double duration = mLocalMediaPlayer.getDuration();
                    double savingProgress = mSongStudio.getSavingProgress();
                    // Percentage = savingProgress × 100 / player duration, truncated. For example,
                    // 30000 of 120000 gives 25.
                    mRoundProgressBar.setProgress((int) (savingProgress * 100.0 / duration));
                }

                if (mHandler != null) {
                    mHandler.postDelayed(this, DELAY_TIME);
                }

            }
        }
    };

    /**
     * Waits one second on a new main-thread handler so that playback can produce a frame, then
     * captures the cover. This call is not cancelled in onDestroy.
     */
    public void delayedSaveCover(final boolean isToastCrop) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                saveCover(isToastCrop);
            }
        }, 1000);
    }

    private void saveCover(boolean showToast) {
        mCoverTask = new CoverTask(showToast);
        mCoverTask.execute();
    }

    /**
     * Grabs the current video frame as a JPEG cover in the background. On success it publishes the
     * file and the seek position on the main thread.
     */
    class CoverTask extends AsyncTask<Void, Integer, Integer> {
        /**
         * This local file hides the outer field, so the outer field changes only in onPostExecute,
         * after a successful save.
         */
        private File scrolFile;
        private boolean isToastCrop;

        CoverTask(boolean isToastCrop) {
            this.isToastCrop = isToastCrop;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                if (!isCancelled() && mLocalMediaPlayer != null) {

                    File file = new File(
                            FileUtil.getCoverCacheDir(getActivity()),
                            "video_" + mixedSong.uuid + ".jpg");
                    // An old cover with the same uuid name is deleted first, so a failed capture
                    // cannot leave an older frame behind.
                    if (file.exists()) {
                        file.delete();
                    }

                    // The file is recorded only if the bitmap was written; exceptions during
                    // capture are swallowed and count as a failure.
                    if (ImageUtil.saveBitmap(
                            mLocalMediaPlayer.getVideoFrame(), file.getPath())) {
                        scrolFile = file;
                    }
                }
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                if (scrolFile == null) {
                    if (isToastCrop) {
                        Toaster.showLong(getActivity(), "截图失败!");
                    }
                } else {
                    // Publishes the cover to the fragment and plays the capture animation on the
                    // video view.
                    RecordVideoMakeFragment.this.scrolFile = scrolFile;
                    if (mSurfaceView != null && mMyLinearLayout != null) {
                        mSurfaceView.startAnimation(
                                AnimationUtils.loadAnimation(
                                        getActivity(),
                                        R.anim.crop_cir_anim));
                        // Remembers the seek bar position at capture time and marks it on the
                        // progress layout.
                        mixedSong.jietu_position = mSeekbar.getProgress();
                        mMyLinearLayout.setCoverPosition(mSeekbar, mixedSong.jietu_position);
                    }
                }

                mCoverTask = null;
            } catch (Exception e) {}
        }
    }
}
