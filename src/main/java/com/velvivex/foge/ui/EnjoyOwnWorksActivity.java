/*
 * Plays back a recorded song or video for preview, keeps a seek bar, two time labels and a
 * one-line lyric view in step with playback, and offers publishing, cover capture and add-video
 * actions. onCreate reads the song, topic and uploading flag, sets up the views, pauses the app's
 * shared player engine, binds lyrics and starts a LocalMediaPlayer; for video, playback waits
 * until the SurfaceView's surface exists. Progress flows from the player through
 * mPlayerEngineListener into the seek bar, the time texts and the shared LyricController, and
 * seek-bar or lyric drags seek the player back. A background CoverTask saves the current video
 * frame as the song's cover, and a screen wake lock is held between onResume and onPause.
 */
package com.velvivex.foge.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KTopic;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.player.PlayerEngineListener;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DialogUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.ImageUtil;
import com.velvivex.ksing.utils.TextUtil;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.LocalMediaPlayer;
import com.velvivex.ksing.view.MyLinearLayout;
import com.velvivex.ksing.view.OneLineLyricView;

import java.io.File;

/**
 * 查看作品activity 播放歌曲 观赏作品
 */
public class EnjoyOwnWorksActivity extends BaseSwipeBackActivity implements View.OnClickListener, LyricRender.SeekToCallback {
    private static final String TAG = "EnjoyOwnWorksActivity";
    /**
     * Intent extra keys written by launch and read back in onCreate; the song itself travels under
     * the literal key "song", which initDateFromIntent reads straight from the intent.
     */
    private static final String PARAM_TOPIC = "PARAM_TOPIC";
    private static final String PARAM_UPLOADING = "PARAM_UPLOADING";

    private SurfaceView mSurfaceView;

    private ImageView mPlayBtn;
    /**
     * Despite the names, onTrackProgress writes the total duration into mTimerTextEscaped and the
     * current position into mTimerTextLeft.
     */
    private TextView mTimerTextEscaped = null;
    private TextView mTimerTextLeft = null;

    /**
     * Bound to the same view id as tv_cover, so visibility set through either field affects one
     * view.
     */
    private View mSaveBtn = null;
    private SeekBar mSeekbar = null;
    private Song mSong = null;

    @BindView(R.id.sv_container)
    public ScrollView sv_container;
    @BindView(R.id.playmusic_imgbtn_pauseorplay_layout)
    public RelativeLayout musicControllerContainer;
    @BindView(R.id.record_player_layout)
    public RelativeLayout record_player_layout;
    @BindView(R.id.tv_addvideo)
    public TextView tv_addvideo;
    @BindView(R.id.tv_score)
    public TextView tv_score;
    @BindView(R.id.record_screenshot)
    public TextView tv_cover;

    private ImageView record_bg_face;
    private boolean isUploading;

    private KTopic topic;
    /**
     * 非侵入式歌词
     **/
    private OneLineLyricView lyricView;
    private PowerManager.WakeLock mWakeLock;
    @BindView(R.id.record_enjoy_btn_upload)
    TextView uploadBtn;
    private LocalMediaPlayer mLocalMediaPlayer;
    /**
     * Last cover file saved by CoverTask, copied here from the task on the main thread.
     */
    private File scrolFile;
    private String lyricContent = null;

