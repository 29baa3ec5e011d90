package com.velvivex.ksing.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.pocketmusic.songstudio.AudioNodeMic;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.LocalVideoInput;
import com.velvivex.ksing.filter.SplitFilter;
import com.velvivex.ksing.imageprocessing.acface.FaceShapeFilter;
import com.velvivex.ksing.imageprocessing.filter.BeautifulFilter;
import com.velvivex.ksing.imageprocessing.input.EffectCameraInput;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.songstudio.SongStudio;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.FastImageProcessingView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.processing.CropFilter;
import project.android.imageprocessing.filter.processing.FlipFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.ScreenEndpoint;
import project.android.imageprocessing.output.YUVOutput;

public class RecordMusicFragment extends Fragment
        implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    enum RecordSongStatus {
        AudioOne_AudioOne,    //我唱 非视频
        AudioOne_AudioInvite, //我邀请他人音频对唱
        AudioOne_VideoOne,    //我唱 视频
        AudioOne_VideoInvite, //我邀请他人视频对唱

        AudioInvite_AudioHe,  //合唱别人的音频邀请
        VideoInvite_VideoHe,  //合唱别人的视频邀请 (视频)
        VideoInvite_AudioHe;  //合唱别人的视频邀请 (音频)

        /**
         * True only for the three states that record video. A video invite sung as audio
         * (VideoInvite_AudioHe) counts as audio.
         */
        public boolean isVideo() {
            switch (this) {
                case VideoInvite_VideoHe:
                case AudioOne_VideoOne:
                case AudioOne_VideoInvite:
                    return true;
                default:
                    return false;
            }
        }
        /**
         * True when the user is joining someone else's invite.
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
         * True when the user is starting an invite for others to join.
         */
        public boolean isInvite() {
            switch (this) {
                case AudioOne_AudioInvite:
                case AudioOne_VideoInvite:
                    return true;
                default:
                    return false;
            }
        }
    }

    private int UPDATA_DELAY;//动画动作最小间隔

    /*****  录制相关的参数 ******/
    public SongStudio mSongStudio;
    public boolean isFinish;
    private int newfuNum;
    private int dayanNum;
    private int shoulianNum;
    private int cheekNum;
    private int jawNum;
    public boolean isAddVideo;
    /**
     * Read from VideoUtils once, when the class loads. These are also the YUV render size.
     */
    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();
    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    /******** 录制视频相关的参数 ******/
    private ViewGroup container;

    private View buttom_btn_filter, buttom_btn_nenfu, buttom_btn_dayan, buttom_btn_shoulian;

    private View newfu0, newfu1, newfu2, newfu3, newfu4, newfu5, gaoji;

    private Handler mHandler;

    private View record_horizontal_scrollview, change_face_parent;

    /*********滤镜相关的参数 ******/
    private FastImageProcessingPipeline mPipeline;
    private ScreenEndpoint screen;
    @BindView(R.id.record_video)
    public FastImageProcessingView record_video;
    private ArrayList<FilterUtil.FilterClass> filterList;
    private CropFilter cFilter;
    private LocalVideoInput mVideoInput;
    private SplitFilter mSplitFilter;
    private BeautifulFilter mBeautiful;
    private FaceShapeFilter mNomalFaceShapeFilter;//变形滤镜
    private FlipFilter flipFilter;
    private EffectCameraInput input;

    private FilterUtil.FilterClass lastfilter;

    /**
     * A concurrent queue, so animators can be added and taken from different threads without
     * locking.
     */
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;

    /**
     * The split position, from 0 to 1. It is the start point for each new animation.
     */
    private float mCurrentSplit;
    private int mLastAnimatorStatus;
    private long mNewStatusBegin;

    private Song mSong;
    private boolean hasInitVideo;
    private RecordSongStatus mRecordSongStatus;
    private YUVOutput mYUVOutput;

    /**
     * Debounces split changes: a new status must hold for at least UPDATA_DELAY ms before it
     * animates. Seeing the current status again cancels the pending change by setting
     * mNewStatusBegin back to -1.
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
        // Drops queued animations first, so the new target starts from mCurrentSplit rather than
        // waiting behind them.
        this.cleanAnimator(false);

        float from = mCurrentSplit;
        float to = 0.5f;
        // Targets depend on the mode. With mSplitStatus 1 (set by beginDuZhangAnimator) status 0
        // and 1 go fully to 1 or 0. Otherwise they stop at 2/3 or 1/3. Status 2, and any other
        // value, go to 0.5.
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

    private int mSplitStatus;
    /**
     * make sure animator when user change ststus
     */
    private void beginDuZhangAnimator() {
        this.cleanAnimator(false);

        // Jumps from wherever the split is now to 0 with no delay, then moves back to 0.5.
        SplitValueAnimator first = createSplitAnimator(mCurrentSplit, 0f);
        first.mDelay = 0;
        mSplitAnimators.add(first);

        SplitValueAnimator goReturnFir = createSplitAnimator(0f, 0.5f);
        mSplitAnimators.add(goReturnFir);

        // The same 0, 0.5, 1 sequence is queued four times in a row.
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));
        mSplitAnimators.addAll(createAnimator(0f, 0.5f, 1f));

        // Read by updateAnimator to choose the full 0 and 1 targets.
        mSplitStatus = 1;

        ULog.d("RecordMusicFragment","begin DuzhanAnimator");
    }

    private void beginFenPinAnimator() {
        this.cleanAnimator(false);

        // Same pattern as beginDuZhangAnimator, but the swing stays between 1/3 and 2/3, so both
        // pictures stay partly visible.
        SplitValueAnimator first = createSplitAnimator(mCurrentSplit, 0.6666667f);
        first.mDelay = 0;
        mSplitAnimators.add(first);

        SplitValueAnimator goReturnFir = createSplitAnimator(0.6666667f, 0.5f);
        mSplitAnimators.add(goReturnFir);

        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));
        mSplitAnimators.addAll(createAnimator(0.33333334f, 0.5f, 0.6666667f));

        // Read by updateAnimator to choose the 1/3 and 2/3 targets.
        mSplitStatus = 0;

        ULog.d("RecordMusicFragment","begin beginFenPinAnimator");
    }

    @BindView(R.id.ll_video_setting)
    public View ll_video_setting;
    GLScoreView.AnimatorHelper llVideoSettingAnimHelper;

    /**
     * The helper is created once and reused. Each call fades the bar in from its current alpha,
     * and its Runnable fades the bar back out to 0.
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
     * The view lookups and listeners are rebound on every call. The pipeline below is built only
     * once, guarded by filterList.
     */
    private void initVideo() {
        if (getActivity() == null)
            return;

        if(mSong.hasPitch && !isAddVideo){
            showTwoLineLyricVideoTop();
        }else {
            showTwoLineLyricScrollViewCenter();
        }

        // The face strengths default to 2 and cheek and jaw default to 0. On devices without face
        // support, only newfuNum is kept, because the beauty filter does not use face data.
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

        // Alpha starts at 0 so that showVideoSettingBar fades the bar in.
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
        // Index 0 and out-of-range ids leave lastfilter null, which wires the crop filter straight
        // to the outputs.
        if (filterId > 0 && filterId < filterList.size()) {
            if (filterList != null) {
                lastfilter = filterList.get(filterId);
            }
        }
        mPipeline = new FastImageProcessingPipeline();
        view.setPipeline(mPipeline);
        input = new EffectCameraInput(view, getActivity());

        input.setFaceEff(VideoUtils.canUseFace());

        input.setRecordException(new AudioNodeMic.RecordException() {
            @Override
            public void OnException(AudioNodeMic.RecordErrorException exception) {
                // Mic errors are reported through mHandler only while recording is not finished.
                if (!isFinish) {
                    mHandler.sendEmptyMessage(5005);
                }
            }
        });
        // -1 means no camera was saved, so the input keeps its own default.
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
                String mUri = isAddVideo ? mSong.videoFileURL : mSong.fileURL;
                mVideoInput = new LocalVideoInput(view, getActivity(), Uri.fromFile(new File(mUri)));
                mSplitFilter = new SplitFilter(0.5f);
                beginFenPinAnimator();
            }
        }

        screen = new ScreenEndpoint(mPipeline);

        mYUVOutput = new YUVOutput(new YUVOutput.YUVOutputCallback() {
            @Override
            public void yuvDataCreated(byte[] data) {
                ULog.d("RecordMusicFragment","outputCallback yuvdata");
                // Every frame goes to SongStudio with stride 0, timestamp 0 and keyFrame set.
                pushVideoData(data, IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT, 0, 0, true);
            }
        });

        mYUVOutput.setRenderSize(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT);


        // In normalized coordinates this keeps the full width and the middle 75% of the height.
        // For example, 1280 rows become 960 rows.
        cFilter = new CropFilter(0.0f, 0.125f, 1.0f, 0.875f);
        mBeautiful = new BeautifulFilter(BeautifulFilter.getBeautiful(newfuNum));

        flipFilter = new FlipFilter(0);
        // The filter graph is wired before the root renderers are added and rendering starts.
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
     * Frames are dropped while mSongStudio is null.
     */
    public void pushVideoData(final byte[] data, final int width, final int height, final int stride, long timestamp, boolean keyFrame) {
        if(mSongStudio != null)
        mSongStudio.pushVideoData(data, data.length, width, height,stride,timestamp,keyFrame);
    }


    /**
     * Returns when the graph was never built. Otherwise it pauses the camera and detaches it
     * before clearing the downstream links. Nodes are destroyed only after every link is cut.
     */
    private void cleanTarget() {
        ULog.d("RecordMusicFragment","cleanTarget begin: " + cFilter + "; input: " + input + "; flipFilter: " + flipFilter);
        if (cFilter == null || input == null || flipFilter == null)
            return;
        container.findViewById(R.id.record_video).setVisibility(View.GONE);
        ULog.d("RecordMusicFragment","cleanTarget begin");

        // Pausing and clearing under the input's lock stops frames from going into nodes that are
        // being torn down.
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
                // Cleared so that a later changeTarget does not reuse a filter whose links are
                // gone.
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
        
        // mSplitFilter exists only together with mVideoInput, so it is handled inside this check.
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
     * Rebuilds the whole graph. Every node's targets are cleared first, so repeated calls never
     * leave duplicate or stale links.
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


        // Duet chain: the video input feeds the split filter and is registered first. The camera
        // chain then goes input, optional face shape, optional beauty, crop, optional filter, and
        // finally the split filter. The split filter feeds both the encoder output and the screen.
        if (mVideoInput != null) {
            synchronized (mVideoInput.getLockObject()) {
                mVideoInput.getTargets().clear();
            }

            synchronized (mSplitFilter.getLockObject()) {
                mSplitFilter.clearRegisteredFilterLocations();
            }

            mSplitFilter.registerFilterLocation(mVideoInput);
            mVideoInput.addTarget(mSplitFilter);

            // Set again here because face support is checked on every rebuild.
            input.setFaceEff(VideoUtils.canUseFace());

            GLTextureOutputRenderer out = input;
            // The face shape stage is inserted only when face support is on and the filter exists.
            // Otherwise the camera feeds the next stage directly.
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
            // Solo chain: the links downstream of the crop are made before the camera is
            // connected, so frames reaching cFilter already have somewhere to go.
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

}
