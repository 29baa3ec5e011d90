package com.velvivex.ksing.fragment;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.manager.LyricDownloadManager;
import com.velvivex.base.manager.PitchDownloadManager;
import com.velvivex.base.utils.FileUtil;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.CheckSong;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.changeface.StarAssortmentFragment;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.imageprocessing.input.EffectCameraInput;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.TextUtil;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.LocalRtmpClient;
import com.velvivex.songstudio.SongStudio;
import java.math.BigDecimal;
import java.util.concurrent.ConcurrentLinkedQueue;
import rx.subscriptions.CompositeSubscription;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    enum RecordSongStatus {
        AudioOne_AudioOne,
        AudioOne_AudioInvite,
        AudioOne_VideoOne,
        AudioOne_VideoInvite,
        AudioInvite_AudioHe,
        VideoInvite_VideoHe,
        VideoInvite_AudioHe;
        public boolean isVideo() {
            switch (this) {
                case VideoInvite_VideoHe:
                case AudioOne_VideoOne:
                case AudioOne_VideoInvite:
                    return true;
            }
            return false;
        }
        public boolean isHechang() {
            switch (this) {
                case AudioInvite_AudioHe:
                case VideoInvite_VideoHe:
                case VideoInvite_AudioHe:
                    return true;
            }
            return false;
        }
        public boolean isInvite() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    return true;
            }
            return false;
        }

    }

    private RecordSongStatus mRecordSongStatus;

    private TongingPopupWindow tongingPopupWindow;
    private LyricRender mLyricView;
    private TextView mTimerText;

    private Song mSong;
    private CheckSong mCheckSong;

    public long startTime;
    public long endTime;

    public SongStudio mSongStudio;
    @BindView(R.id.score_view)
    public GLScoreView mScoreView;

    private long totalTime;
    long duration;
    long recordmillseconds;

    private View record_btn_voice_video;
    private boolean needSkipToEnd;
    private int skipToEndTime;
    private boolean needShowSkipHeadTimeLeft;
    private boolean init_is_invite;
    private boolean init_is_hechang;
    protected CompositeSubscription mSubscriptions;

    private EffectCameraInput input;

    protected boolean isVisible;
    private boolean hasInitVideo;
    @BindView(R.id.tv_timeleft)
    public TextView tv_timeleft;
    boolean isLowLatency;
    public boolean isFinish;
    public boolean isReRecord;
    public boolean isAddVideo;
    private int i;
    private Handler mHandler;

    private int showNum;
    private boolean show;
    boolean isSeeking;
    int seekCount;
    boolean isCanSeek;

    private Handler mBackHander;

    private StarAssortmentFragment mStarAssortmentFragment;
    private LocalVideoInput mVideoInput;
    private float mCurrentSplit;

    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
    private SplitValueAnimator mCurrentAnimator;

    private Runnable mUpdateTimeTask;
    private Runnable mUpdateAnimatorTask;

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
     * Runs only for VideoInvite_VideoHe. Split animators play one at a time from the queue, and
     * each is started from the current split value so that consecutive animations join without a
     * jump.
     */
    private void PollAndPlayAnimator(){
        if(mRecordSongStatus != RecordSongStatus.VideoInvite_VideoHe){
            return;
        }
        if(mCurrentAnimator == null || mCurrentAnimator.isCancel){
            mCurrentAnimator = mSplitAnimators.poll();
            if(mCurrentAnimator !=null){
                // An animator's delay is counted from the first poll that sees it, not from when
                // it was queued. mBeginTime is stamped once, and later calls return early until
                // mDelay ms have passed.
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

    private void updateSchedule() {
        // Until the studio reports a duration of at least one second, the total is read again on
        // every tick.
        if(totalTime < 1000){
            totalTime = mSongStudio.duration();
            duration = totalTime;
            ULog.d("RecordMusicFragment", "totaltime = " + totalTime);
        }
        // A positive endTime marks slice recording. The displayed total becomes the slice length,
        // and OFFSET_TIME is never left above startTime.
        if (endTime > 0) {
            if(startTime < KShareApplication.OFFSET_TIME){
                KShareApplication.OFFSET_TIME = startTime;
            }
            totalTime = endTime - startTime;
        }
        long currentTimeMS = mSongStudio.playedTime();
        // A zero played time keeps the last known position, so the timer does not snap back to 0.
        recordmillseconds = currentTimeMS == 0 ? recordmillseconds : currentTimeMS;
        if(needShowSkipHeadTimeLeft){
            int currentPlaybackTime = (int) mSongStudio.getCurrentPlaybackTime();
            if(currentPlaybackTime > LyricManager.getInstance().getCurrentLyric().getTimeStart()-500){
                dismissJumpHeader();
            }else{
                if(currentPlaybackTime >LyricManager.getInstance().getCurrentLyric().getTimeStart()){
                    currentPlaybackTime=0;
                }
                // The countdown is in whole seconds until the first lyric line. For example, a
                // line starting at 12000 ms with playback at 3500 ms shows 8.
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
            // The local file is started once, as soon as the played time reaches the studio's
            // start delay. hasCallSaveLocal keeps later ticks from starting it again.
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
                // Before OFFSET_TIME the lyric is held at the slice start and the timer shows 0.
                // The lyric view instead shows a seconds countdown, rounded up by adding one:
                // OFFSET_TIME 5000 with 1200 played gives 3 + 1 = 4.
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
                    // Past the offset, the lyric position is the slice start plus the time sung
                    // since the offset.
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
     * A new recording can only begin once the studio reports status 5. If it is busy, a listener
     * is registered before stopping so that the status-5 change is not missed, and recording then
     * restarts to the same file from the callback.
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
            // This runs in both branches, so the UI resumes even while the restart is still
            // waiting for status 5.
            resumeRecord(true);
        }
    }

    public void handleMessage(int arg1) {
        Message msg = mHandler.obtainMessage();
        msg.what = arg1;
        mHandler.sendMessage(msg);
    }

    /**
     * Writes the duet and invite flags and the media type from mRecordSongStatus into the song.
     * VideoInvite_AudioHe is a duet that is not video, so it gets its own media type. A null song
     * or status leaves the song unchanged.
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
     * Every error is counted, but only the first one shows a dialog for the life of this fragment.
     */
    public void showException(Activity activity, int error) {
        showNum++;
        if (!show) {
            show = true;
            CameraUtil.showException(getActivity(), error, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        isVisible = true;
        if (input != null){
            input.onResume();
        }
        // Any pending tick is removed before posting, so that repeated resumes never run two timer
        // or animator loops at once.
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

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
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

        // Leaving the screen pauses the recording as well as the UI loops.
        pauseRecord(true);
    }

    @Override
    public void onDestroyView() {
        // The studio is stopped in the way that matches how it was started: local for video,
        // record otherwise.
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
        // The chosen mode is remembered for the next session, with a selected button stored as "a"
        // and otherwise "v". This is skipped for video invites, add-video and re-record sessions,
        // since their mode is fixed by the flow.
        if (mSong != null && (!mSong.is_invite || mSong.getMediaType() != WeiBo.MediaType.Video) && !isAddVideo && !isReRecord) {
                String tmpMediaType = record_btn_voice_video.isSelected() ? "a" : "v";
                getContext().getSharedPreferences("temp",
                        Context.MODE_PRIVATE).edit().putString("lastMediaType", tmpMediaType).commit();
        }

        // isFinish is set before the handlers are cleared. Every message code this fragment posts
        // is removed so that none is delivered after the view is gone.
        isFinish = true;
        stopBackHander();
        cleanTarget();
        mHandler.removeMessages(1001);
        mHandler.removeMessages(4002);
        mHandler.removeMessages(3009);
        mHandler.removeMessages(3006);
        mHandler.removeMessages(3008);
        mHandler.removeMessages(5002);
        mHandler.removeMessages(5003);
        mHandler.removeMessages(5004);
        mHandler.removeMessages(5005);
        mHandler.removeMessages(4003);
        mHandler.removeMessages(6000);
        mHandler.removeMessages(6001);
        mHandler.removeMessages(6002);
        mHandler.removeMessages(6005);
        mHandler.removeMessages(6006);
        mHandler.removeMessages(6007);
        mHandler.removeMessages(6009);
        LyricManager.getInstance().cleanListener();

        super.onDestroyView();
    }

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
        // changeSongStatus overwrote these flags on the shared song, so the values from entry are
        // restored here.
        if (mSong != null) {
            mSong.is_invite = init_is_invite;
            mSong.is_hechang = init_is_hechang;
        }

        if (mSubscriptions != null) {
            mSubscriptions.clear();
        }

        trySendSingTimeLog();
    }

    @Override
    public void seekTo(long positionMS) {
        dismissJumpFooter();
        // The footer is dismissed and checked again even when the seek itself is ignored below.
        checkSkipFooter();
        if (mSongStudio==null)return;
        if (!isCanSeek){return;}
        mScoreView.seekTo(positionMS);
        // status 3 and 4: studio is playing or paused
        if (mSongStudio.status == 3 || mSongStudio.status == 4) {
            jumpHeader(false);
            // Every request is counted, but a request arriving while a seek is in progress does
            // not seek again. The studio is paused around seekToTime and resumed after.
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
                    LogUtil.exception(e);
                }
            }
            playLyric();
            resumeRecordUI();
        }
    }

    /**
     * Converts milliseconds to seconds rounded half-up to three decimals. For example, 12345
     * becomes 12.345. Because the division is done in float, very large positions can lose
     * precision before rounding.
     */
    private double ajustTime(long position) {
        return new BigDecimal(position/1000f).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as the player is prepared.
        mp.start();
    }

}
