/*
 * Records a spoken sermon through the SongStudio engine against a downloaded accompaniment file,
 * and draws a scrolling timeline of per-second tone bars while recording. Startup runs onCreate,
 * then init, then an optional download, then initUI, which builds the engine and fills the
 * timeline's data. A 50 ms handler loop advances playedTime, writes the engine's tone into the
 * timeline and scrolls it. Button clicks move the shared recordState through record, pause and
 * preview. Preview plays the result file with LocalAudioPlayer. Confirming the recording, or
 * reaching the three-hour limit, builds a MySermonSheet and hands it to SermonRecordEditActivity.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.danikula.videocache.manager.HttpProxyManager;
import com.velvivex.base.bean.KSecondTone;
import com.velvivex.base.net.NetClient;
import com.velvivex.base.net.UrlManager;
import com.velvivex.base.storage.db.sheets.MySermonSheet;
import com.velvivex.base.utils.DialogUtils;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.StorageUtils;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.base.utils.UrlUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.listener.OnDownloadListener;
import com.velvivex.foge.service.LocalAudioPlayer;
import com.velvivex.foge.ui.adapter.SecondToneRecyclerAdapter;
import com.velvivex.foge.ui.view.QuickLinearLayoutManager;
import com.velvivex.foge.ui.view.QuickRecycleView;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The record, pause and listen buttons drive recordState. Each transition method checks its
 * expected starting state first, so a call from the wrong state does nothing.
 */
public class SermonRecordActivity extends BaseActivity {

    /**
     * Recording moves NONE to RECORDING, and RECORDING alternates with PAUSE. From PAUSE the
     * listen button passes briefly through FINISH into the two preview states, which then
     * alternate with each other.
     */
    private static final int RECORD_STATE_NONE = 0;
    private static final int RECORD_STATE_RECORDING = 1;
    private static final int RECORD_STATE_PAUSE = 2;
    private static final int RECORD_STATE_FINISH = 3;
    private static final int RECORD_STATE_PREVIEW_PLAYING = 4;
    private static final int RECORD_STATE_PREVIEW_PAUSE = 5;
    /**
     * The recording is written under this name in the cache directory, and initUI deletes any old
     * copy first.
     */
    public static final String RECORD_FILE_NAME = "recordsermon.mp4";
    private static final String PARAM_ALBUM_ID = "PARAM_ALBUM_ID";

    @BindView(R.id.main_rv)
    QuickRecycleView mainRv;
    @BindView(R.id.record_play_btn)
    Button recordPlayBtn;
    @BindView(R.id.record_listen_btn)
    Button recordLisenBtn;
    @BindView(R.id.record_finish_btn)
    Button recordFinishBtn;
    @BindView(R.id.time_tv)
    TextView timeTv;

