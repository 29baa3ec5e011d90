package com.velvivex.ksing.fragment;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.pocketmusic.songstudio.AudioEigen;
import com.velvivex.base.bean.enums.LyricType;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.pubkeys.ACDec;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.dialog.ProgressLoadingDialog;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.imageprocessing.filter.BeautifulFilter;
import com.velvivex.ksing.imageprocessing.input.EffectCameraInput;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.DialogManager;
import com.velvivex.ksing.utils.FileUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.util.List;
import project.android.imageprocessing.filter.processing.CropFilter;

/**
 * 录制歌曲Fragment
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    // 上个滤镜
    private FilterUtil.FilterClass lastfilter = null;

    protected boolean isVisible;
    // 完成结束
    protected boolean isFinished;
    private boolean switchPress;
    private Handler mBackHander;
    private TongingPopupWindow tongingPopupWindow;

    private ProgressLoadingDialog dialog;

    protected boolean isClickRecord;  //是否点击过停止按钮
    protected String lyricContent;
    private CropFilter cFilter;
    private EffectCameraInput input;
    // 美颜
    private BeautifulFilter mBeautiful;

    private Song mSong;

    // 耳返是否支持
    boolean isLowLatency;
    private int ECHOTIP_LONG;
    private MediaPlayer mediaPlayer;
    private long totalTime;
    // 当前宿线程
    private Handler mHandler;
    private LocalVideoInput mVideoInput;

    private LyricRender mLyricView;

    private Runnable mUpdateTimeTask;
    private Runnable mUpdateAnimatorTask;

    private boolean isHeadPhone;  //耳返
    // 是否循环录制
    private boolean isLoop;

    private boolean countDowning;
    private ImageView countDownView;
    // 时间
    public long startTime;
    public long endTime;
    private long changeTime;
    private boolean isChanging;
    // 音频指纹文件
    private AudioEigen mAudioEigen;
    private int i;

    private DialogManager.DialogInfo dialogInfo;

    boolean hasLyric; //有没有歌词
    public boolean isAddVideo = false;
    private Song mEigenFile;
    private boolean isOriginal;  //是否原唱伴奏


    public SongStudio mSongStudio;
    private long startRecordTime;
    private boolean songStudioHeadPhone;
    private boolean songStudioHaveMic;

    @BindView(R.id.record_report_btn)
    public ImageView record_report_btn;  //开始或者结束按钮
    @BindView(R.id.score_view)
    public GLScoreView mScoreView;
    long duration;


    private int mCheckRet;
    private boolean mLastSongStudioEchoSet;


    /**
     * 切换滤镜目标
     *
     * @param filter
     */

    private void changeTarget(FilterUtil.FilterClass filter) {
        // 消除上次滤镜引用
        if (lastfilter != null && lastfilter.mFilter != null) {
            // The target list is cleared while holding the filter's own lock object, so other code
            // holding that lock never sees it half cleared.
            synchronized (lastfilter.mFilter.getLockObject()) {
                lastfilter.mFilter.getTargets().clear();
            }
        }
        // 设置当前滤镜引用
        if (filter != null) {
            // A null filter still calls addTarget, with null.
            addTarget(filter.mFilter);
        } else {
            addTarget(null);
        }
        // The current filter is kept so the next switch can detach it. Beauty and camera changes
        // also rebuild the chain from it.
        lastfilter = filter;
    }

    /**
     * 切换滤镜
     *
     * @param filter
     * @param rootView
     */

    public void changeFilter(FilterUtil.FilterClass filter, View rootView) {
        if (isChanging) {
            return;
        }
        // Taps within 100 ms of the last accepted change are ignored. For example, a second tap 80
        // ms later does nothing.
        if (System.currentTimeMillis() - changeTime <= 100) {
            return;
        }
        isChanging = true;
        changeTime = System.currentTimeMillis();
        selectedFilterView((RelativeLayout) rootView);
        changeTarget(filter);
        isChanging = false;
    }

    private int mLastBeautiful;

    /**
     * 切换美颜
     *
     * @param checkBoxId
     */

    public void changeBeautiful(int checkBoxId) {
        // Selecting the same id again does nothing. mLastBeautiful starts at 0.
        if (mLastBeautiful == checkBoxId) {
            return;
        }
        mBeautiful = null;
        mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(checkBoxId));
        mLastBeautiful = checkBoxId;
        // The chain is reattached so the new beauty filter takes effect with the current filter.
        changeTarget(lastfilter);
        // The choice is persisted under "key_nenfu".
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
        // switchPress blocks nested switches. It is reset even when the switch throws, because the
        // exception is swallowed.
        if (!switchPress) {
            switchPress = true;
            try {
                if (input != null) {
                    input.switchCamera();
                    // The crop rotation is reset before the chain is reattached to the new camera.
                    cFilter.resetCurRotation();
                    changeTarget(lastfilter);
                    // The new camera id is persisted under "camera_id".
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
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(mSong.fileURL);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogUtil.exception(e);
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

    private View selectedFilterView;

    /**
     * 倒计时
     *
     * @param isResume true continue
     */
    private void timerBeginRecord(final boolean isResume, final int countStart) {
        // Earlier animations are cleared before this countdown starts its own.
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
        // Only 5 shows the five image first. Any other value shows the three image.
        if (countStart == 5) {
            countDownView.setImageResource(R.drawable.bg_record_five);
        } else {
            countDownView.setImageResource(R.drawable.bg_record_three);
        }
        // The first tick comes after 1000 ms and each tick decrements time. countStart 5 shows 4,
        // 3, 2 and 1, then starts on the fifth tick (about 5 s). countStart 3 starts on the third
        // tick.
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

                    // countDowning is cleared before the activity checks, so it never stays true
                    // after the last tick.
                    countDowning = false;
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    countDownView.setVisibility(View.GONE);
                    mHandler.removeCallbacks(this);
                    // A fragment that is no longer visible ends the countdown without starting or
                    // resuming.
                    if (!isVisible) {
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
                // The pop animation also runs on the final tick, after the view has been hidden.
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


    public void setSlice(int startLine, int endLine) {
        ULog.d("RecordMusicFragment", "setSlice: startLine: " + startLine + "; isAddVideo: " + isAddVideo);

        // While a video is being added, the slice and the lyric range are left untouched.
        if (isAddVideo) {
            return;
        }
        try {
            ULog.d("RecordMusicFragment", "startLine: " + startLine + "; endLine: "
                    + endLine + "; getCurrentLyric: " + LyricManager.getInstance().getCurrentLyric());

            // A negative line index or a missing lyric records the whole song, using startTime and
            // endTime as they already stand.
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
            // The sentence list must hold endLine. Otherwise nothing is set, and startTime,
            // endTime and the slice keep their previous values.
            if (sentence != null && sentence.size() > endLine) {
                startTime = sentence.get(startLine).getTimeStart();
                // A sentence with no last word ends at its own start time.
                if (sentence.get(endLine).getLastWord() == null) {
                    endTime = sentence.get(endLine).getTimeStart();
                } else {
                    endTime = sentence.get(endLine).getLastWord().getTimeBegin();
                }

                // 开始前的偏移时间最多取6秒，不足则取到歌曲开头
                KShareApplication.OFFSET_TIME = 6000L;
                // The lead-in before the first chosen line is at most 6000 ms and never reaches
                // before the song start. For example, startTime 4000 gives an OFFSET_TIME of 4000,
                // so the slice starts at 0.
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
                    // The tail after the last chosen line is duration minus endTime, then clamped
                    // to between 0 and 3000 below. For example, duration 52000 and endTime 50000
                    // give a tail of 2000. When endLine is the last sentence, the tail stays at
                    // 3000.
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
                // Slice bounds go to SongStudio in seconds, while the lyric times are in
                // milliseconds. For example, startTime 10000 with OFFSET_TIME 6000 and endTime
                // 53000 gives a slice of 4.0 to 53.0.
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
        // The shared current lyric is cleared first so a lyric from an earlier song is not reused.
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

        // Already decoded lyric content is used directly. Otherwise it is fetched from lyricUrl.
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


        // AudioEigen is created only when the eigen file exists on disk.
        if (!TextUtils.isEmpty(mEigenFile.eigenFileUrl) //取得本地音律文件
                && new File(mEigenFile.eigenFileUrl).exists()) {
            mAudioEigen = new AudioEigen(mEigenFile.eigenFileUrl);
        }
    }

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

    private void downloadLyric(final String url) {
        LyricDownloadManager.get().setOnLoadListener(new LyricDownloadManager.OnLoadListener() {
            @Override
            public void onLoadSuccess(File file) {
                // A callback arriving after the fragment has detached is dropped.
                if (getActivity() == null) {
                    return;
                }
                byte[] dataBytes = FileUtils.getFileBytes(file.getAbsolutePath());
                lyricContent = ACDec.decodeLyric(dataBytes);
                // An empty decode returns without setting any error text.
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

                // The LRCX flag tells LyricManager how to parse the content.
                boolean setOk = LyricManager.getInstance().setCurrentLyric(lyricContent, eigenUrl, mSong.getLyricType() == LyricType.LRCX);

                checkSkipFooter();

                // The mAudioEigen null check avoids building a second one when initLyricData
                // already created it.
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
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The original track is offered (0) only when the song has one and mCheckRet is not 1.
        // Otherwise -1.
        if (mSong.isHasSong && mCheckRet != 1) {
            setOriginal(0);
        } else {
            setOriginal(-1);
        }
    }

    private void beginRecord() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Button and original-track state change on the UI thread. The rest of this method
        // continues without waiting for it.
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

        // The echo tip shows only on low-latency devices, 1000 ms later, with no headphone and no
        // video being added.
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


        mSongStudio.setEventListener(new SongStudio.SongStudioEventsListener() {
            @Override
            public void onEvent(int i) {
                // Event 0 starts the video from 0 and event 1 resumes it. Both are skipped when
                // there is no video input.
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
            // Headphone monitoring is on only when a headphone is present and echo was last
            // enabled.
            songStudioHeadPhone = isHeadPhone && mLastSongStudioEchoSet;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    changeHeadStatus(songStudioHeadPhone, false, mLastSongStudioEchoSet);

                }
            });
            // SongStudio never gets headphone monitoring while a video is being added.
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

        // Pending ticks are removed before reposting, so calling this again does not double them.
        // The time task starts after 50 ms on mHandler and the animator after 100 ms on
        // mBackHander.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mBackHander.removeCallbacks(mUpdateAnimatorTask);

        mHandler.postDelayed(mUpdateTimeTask, 50);
        mBackHander.postDelayed(mUpdateAnimatorTask, 100);
    }

}