    /**
     * 进度条拖动监听器
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
            // 进度条停止后无需对播放器进行处理
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
            // 拖动进度条时不需要对播放器进行处理
        }

        @Override
        public void onProgressChanged(SeekBar arg0, int seek, boolean fromUser) {
            // SeekBar also calls this when onTrackProgress sets progress, with fromUser false;
            // without this check every progress tick would seek the player to where it already is.
            if (!fromUser) {
                return;
            }
            // Progress is in player position units because setSeekbarMax sets the bar's max to the
            // player duration, so the value is passed to the player unchanged between a pause and
            // a resume.
            mLocalMediaPlayer.pause();
            mLocalMediaPlayer.seekToPosition(seek);
            mLocalMediaPlayer.play();
        }
    };

    public static void launch(Context from, Song song, KTopic topic, boolean isUploading) {
        Intent it = new Intent(from, EnjoyOwnWorksActivity.class);
        it.putExtra("song", song);
        it.putExtra(PARAM_TOPIC, topic);
        it.putExtra(PARAM_UPLOADING, isUploading);
        from.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // topic and isUploading must be set before initView, which uses both to choose the upload
        // button's visibility and text.
        topic = (KTopic) getIntentBundleParcelable(savedInstanceState, PARAM_TOPIC);
        isUploading = getIntentBundleBoolean(savedInstanceState, PARAM_UPLOADING, false);
        initView();

        // With no song the activity finishes and skips all player setup, so the rest of the class
        // can treat mSong as non-null.
        if (!initDateFromIntent()) {
            return;
        }

        initTopButtons();
        // Pauses the app-wide player engine so that only this preview is heard.
        KShareApplication.getInstance().getPlayerEngineInterface().pause();

        // Lyrics are bound before play(), so the lyric render is already registered when progress
        // callbacks start updating the LyricController.
        initLyricData();
        play();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_preview;
    }

    private void play() {
        // The broadcast and the AudioPlayer pause stop other playback in the app before the local
        // player is created.
        Intent intent = new Intent("ijk_videoview_pause");
        sendBroadcast(intent);
        AudioPlayer.getInstance().pause();
        mLocalMediaPlayer = new LocalMediaPlayer();
        mLocalMediaPlayer.setListener(mPlayerEngineListener);
        mLocalMediaPlayer.setPath(mSong.fileURL);
        mSurfaceView = (SurfaceView) findViewById(R.id.record_video_play);

        // Video types cannot play until a surface exists, so play() is left to
        // SurfaceListener.surfaceCreated; audio-only songs hide the surface and start at once.
        if (mSong.getMediaType() == WeiBo.MediaType.Video || mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mSurfaceView.getHolder().setKeepScreenOn(true);
            mSurfaceView.getHolder().addCallback(new SurfaceListener());
        } else { // 音频无视频
            mSurfaceView.setVisibility(View.GONE);
            mLocalMediaPlayer.play();
        }
    }

    // 初始化intent传过来的数据
    private boolean initDateFromIntent() {
        // 初始化数据，获取演唱作品
        mSong = getIntent().getParcelableExtra("song");
        if (mSong == null) {
            finish();
            return false;
        }

        // record_bg_face is only looked up below, which is why the Glide callback in
        // initConvertImage checks it for null before use.
        initConvertImage();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mSong.name);
        }
        record_bg_face = (ImageView) findViewById(R.id.record_bg_face);

        mSaveBtn = findViewById(R.id.record_screenshot);
        mSaveBtn.setOnClickListener(this);
        // The cover/screenshot view is hidden once the song's uid is marked as uploaded.
        if (Song.isUploaded(mSong.uid)) {
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mSaveBtn.setVisibility(View.VISIBLE);
        }
        // Hands the song's cut range to the lyric view so it shows lyrics for the clipped part.
        lyricView.resetLyci(mSong.cut_start_time, mSong.cut_end_time);
        return true;
    }

    /**
     * 初始化右上角三个按钮
     */
    private void initTopButtons() {
        boolean isUploaded = Song.isUploaded(mSong.uid);
        // The cast drops any fraction, so a score of 87.6 is shown as "87分"; the label is visible
        // only for songs with pitch data that are not slices.
        tv_score.setText((int) mSong.score + "分");
        if (mSong.hasPitch && mSong.isNotSlice()) {
            tv_score.setVisibility(View.VISIBLE);
        } else {
            tv_score.setVisibility(View.GONE);
        }

        tv_addvideo.setVisibility(View.VISIBLE);
        tv_addvideo.setOnClickListener(this);

        if (mSong.getMediaType() == WeiBo.MediaType.Video) {
            tv_addvideo.setText("替换视频");
            tv_cover.setText("截取封面");
        } else {
            tv_addvideo.setText("添加视频");
            tv_cover.setVisibility(View.GONE);
        }

        boolean isRealTime = OpenSLConfig.getInstance().isSupport();
        ULog.out("isRealTime:" + isRealTime);

        // && binds tighter than ||, so the audio condition needs both Audio type and is_hechang;
        // add-video is hidden when uploaded, when a video was already added, for audio chorus
        // songs, or when OpenSL real-time is unsupported and the song is not single.
        if (isUploaded || mSong.isAddedVideo || mSong.getMediaType() == WeiBo.MediaType.Audio && mSong.is_hechang || (!isRealTime && !mSong
                .isSingle())) {
            tv_addvideo.setVisibility(View.INVISIBLE);
        }

        // This media type overrides the earlier choices and hides both the add-video and the cover
        // actions.
        if (mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            tv_addvideo.setVisibility(View.INVISIBLE);
            tv_cover.setVisibility(View.INVISIBLE);
        }
        // Shrinks a button to 0.9 scale while pressed and restores it on release, clicking only if
        // the finger stayed within 30 px on both axes: a press at (100,100) released at (125,120)
        // clicks, one released at (100,135) does not. Returning true consumes every event, so
        // clicks arrive only through performClick.
        View.OnTouchListener listener = new View.OnTouchListener() {
            float startX;
            float startY;
            boolean isMoved = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GLScoreView.AnimatorHelper helper = new GLScoreView.AnimatorHelper(v, 200);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoved = false;
                        startX = event.getRawX();
                        startY = event.getRawY();

                        sv_container.requestDisallowInterceptTouchEvent(true);
                        helper.updateProp(new GLScoreView.PropHolder("scaleX", 1f, 0.9f), new GLScoreView.PropHolder("scaleY", 1f, 0.9f));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - startX) >= 30 || Math.abs(event.getRawY() - startY) >= 30) {
                            isMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        helper.updateProp(new GLScoreView.PropHolder("scaleX", 0.9f, 1f), new GLScoreView.PropHolder("scaleY", 0.9f, 1f));
                        sv_container.requestDisallowInterceptTouchEvent(false);
                        if (!isMoved) {
                            v.performClick();
                        }
                        break;
                }
                return true;
            }
        };

        tv_addvideo.setOnTouchListener(listener);
        tv_score.setOnTouchListener(listener);
        tv_cover.setOnTouchListener(listener);
        // The click listeners are what performClick in the touch listener reaches, routing these
        // buttons into onClick.
        tv_addvideo.setOnClickListener(this);
        tv_score.setOnClickListener(this);
        tv_cover.setOnClickListener(this);
    }

    // 初始化封面等
    private void initConvertImage() {
        // Nothing is loaded when there is no cover path or the file is missing; otherwise Glide
        // decodes the file as a bitmap and sets it as the background of record_bg_face.
        if (mSong.uploadCoverImg == null) {
            return;
        }
        File file = new File(mSong.uploadCoverImg);
        if (!file.exists()) {
            return;
        }
        String coverImg = mSong.uploadCoverImg;
        if (!TextUtils.isEmpty(coverImg)) {
            Glide.with(this).asBitmap().load("file://" + coverImg).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    BitmapDrawable bmpDraw = new BitmapDrawable(resource);
                    if (record_bg_face != null) {
                        record_bg_face.setBackgroundDrawable(bmpDraw);
                    }
                }
            });
        }
    }

    // 初始化控件
    private void initView() {
        // Sets the player area's height to the display width so the video region is square.
        ViewGroup.LayoutParams lp = record_player_layout.getLayoutParams();
        lp.height = DisplayUtils.getDisplayWidth(this);
        record_player_layout.setLayoutParams(lp);

        mTimerTextEscaped = (TextView) findViewById(R.id.record_time_escaped_text);
        mTimerTextLeft = (TextView) findViewById(R.id.seekbar_text);
        mSeekbar = (SeekBar) findViewById(R.id.record_progressbar);
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mPlayBtn = (ImageView) findViewById(R.id.playmusic_imgbtn_pauseorplay);
        mPlayBtn.setOnClickListener(this);

        lyricView = (OneLineLyricView) findViewById(R.id.lyric_view);

        tv_addvideo.setVisibility(View.GONE);

        // While uploading the button is hidden; otherwise it reads "发布" without a topic and "转发"
        // with one, matching the two branches in onClick.
        if (isUploading) {
            uploadBtn.setVisibility(View.GONE);
        } else {
            uploadBtn.setVisibility(View.VISIBLE);
            if (topic == null) {
                uploadBtn.setText("发布");
            } else {
                uploadBtn.setText("转发");
            }
        }
    }

    /**
     * 播放歌曲 时候 设置进度条最大值
     */
    private void setSeekbarMax() {
        // The max is only set once the player reports a positive duration, so it is called again
        // from onTrackPlay and onTrackChanged rather than right after creating the player.
        int duration = mLocalMediaPlayer.getDuration();
        if (duration > 0) {
            mSeekbar.setMax(duration);
            mSeekbar.setProgress(0);

            // For video with a saved cover, the cover marker is placed over the seek bar at the
            // saved frame position.
            if (mSong.uploadCoverImg != null && (mSong.getMediaType() == WeiBo.MediaType.Video || mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo)) {
                MyLinearLayout rl = (MyLinearLayout) findViewById(R.id.record_progressbar_linearlayout);
                rl.setCoverPosition(mSeekbar, mSong.jietu_position);
            }
        }
    }

    /**
     * Handles every button in the screen; Butter Knife binds the annotated id, and the other views
     * register themselves with setOnClickListener(this).
     */
    @Override
    @OnClick(2131297067)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_screenshot:
                // For Video songs this view captures a cover frame with a failure toast; other
                // media types go to createUploadDialog instead.
                if (mSong.getMediaType() == WeiBo.MediaType.Video) {
                    saveCover(true);

                } else {
                    createUploadDialog();
                }
                break;
            case R.id.head_back:
                this.onBackPressed();
                break;

            case R.id.record_bg_face:
                createUploadDialog();
                break;

            case R.id.playmusic_imgbtn_pauseorplay:
                if (mLocalMediaPlayer != null) {
                    if (mLocalMediaPlayer.isPlaying()) {
                        mLocalMediaPlayer.pause();
                        mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
                    } else {
                        mLocalMediaPlayer.play();
                        mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
                    }
                }
                break;

            case R.id.tv_addvideo:
                // The record dialog is shown and this preview is closed right away.
                DialogUtil.showRecordDialog(mSong, this, false, true);
                finish();
                break;
            case R.id.record_enjoy_btn_upload:

                // No publishing action while an upload is already in progress.
                if (isUploading) {
                    return;
                }

                if (topic == null) {
                    try {
                        // The send screen is started by class name, and any failure, such as the
                        // class not being found, is only logged.
                        Intent intent = new Intent(getActivity(), Class.forName("com.velvivex.foge.ui.SendMessageActivity"));
                        intent.putExtra("song", mSong);
                        intent.putExtra("private_upload", false);
                        intent.putExtra("thirdname", "foge");
                        intent.putExtra("PARAM_TOPIC_TYPE", 1);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.exception(e);
                    }
                } else {
                    // With a topic present the button forwards by opening the share dialog instead
                    // of the send screen.
                    DialogUtils.showShareDialog(getActivity(), topic);
                }
                break;
        }
    }

    /**
     * Ties the player to the video surface: playback starts when the surface is created, and the
     * player detaches and stops when it is destroyed, so a recreated surface runs surfaceCreated
     * and calls play again.
     */
    private class SurfaceListener implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mLocalMediaPlayer.setPlayerSurfaceHolder(mSurfaceView.getHolder());
                mLocalMediaPlayer.play();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mLocalMediaPlayer != null) {
                mLocalMediaPlayer.setPlayerSurfaceHolder(null);
                mLocalMediaPlayer.stop();
            }
        }
    }

    /**
     * 保存截图
     */
    private void saveCover(boolean flag) {
        // flag decides whether a failed capture shows a toast.
        new CoverTask(flag).execute();
    }

    /**
     * Set to true after CoverTask stores a new cover on the song.
     */
    private boolean hasModfine = false;

    class CoverTask extends AsyncTask<Void, Integer, Integer> {
        private boolean flag;
        /**
         * Shadows the activity's field: written on the background thread and copied to the
         * activity's field in onPostExecute on the main thread.
         */
        private File scrolFile;

        CoverTask(boolean flag) {
            this.flag = flag;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The millisecond timestamp makes each capture file name distinct, so older covers are
            // not overwritten.
            File file = new File(CommonUtil.getKshareRootPath(), System.currentTimeMillis() + "crop.jpg");
            if (file.exists()) {
                file.delete();
            }

            // A local copy keeps the player reference fixed between the null check and
            // getVideoFrame even if onDestroy clears the field meanwhile.
            LocalMediaPlayer player = mLocalMediaPlayer;
            if (player == null) {
                return null;
            }
            Bitmap bitmap = player.getVideoFrame();
            if (ImageUtil.saveBitmap(bitmap, file.getPath())) {
                scrolFile = file;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A null file means either no player was available or saving the bitmap failed.
            if (scrolFile == null) {
                if (flag) {
                    Toaster.showLong(EnjoyOwnWorksActivity.this, "截图失败!");
                }
                return;
            }
            EnjoyOwnWorksActivity.this.scrolFile = scrolFile;
            // On success the song records the new cover path and the seek bar's current progress
            // as the frame position, persists itself, plays a capture animation and moves the
            // cover marker to that position.
            if (mSurfaceView != null) {
                mSong.uploadCoverImg = this.scrolFile.getPath();
                mSong.jietu_position = mSeekbar.getProgress();
                mSong.saveLocal();
                hasModfine = true;

                mSurfaceView.startAnimation(AnimationUtils.loadAnimation(EnjoyOwnWorksActivity.this, R.anim.crop_cir_anim));
                MyLinearLayout rl = (MyLinearLayout) findViewById(R.id.record_progressbar_linearlayout);
                rl.setCoverPosition(mSeekbar, mSong.jietu_position);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new lock is made on each resume because onPause releases it and clears the field; the
        // screen stays bright while this activity is in front.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RecordMusic");
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d(TAG, "RecordMusicActivity onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d(TAG, "RecordMusicActivity onDestroy");
        // Stops the player and unregisters the lyric view from the shared LyricController so the
        // controller no longer updates it.
        if (mLocalMediaPlayer != null) {
            mLocalMediaPlayer.stop();
            mLocalMediaPlayer = null;
        }
        LyricController.getInstance().removeRender(lyricView);
    }

    /**
     * 拖动歌词回调
     */
    @Override
    public void seekTo(long time) {
        // Called when the user drags the lyrics; the time is cast to int and applied with the same
        // pause, seek and play steps as a seek-bar drag.
        mLocalMediaPlayer.pause();
        mLocalMediaPlayer.seekToPosition((int) time);
        mLocalMediaPlayer.play();
    }

    PlayerEngineListener mPlayerEngineListener = new PlayerEngineListener() {
        @Override
        public boolean onTrackStart() {
            mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            return true;
        }

        @Override
        public void onTrackProgress(int current) {
            mSeekbar.setProgress(current);
            int end = mLocalMediaPlayer.getDuration();
            mTimerTextEscaped.setText(TextUtil.toTime(end));
            mTimerTextLeft.setText(TextUtil.toTime((long) current));
            // 歌曲切割的时候 控制歌词显示
            if (mSong.cut_end_time > 0) {
                long nowTime = current;
                if (mSong.cut_start_time < KShareApplication.LYRIC_SEEK_TIME) {// 如果歌曲切割时间小于 歌词偏移时间 那么设置歌词偏移时间为切割时间
                    KShareApplication.LYRIC_SEEK_TIME = mSong.cut_start_time;
                }

                if (nowTime - KShareApplication.LYRIC_SEEK_TIME < 0) {
                    LyricController.getInstance().updateByTime(mSong.cut_start_time, false);
                } else {
                    LyricController.getInstance().updateByTime(mSong.cut_start_time + nowTime - KShareApplication.LYRIC_SEEK_TIME, false);
                }
            } else {
                // Uncut songs feed the player position to the lyrics unchanged.
                LyricController.getInstance().updateByTime(current, false);
            }
        }

        @Override
        public void onTrackPlay() {
            // Playback start is the first point where the player duration can be used for the seek
            // bar.
            setSeekbarMax();
        }

        @Override
        public void onTrackStreamError() {
            Toaster.showLong(EnjoyOwnWorksActivity.this, "网络异常");
        }

        @Override
        public void onTrackChanged(KTopic topic) {
            setSeekbarMax();
            // Refreshes the seek bar range and sets the play button icon from the player's actual
            // state.
            if (mLocalMediaPlayer.isPlaying()) {
                mPlayBtn.setImageResource(R.drawable.player_video_playing_v3);
            } else {
                mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
            }

        }

        @Override
        public void onVideoSizeChange(int width, int height) {

        }

        @Override
        public void onTrackStop() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public void onTrackPause() {
            mPlayBtn.setImageResource(R.drawable.player_video_pause_v3);
        }

        @Override
        public void onTrackBuffering(int percent) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A HOME key event closes the preview before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化歌词
     */
    private void initLyricData() {
        // Ready lyric text is handed to LyricManager with the song's eigen file and bound at once;
        // otherwise the lyric path from the song is passed on.
        if (!TextUtils.isEmpty(lyricContent)) {
            LyricManager.getInstance().setCurrentLyric(lyricContent, mSong.eigenFileUrl);
            bindLyricRender();
        } else {
            getLyricByApi(mSong.lyric_path);
        }
    }

    protected int error_num = 0;

    /**
     * 获取歌词
     */
    private void getLyricByApi(String lyricUrl) {
        // An empty lyric url is only logged.
        if (TextUtils.isEmpty(lyricUrl)) {
            ULog.d(TAG, "歌词url为空");
            return;
        }
    }

    /**
     * 绑定歌词视图
     */
    private void bindLyricRender() {
        // Order matters: the controller gets the current lyric before the view is added as a
        // render, and the view is then redrawn and positioned at the cut start so the first lyric
        // shown matches the start of the clip.
        if (lyricView == null) {
            return;
        }
        LyricController.getInstance().onLyricChangge(LyricManager.getInstance().getCurrentLyric());
        LyricController.getInstance().addRender(lyricView);
        lyricView.postInvalidate();
        LyricController.getInstance().updateByTime(mSong.cut_start_time, false);
    }

    /**
     * Shows the error text in the lyric view and logs it, only when the lyric view exists.
     */
    private void setError(String strErr) {
        if (lyricView != null) {
            ULog.d(TAG, strErr);
            lyricView.setError(strErr);
            lyricView.postInvalidate();
        }
    }

    private void createUploadDialog() {
    }
}