    public SongStudio mSongStudio = null;
    /**
     * Holds blockNums blank lead-in entries followed by one entry per recorded second. The timer
     * writes into it by index, so its order must not change.
     */
    private List<KSecondTone> data = new ArrayList<>();
    private SecondToneRecyclerAdapter secondToneRecyclerAdapter;
    /**
     * Count of blank entries, one per second-width, that cover half the screen so that second 0
     * can start at the centre line.
     */
    private int blockNums;
    /**
     * Milliseconds shown by one pixel of timeline, i.e. 1000 divided by the pixel width of one
     * second.
     */
    private double millsSecondPrePx;
    private File sermonRecordBanzou;
    private File recordResultFile;
    /**
     * Scroll x at which time 0 sits under the centre line. Every time-to-scroll conversion adds
     * it.
     */
    private int initOffset;
    private QuickLinearLayoutManager quickLinearLayoutManager;
    /**
     * Read by the timer, the player callbacks, the scroll listener and the focus listener. Any new
     * state must be handled in those places too.
     */
    private int recordState = RECORD_STATE_NONE;
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made white with dark icons. The light-status-bar flag only takes
        // effect from API 23, so on API 21–22 the bar is set to black instead, keeping the default
        // white icons readable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(Color.WHITE);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.BLACK);
            }
        }
        albumId = getIntentBundleString(savedInstanceState, PARAM_ALBUM_ID);
        init();
    }

    /**
     * Returns early when no accompaniment path is available. Otherwise it either continues
     * straight to initUI or first downloads the file, and initUI must not run before the file
     * exists.
     */
    private void init() {
        sermonRecordBanzou = FileUtil.getSermonRecordBanZouFile(this);
        if (sermonRecordBanzou == null) {
            ToastUtils.show(this, "SD卡无法访问");
            finish();
            return;
        }
        // A missing file triggers the download. A file that is present but incomplete would be
        // used as-is, which is why writeResponseBodyToDisk deletes partial files.
        if (!sermonRecordBanzou.exists()) {
            DialogUtils.showLoadingDialog(this, "资源加载中，请稍后...");
            downloadBanzou(new OnDownloadListener() {
                @Override
                public void onSuccess() {
                    DialogUtils.hideLoadingDialog();
                    audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);
                    initUI();
                }

                @Override
                public void onFail() {
                    DialogUtils.hideLoadingDialog();
                    ToastUtil.toast(SermonRecordActivity.this, "资源加载失败");
                    finish();
                }
            });
        } else {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            // Audio focus is requested here. When the accompaniment file has to be downloaded
            // first, it is requested in onSuccess before initUI.
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            initUI();
        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_sermon_record;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keep-screen-on flag is set only while the activity is in the foreground, so a long
        // recording is not interrupted by screen timeout. onPause clears it.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
        }
        super.onPause();
    }

    /**
     * fileURL is the accompaniment and recordFileURL is where the engine writes the recording.
     * Both are filled in by initUI before start() uses recordFileURL.
     */
    Song song = new Song();

    private void initUI() {
        String freeMusicUrl = sermonRecordBanzou.getAbsolutePath();
        song.fileURL = freeMusicUrl;
        File cacheDir = StorageUtils.getCacheDirectory(this);
        if (cacheDir == null) {
            ToastUtils.show(this, "SD卡无法访问");
            finish();
            return;
        }
        // Any previous recording is removed so that preview and the edit screen only ever see this
        // session's output.
        recordResultFile = new File(cacheDir, RECORD_FILE_NAME);
        if (recordResultFile.exists()) {
            recordResultFile.delete();
        }
        song.recordFileURL = recordResultFile.getAbsolutePath();

        // Must run before the SongStudio constructor, because it fills nativeSampleRate,
        // nativeSampleBufSize and isLowLatency. Their initial empty strings would make parseInt
        // throw.
        getSampleRateBuf();

        mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate), Integer.parseInt(nativeSampleBufSize));//初始化引擎

        mSongStudio.setFlag(false, true);
        mSongStudio.attachURL(song.fileURL);

        mSongStudio.setHeadSetPlug(false);
        mSongStudio.setHaveMic(false);

        mSongStudio.setToLowLatency(isLowLatency);

        mSongStudio.stopVivoKaraoke();


        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.sermon_record_second_width);

        int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.sermon_record_second_frame_line_width);
        final int screenWidth = DisplayUtil.getScreenWidth(this);
        // Example: with a screen 1080 px wide and a second 60 px wide, 1080 / 120 = 9 blank
        // blocks, 540 px, exactly half the screen.
        blockNums = (int) Math.ceil(screenWidth / (dimensionPixelSize * 2.0f));
        millsSecondPrePx = 1000f/dimensionPixelSize;//一个像素所占的毫秒
        // Continuing the example with a 4 px frame line: 9·60 − 540 + 2 = 2. Scroll x 2 therefore
        // puts the first real second's left edge at the centre, offset by half the line width.
        initOffset = blockNums * dimensionPixelSize - screenWidth / 2 + dimensionPixelSize1/2;
        mainRv.setflingScale(1);
        quickLinearLayoutManager = new QuickLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        quickLinearLayoutManager.setSpeedRatio(1);
        mainRv.setLayoutManager(quickLinearLayoutManager);
        mainRv.setItemAnimator(null);

        secondToneRecyclerAdapter = new SecondToneRecyclerAdapter(data);
        mainRv.setAdapter(secondToneRecyclerAdapter);

        // The lead-in blocks use second −1 and all-zero tones, so the adapter can tell them apart
        // from real seconds.
        for (int i = 0; i < blockNums; i++) {
            KSecondTone secondTone = new KSecondTone();
            secondTone.setSecond(-1);
            int[] toneLevels = new int[20];
            for (int j = 0; j < toneLevels.length; j++) {
                toneLevels[j] = 0;
            }
            secondTone.setTones(toneLevels);
            data.add(secondTone);
        }
        // Creates 10,900 entries: three hours (10,800 s) plus 100 spare. The timer stops at three
        // hours, so the index blockNums + second it uses always stays inside the list.
        for (int i = 0; i < 3600 * 3 + 100; i++) {
            KSecondTone secondTone = new KSecondTone();
            secondTone.setSecond(i);
            int[] toneLevels = new int[20];
            for (int j = 0; j < toneLevels.length; j++) {
                toneLevels[j] = 0;
            }
            secondTone.setTones(toneLevels);
            data.add(secondTone);
        }
        secondToneRecyclerAdapter.notifyDataSetChanged();
        // The scroll to initOffset is posted so that it runs after the RecyclerView has laid out
        // the new items.
        mainRv.setOffset(initOffset);
        mainRv.post(new Runnable() {
            @Override
            public void run() {
                mainRv.scrollToOffset();
            }
        });
        mainRv.setRecyclerScrollListener(new QuickRecycleView.RecyclerScrollChangeListener() {
            @Override
            public void ScrollChange(int x) {
                // Converts the scroll position into a time for the clock label. Example: x 600 at
                // 16.67 ms/px gives 10,000 ms.
                long atMs = (long) (x*millsSecondPrePx);
                timeTv.setText(TimeUtil.timeFormatRecord(atMs));
                if (recordState == RECORD_STATE_PREVIEW_PAUSE) {
                    if (localAudioPlayer != null) {
                        // While preview is paused, dragging the timeline seeks the player.
                        // Timeline time is divided by previewFixRate to get the file position, the
                        // inverse of the mapping in onAudioProgerss.
                        localAudioPlayer.seekTo((long) (atMs / previewFixRate));
                    }
                }
            }
        });
        localAudioPlayer.init(this);
        localAudioPlayer.setPlayListener(new LocalAudioPlayer.OnPlayerListener() {

            @Override
            public void onAudioPause() {

            }

            @Override
            public void onAudioStart(long duration) {

            }

            // A finished preview restarts from the start only while still in the playing state, so
            // preview loops until the user pauses it.
            @Override
            public void onAudioComplete() {
                //试听中播放结束后重新播放
                if (recordState == RECORD_STATE_PREVIEW_PLAYING) {
                    localAudioPlayer.play(recordResultFile.getAbsolutePath());
                }
            }

            @Override
            public void onAudioProgerss(long position, long duration) {
                LogUtil.d("position====== " + position + "  duration==== " + duration);
                if (recordState == RECORD_STATE_PREVIEW_PLAYING) {
                    // playedTime counts timer ticks, not the file's real length, so the two can
                    // differ. Example: 10,000 ms counted against a 10,400 ms file gives a rate of
                    // about 0.9615, and position 5,200 maps to 5,000 ms on the timeline.
                    previewFixRate = playedTime * 1.0 / duration;
                    mainRv.scrollTo((int) ((position * 1.0 * previewFixRate / millsSecondPrePx)) + initOffset, 0);
                }
            }
        });

    }

    private HeadsetPlugReceiver headsetPlugReceiver;
    private AudioManager audioManager;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_song_sheet_create, menu);
        // Reuses the song-sheet menu and renames its finish item to "导入" ("Import"), which opens
        // the import screen.
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.action_finish);
            if (item != null) {
                item.setTitle("导入");
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                quit();
                return true;
            case R.id.action_finish:
                // Recording is paused before the import screen opens. Execution then falls through
                // to the superclass handler, because this case breaks instead of returning.
                pause();
                SermonRecordImportActivity.open(this, SermonRecordImportActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化耳机插拔广播
     */
    private void initHeadSetReceive() {
        // The null check makes a repeated call register only once. unregisterReceiver clears the
        // field so that registering again is possible.
        if (headsetPlugReceiver == null) {
            headsetPlugReceiver = new HeadsetPlugReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.HEADSET_PLUG");
            getActivity().registerReceiver(headsetPlugReceiver, intentFilter);
        }
    }

    private Handler timeHandler = new Handler();
    /**
     * Recording time in milliseconds, grown by the timer in fixed 50 ms steps. It drives the
     * timeline, the finish-button rule, the three-hour limit and quit's prompt.
     */
    private long playedTime = 0L;

    /**
     * Removing pending callbacks before posting keeps the loop single, so a repeated start or
     * resume cannot run two loops at double speed.
     */
    private void startTimer() {
        timeHandler.removeCallbacks(timeRunable);
        timeHandler.post(timeRunable);
    }

    private void stopTimer() {
        if (timeHandler != null) {
            timeHandler.removeCallbacks(timeRunable);
        }
    }

    public Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            if (mSongStudio != null) {
                // Each tick counts as exactly 50 ms whatever real time has passed, so playedTime
                // can drift from the engine's own playedTime().
                playedTime += 50L;
                // The engine tone is doubled, with a floor of 2, so that silence still draws a
                // visible bar.
                int tone = Math.max(2, 2 * mSongStudio.getTone());
                long second = playedTime / 1000;
                int mill = (int) (playedTime % 1000);
                // Example: playedTime 1,250 gives second 1 and mill 250, so slot 250/50 = 5 of
                // entry blockNums + 1 is written. Each entry's 20 slots cover one second in 50 ms
                // steps.
                KSecondTone secondTone = data.get(blockNums + (int) second);
                secondTone.getTones()[mill / 50] = tone;
                secondToneRecyclerAdapter.notifyItemChanged((int) (second + blockNums));
                mainRv.scrollTo((int) (playedTime / millsSecondPrePx) + initOffset, 0);

                // The finish button is only usable after 5 s of recording. Re-checking each tick
                // keeps it in sync either way.
                if (playedTime >= 5 * 1000L && !recordFinishBtn.isEnabled()) {
                    recordFinishBtn.setEnabled(true);
                } else if (playedTime < 5 * 1000L && recordFinishBtn.isEnabled()) {
                    recordFinishBtn.setEnabled(false);
                }

                //3小时
                if (playedTime >= 3 * 60 * 60 * 1000L) {
                    // This local hides the field and takes the engine's own played time, so the
                    // saved duration comes from SongStudio, not from the tick count.
                    long playedTime = mSongStudio.playedTime();
                    mSongStudio.stop();
                    MySermonSheet sheet = new MySermonSheet();
                    sheet.setId(System.currentTimeMillis());
                    sheet.setDuration(playedTime);
                    if (!TextUtils.isEmpty(albumId)) {
                        sheet.setAid(albumId);
                    }
                    sheet.setCreateAt(System.currentTimeMillis());
                    sheet.setMediaPath(recordResultFile.getAbsolutePath());
                    SermonRecordEditActivity.open(SermonRecordActivity.this, sheet, false);
                    finish();
                    return;
                }
            }
            // This reschedule runs even when mSongStudio is null. The chain ends through
            // removeCallbacks in stopTimer, or at the 3-hour stop above.
            long now = SystemClock.uptimeMillis();
            // Aims the next tick at the next multiple of 50 ms of uptime. Example: now 1,037 gives
            // next 1,050; now 1,050 gives 1,100.
            long next = now + (50 - now % 50);
            timeHandler.postAtTime(this, next);
        }
    };

    private void unregisterReceiver() {
        if (headsetPlugReceiver != null) {
            getActivity().unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
    }

    @Override
    @OnClick({R.id.record_play_btn, R.id.record_finish_btn, R.id.record_listen_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_play_btn:
                // The play button only acts in NONE, RECORDING and PAUSE. It is disabled during
                // preview playback, and in the other states a click changes nothing.
                switch (recordState) {
                    case RECORD_STATE_PAUSE:
                        resume();
                        break;
                    case RECORD_STATE_RECORDING:
                        pause();
                        break;
                    case RECORD_STATE_NONE:
                        start();
                        break;
                }
                break;
            case R.id.record_finish_btn:
                // Recording is paused while the dialog is open. The flag lets Cancel resume only
                // if recording had actually been running.
                boolean recording = false;
                if (recordState == RECORD_STATE_RECORDING) {
                    pause();
                    recording = true;
                }
                final boolean finalRecording = recording;
                new AlertDialog.Builder(this)
                        .setTitle("确认完成录制？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                long playedTime = mSongStudio.playedTime();
                                mSongStudio.stop();
                                MySermonSheet sheet = new MySermonSheet();
                                sheet.setId(System.currentTimeMillis());
                                sheet.setDuration(playedTime);
                                if (!TextUtils.isEmpty(albumId)) {
                                    sheet.setAid(albumId);
                                }
                                sheet.setCreateAt(System.currentTimeMillis());
                                sheet.setMediaPath(recordResultFile.getAbsolutePath());
                                SermonRecordEditActivity.open(SermonRecordActivity.this, sheet, false);
                                finish();
                            }
                        }).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // A user who was already paused stays paused after Cancel.
                                if (finalRecording) {
                                    resume();
                                }
                            }
                        }).create().show();

                break;
            case R.id.record_listen_btn:
                // Entering preview stops the engine before playing the recorded file. stop() has
                // to run while the state is still PAUSE, because its guard would otherwise skip
                // the timer stop and the width limit; the assignment below then overwrites its
                // FINISH.
                if (recordState == RECORD_STATE_PAUSE) {
                    //进入试听状态
                    mSongStudio.stop();
                    stop();
                    recordState = RECORD_STATE_PREVIEW_PLAYING;
                    recordLisenBtn.setSelected(true);
                    recordPlayBtn.setEnabled(false);
                    mainRv.setEnableScoll(false);
                    localAudioPlayer.play(recordResultFile.getAbsolutePath());
                } else if (recordState == RECORD_STATE_PREVIEW_PLAYING) {
                    //进入暂停试听状态
                    recordState = RECORD_STATE_PREVIEW_PAUSE;
                    // Scrolling is enabled only while preview is paused, and that is when the
                    // scroll listener seeks the player.
                    recordLisenBtn.setSelected(false);
                    mainRv.setEnableScoll(true);
                    recordPlayBtn.setEnabled(true);
                    localAudioPlayer.pause();
                } else if (recordState == RECORD_STATE_PREVIEW_PAUSE) {
                    //进入播放试听状态
                    recordState = RECORD_STATE_PREVIEW_PLAYING;
                    mainRv.setEnableScoll(false);
                    recordLisenBtn.setSelected(true);
                    recordPlayBtn.setEnabled(false);
                    localAudioPlayer.start();
                }
                break;
        }
    }

    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Reads the system headset broadcast. "microphone" is 1 when the headset has a mic,
            // and "state" is 0 when unplugged and 1 when plugged.
            isHaveMic = (intent.getIntExtra("microphone", 0) == 1);

            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    isHeadPhone = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isHeadPhone = true;
                }

                songStudioHaveMic = isHaveMic;

                if (mSongStudio != null) {
                    mSongStudio.setHaveMic(songStudioHaveMic);
                }

                // When echo is supported, a plugged headset applies mLastSongStudioEchoSet, true
                // by default, instead of simply true. Unplugging always passes false.
                if (OpenSLConfig.getInstance().isSupportEcho()) {
                    songStudioHeadPhone = isHeadPhone;
                    if (isHeadPhone) {
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    if (mSongStudio != null) {
                        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
                    }
                }

                lastHeadPhone = isHeadPhone;
            }
        }
    }

    private boolean isHeadPhone = false;
    private boolean songStudioHeadPhone = false;
    private boolean mLastSongStudioEchoSet = true;
    private boolean songStudioHaveMic = false;
    private boolean lastHeadPhone = false;
    private boolean isHaveMic = false;

    private void start() {
        // Only a fresh session can start. Once recording has begun, play/pause goes through pause
        // and resume.
        if (recordState != RECORD_STATE_NONE) {
            return;
        }
        mainRv.setRecording(true);
        // Recording starts at the path chosen in initUI.
        mSongStudio.startRecord(song.recordFileURL, 0, 0);
        startTimer();
        recordState = RECORD_STATE_RECORDING;
        recordPlayBtn.setSelected(true);
        recordLisenBtn.setEnabled(false);
        mainRv.setEnableScoll(true);
        recordPlayBtn.setText("暂停录制");
    }

    private double previewFixRate = 1.0;

    private void stop() {
        if (recordState != RECORD_STATE_PAUSE) {
            return;
        }
        // Passes the pixel position of the recorded end so the timeline can limit scrolling to
        // recorded content, using the same time-to-pixel formula as the timer.
        mainRv.setMaxWidth((int) (playedTime / millsSecondPrePx + initOffset));
        mSongStudio.pause();
        stopTimer();
        mainRv.setRecording(false);
        mainRv.setEnableScoll(true);
        recordState = RECORD_STATE_FINISH;
        recordPlayBtn.setSelected(false);
        recordLisenBtn.setEnabled(true);
        // Unlike the timer, which enables from exactly 5,000 ms, this check needs more than 5 s,
        // and it never disables the button.
        if (playedTime > 5 * 1000L) {
            recordFinishBtn.setEnabled(true);
        }
        recordPlayBtn.setText("结束录制");
    }

    private void pause() {
        if (recordState != RECORD_STATE_RECORDING) {
            return;
        }
        // Pausing stops the timer, so playedTime freezes and stays in step with the paused engine
        // until resume restarts both.
        mainRv.setMaxWidth((int) (playedTime / millsSecondPrePx + initOffset));
        mSongStudio.pause();
        stopTimer();
        mainRv.setRecording(false);
        mainRv.setEnableScoll(true);
        recordState = RECORD_STATE_PAUSE;
        recordPlayBtn.setSelected(false);
        recordLisenBtn.setEnabled(true);
        recordPlayBtn.setText("继续录制");
    }

    private void resume() {
        if (recordState != RECORD_STATE_PAUSE) {
            return;
        }
        mainRv.setRecording(true);
        mainRv.setEnableScoll(true);
        mSongStudio.resume();
        startTimer();
        recordState = RECORD_STATE_RECORDING;
        recordPlayBtn.setSelected(true);
        recordLisenBtn.setEnabled(false);
        recordPlayBtn.setText("暂停录制");
    }


    String nativeSampleRate = "";
    String nativeSampleBufSize = "";
    boolean isLowLatency = false;


    /**
     * Fills the engine's sample rate, buffer size and low-latency flag from the device output
     * where possible, otherwise 44100 / 1024. The boolean result is true only for a small-buffer
     * device or when parsing fails, and initUI does not read it.
     */
    private boolean getSampleRateBuf() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        boolean isSucessed = false;
        isLowLatency = false;

        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Device values are queried only above API 17 and when OpenSLConfig does not report normal
        // OpenSL. Other devices take the fixed defaults.
        if (android.os.Build.VERSION.SDK_INT > 17 && !OpenSLConfig.getInstance().isNormalOpensl()) {
            try {
                nativeSampleRate = audio.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = audio.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
            } catch (Exception e) {
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
                return false;
            }
            try {
                isLowLatency = true;

                // A null or non-numeric buffer size throws here and falls into the catch below.
                // Sizes under 1024 frames keep isLowLatency set and return true.
                int size = Integer.valueOf(nativeSampleBufSize);
                if (size < 1024) {
                    return true;
                }
                isLowLatency = false;
            } catch (Exception e) {
                // After a parse failure both values are reset to the defaults, and the method
                // still returns true.
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
                isSucessed = true;
            }

        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }
        return isSucessed;
    }

    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener
            = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:

                    break;
                // Losing focus, whether briefly or for good, pauses an active recording. pause()
                // ignores the event in every other state, and nothing resumes automatically on
                // regain.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    private LocalAudioPlayer localAudioPlayer = new LocalAudioPlayer();


    @Override
    protected void onDestroy() {
        // The timer is stopped first, because its runnable dereferences mSongStudio, which is
        // cleared just below.
        stopTimer();

        if (mSongStudio != null) {
            mSongStudio.stop();

            mSongStudio = null;
        }

        if (localAudioPlayer != null) {
            localAudioPlayer.stop();
        }

        if (audioManager != null) {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }

        super.onDestroy();
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, SermonRecordActivity.class));
    }

    public static void open(Context context, String albumId) {
        Intent intent = new Intent(context, SermonRecordActivity.class);
        intent.putExtra(PARAM_ALBUM_ID, albumId);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // Leaving with nothing recorded closes at once. Otherwise the user must confirm losing the
        // unsaved take.
        if (playedTime > 0) {
            boolean recording = false;
            if (recordState == RECORD_STATE_RECORDING) {
                pause();
                recording = true;
            }
            final boolean finalRecording = recording;
            new AlertDialog.Builder(this)
                    .setTitle("您还未保存，确认退出吗？")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // stop() only acts if the state is PAUSE, which is the case after the
                            // pause above or an earlier user pause.
                            stop();
                            finish();
                        }
                    }).
                    setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (finalRecording) {
                                resume();
                            }
                        }
                    }).create().show();
        } else {
            finish();
        }
    }

    private void downloadBanzou(final OnDownloadListener onDownloadListener) {
        String urlByKey = UrlManager.get().getUrlByKey("postor_pastor_banzou");
        // A missing URL entry fails at once, and init's onFail then finishes the activity.
        if (TextUtils.isEmpty(urlByKey)) {
            if (onDownloadListener != null) {
                onDownloadListener.onFail();
            }
            return;
        }
        urlByKey = UrlUtil.addNoEncriptParam(urlByKey);
        // The download goes through HttpProxyManager's proxy URL for the already-adjusted address.
        urlByKey = HttpProxyManager.get().getProxyUrl(urlByKey);
        // Both subscribe and observe use the io scheduler, so onNext writes the file off the main
        // thread. Every listener call is therefore posted back with runOnUiThread, because the UI
        // work in init's callbacks needs the main thread.
        NetClient.getDownloadApi(null).downloadContent(urlByKey)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onDownloadListener != null) {
                            onDownloadListener.onFail();
                        }
                    }
                });
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Runs on the io thread. Its result is captured in a final local so the
                    // UI-thread runnable can read it.
                    final boolean isSuccess = writeResponseBodyToDisk(sermonRecordBanzou, response.body());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isSuccess) {
                                if (onDownloadListener != null) {
                                    onDownloadListener.onSuccess();
                                }
                            } else {
                                if (onDownloadListener != null) {
                                    onDownloadListener.onFail();
                                }
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onDownloadListener != null) {
                                onDownloadListener.onFail();
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * Streams the body into the file in 4 KB chunks and returns whether the whole copy succeeded.
     * The file is deleted on any failure, so a later init will not mistake a partial download for
     * a finished one.
     */
    private static boolean writeResponseBodyToDisk(File file, ResponseBody body) {
        try {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();

                return true;
            } catch (IOException e) {
                LogUtil.exception(e);
                file.delete();
                return false;
            } finally {
                if (inputStream != null) {
                    // If close throws after the copy succeeded, that exception replaces the
                    // pending true. The outer catch then deletes the file and returns false.
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            LogUtil.exception(e);
            file.delete();
            return false;
        }
    }


}
