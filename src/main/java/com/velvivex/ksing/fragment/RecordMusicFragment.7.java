package com.velvivex.ksing.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.pocketmusic.songstudio.SongStudioInterface;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.filter.FilterUtil;
import com.velvivex.ksing.filter.SplitFilter;
import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.Sentence;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.utils.VideoUtils;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int IN_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int IN_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    public static final int OUT_VIDEO_WIDTH = VideoUtils.getLocalVideoWidth();

    public static final int OUT_VIDEO_HEIGHT = VideoUtils.getLocalVideoHeight();

    private int mCheckRet;
    boolean jumpFooterShowing;
    @BindView(R.id.ll_skipfooter)
    public View ll_skipfooter;
    @BindView(R.id.scoreView)
    public GLScoreView mScoreView;
    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;
    GLScoreView.AnimatorHelper skipfooterAnimHelper;
    private Song mSong;
    public SongStudio mSongStudio;
    private RecordSongStatus mRecordSongStatus;

    private boolean songStudioHeadPhone;
    private boolean songStudioHaveMic;

    String nativeSampleRate;
    String nativeSampleBufSize;
    boolean isLowLatency;

    private Handler mHandler;

    public int startLine, endLine;
    private ViewGroup container;
    public boolean isReRecord;

    protected String lyricContent;
    public long startTime, endTime;
    private long totalTime;

    private View mLyricNetView;
    private TextView mLyricNetTextView;
    private TextView mShowNetLyricButton;

    private boolean mLastSongStudioEchoSet;

    private FilterUtil.FilterClass lastfilter;
    private float scale;

    private ArrayList<FilterUtil.FilterClass> filterList;

    private SplitFilter mSplitFilter;
    private LinearLayout scrollview_content_layout;
    private View record_horizontal_scrollview;
    private View record_btn_duchang;
    private View record_btn_hechang;
    private View record_btn_voice_video;
    private View selectedFilterView;
    private TextView mTimerText;
    private LyricRender mLyricView;

    private HandlerThread mBackHanderThread;
    private Handler mBackHander;
    private ConcurrentLinkedQueue<SplitValueAnimator> mSplitAnimators;
    private SplitValueAnimator mCurrentAnimator;
    private float mCurrentSplit;

    public boolean isAddVideo;
    private boolean needSkipToEnd;
    private int skipToEndTime;
    private TongingPopupWindow tongingPopupWindow;
    private int i;

    private void checkSkipFooter() {
        // Video takes, slices and songs whose singer equals this fixed value never get the skip
        // footer, and any earlier skip target is cleared.
        if (mRecordSongStatus.isVideo() || isSlice() || "\u6e05\u5531".equals(mSong.singer)) {
            needSkipToEnd = false;
            skipToEndTime = 0;
            return;
        }
        try {
            Lyric lyric = LyricManager.getInstance().getCurrentLyric();
            // With no total time or no lyric, both flags keep their previous values rather than
            // being reset.
            if (totalTime == 0 || lyric == null) {
                return;
            }
            // The end time of the last sentence marks the last sung word. An empty sentence list
            // throws here, and the catch below resets both flags.
            int lastWordTime = (int) ((Sentence) lyric.getSentences().get(lyric.getSentences().size() - 1)).getTimeEnd();
            ULog.out("skipToEnd.totalTime:" + totalTime);
            ULog.out("skipToEnd.lastWordTime:" + lastWordTime);
            if (lastWordTime > 0) {
                long duration = totalTime - lastWordTime;
                // The footer is offered only when at least 5 s of music follow the last word. For
                // example, a total of 240000 ms with the last word ending at 230000 ms leaves
                // 10000 ms, so the skip target is 230000. A 3000 ms tail leaves the flags
                // unchanged.
                if (5000 <= duration) {
                    //show skip footer
                    needSkipToEnd = true;
                    skipToEndTime = lastWordTime;
                }
            }
        } catch (Exception ex) {
            needSkipToEnd = false;
            skipToEndTime = 0;
        }

    }

    private void showJumpFooter() {
        // This guard keeps a second call from replaying the slide-in animation.
        if (jumpFooterShowing) {
            return;
        }
        ll_skipfooter.setVisibility(View.VISIBLE);
        // The footer slides in from 100 dp to the left of its resting position.
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", -DisplayUtils.dip2px(getActivity(), 100) * 1.0f, 0));
        jumpFooterShowing = true;
    }

    private void dismissJumpFooter() {
        if (getActivity() == null) {
            return;
        }
        // This flag clears at once. The view is hidden and jumpFooterShowing is reset only after
        // the slide-out has run its full duration, so a show in the meantime is still ignored.
        needSkipToEnd = false;
        skipfooterAnimHelper.updateProp(new GLScoreView.PropHolder("translationX", 0, -DisplayUtils.dip2px(getActivity(), 100) * 1.0f));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipfooter.setVisibility(View.GONE);
                jumpFooterShowing = false;
            }
        }, skipfooterAnimHelper.getDuration());
    }

    private void initReadyUi(View view) {
        record_btn_hechang.setSelected(false);
        record_btn_duchang.setSelected(false);
        record_btn_voice_video.setSelected(false);
        ULog.out("initReadyUi.mRecordSongStatus:" + mRecordSongStatus.name());
        // Only these two statuses select buttons. Every other status leaves all three unselected.
        switch (mRecordSongStatus) {
            case AudioOne_VideoOne:
                record_btn_duchang.setSelected(true);
                record_btn_voice_video.setSelected(false);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1f);
                view.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            case AudioOne_AudioOne:
                record_btn_voice_video.setSelected(true);
                record_btn_duchang.setSelected(true);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5f);
                view.findViewById(R.id.record_start_record_type).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // In add-video mode the lyric text and cut range are copied from the song, and the
        // controls that do not apply are hidden.
        if (isAddVideo) {
            view.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            view.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.record_btn_tonging).setVisibility(View.GONE);
            view.findViewById(R.id.record_btn_finish).setVisibility(View.GONE);
            mSong.isLocal = true;
            lyricContent = mSong.lyricContent;
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
        }
        ULog.d("RecordMusicFragment", "mRecordSongStatus =" + mRecordSongStatus.toString());
    }


    /**
     * 初始化录制中界面
     */
    private void initRecordingView(ViewGroup group) {
        if (getActivity() == null) {
            return;
        }
        record_start_video_type.setVisibility(View.GONE);

        group.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
        group.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        group.findViewById(R.id.record_ing_bottom).setVisibility(View.VISIBLE);


        group.findViewById(R.id.record_btn_original).setOnClickListener(this);
        group.findViewById(R.id.record_btn_tonging).setOnClickListener(this);
        group.findViewById(R.id.record_btn_stop).setOnClickListener(this);
        group.findViewById(R.id.record_btn_rerecord).setOnClickListener(this);
        group.findViewById(R.id.record_btn_finish).setOnClickListener(this);
        group.findViewById(R.id.record_btn_jiege).setOnClickListener(this);
        group.findViewById(R.id.record_btn_echo).setOnClickListener(this);

        group.findViewById(R.id.record_btn_echo).setVisibility(View.GONE);

        mTimerText = (TextView) group.findViewById(R.id.record_time);

        initLyricView();
        if (mLyricView != null) {
            ((View) mLyricView).setVisibility(View.VISIBLE);
        }
        // The reference value is 16/9. Screens with a positive ratio below that get a 22-size
        // lyric font. A scale of 0 is treated as unset and skipped.
        if (scale < 1.7777778f && scale > 0) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).changeLyricTextSize(DisplayUtils.getTextSizeAjustDensity(getActivity(), 22));
            }
        }

        mLyricNetView = group.findViewById(R.id.lyric_for_net_layout);
        mLyricNetTextView = (TextView) group.findViewById(R.id.lyric_net_textview);
        mLyricNetView.setVisibility(View.GONE);
        mShowNetLyricButton = (TextView) group.findViewById(R.id.show_net_lyric);
        mShowNetLyricButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Failures here are swallowed. mSongStudio can therefore still be null when it is handed
        // to the popup below.
        try {
            initSongStudio();
        } catch (Exception ex) {

        }
        tongingPopupWindow = new TongingPopupWindow(getActivity(), mSongStudio, (View) mLyricView, this);
        if (mSong.is_invite || mSong.is_hechang) {
            initSingerIconUrl();
        } else {
            initLyricData();
        }
        // Video recording starts through the timer. Audio recording starts immediately at position
        // 0.
        if (mRecordSongStatus.isVideo()) {
            timerBeginRecord(false, 3);
        } else {
            startRecord(0);
        }
        // Duet recordings never overwrite the remembered audio/video choice.
        if (!mRecordSongStatus.isHechang()) {
            PreferencesUtils.savePrefBoolean(getActivity(), "record_last_media", mRecordSongStatus.isVideo());
        }
        // This repeats the add-video setup from initReadyUi. Here the values are reassigned from
        // the song after recording has been started.
        if (isAddVideo) {
            group.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            group.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
            group.findViewById(R.id.record_btn_tonging).setVisibility(View.GONE);
            group.findViewById(R.id.record_btn_finish).setVisibility(View.GONE);
            mSong.isLocal = true;
            lyricContent = mSong.lyricContent;
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
        }
    }


    private void initLyricView() {
        if (!mRecordSongStatus.isVideo()) {
            mLyricView = (LyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric);
            ((LyricView) mLyricView).setMargins(DisplayUtils.dip2px(getContext(), 56), DisplayUtils.dip2px(getContext(), 56));
            ((LyricView) mLyricView).setSeekToCallback(this);
            ((LyricView) mLyricView).setSeekToolBar(container.findViewById(R.id.seekbar_layout));
            ULog.out("initLyricView");
            container.findViewById(R.id.tip_layout_top).setVisibility(View.GONE);
        } else {
            mLyricView = (KalaOKLyricView) container.findViewById(R.id.recordmusic_lyricsview_lyric_video);
            ((KalaOKLyricView) mLyricView).setSeekToCallback(this);
            container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
        }
        // Re-recording and add-video both limit the lyric view to the startLine..endLine range.
        if (isReRecord || isAddVideo) {
            if (mLyricView instanceof KalaOKLyricView) {
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            } else {
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            }
        }
    }

    public boolean isLowLatency() {
        return isLowLatency;
    }

    /**
     * The boolean result is ignored by initSongStudio. The call matters for the nativeSampleRate,
     * nativeSampleBufSize and isLowLatency fields it fills in.
     */
    private boolean getSampleRateBuf() {
        if (getActivity() == null) {
            return false;
        }
        boolean result = false;
        isLowLatency = false;
        AudioManager am = (AudioManager) getActivity().getSystemService(
                Context.AUDIO_SERVICE);
        // Below API 18, or when OpenSLConfig asks for normal OpenSL, the fixed 44100 Hz /
        // 1024-frame defaults are used and low latency stays off.
        if (Build.VERSION.SDK_INT > 17
                && !(OpenSLConfig.getInstance().isNormalOpensl())) {
            try {
                nativeSampleRate = am
                        .getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                nativeSampleBufSize = am
                        .getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

                isLowLatency = true;
                // 缓冲小于1024时按低延迟处理
                try {
                    // Fewer than 1024 frames counts as low latency, so 256 frames qualifies and
                    // 1024 does not. A non-numeric buffer size falls back to 44100/1024 while
                    // isLowLatency stays true.
                    if (Integer.valueOf(nativeSampleBufSize) < 1024) {
                        result = true;
                    } else {
                        isLowLatency = false;
                    }
                } catch (Exception ex) {
                    result = true;
                    nativeSampleRate = "44100";
                    nativeSampleBufSize = "1024";
                }
            } catch (Exception ex) {
                nativeSampleRate = "44100";
                nativeSampleBufSize = "1024";
            }
        } else {
            nativeSampleRate = "44100";
            nativeSampleBufSize = "1024";
        }

        ULog.d("RecordMusicFragment", "nativeSampleReate: " + nativeSampleRate
                + "; nativeSampleBufSize: " + nativeSampleBufSize
                + "; isLowLatency: " + isLowLatency);

        return result;
    }

    private void initSongStudio() {
        if (getActivity() == null) {
            return;
        }
        // This must run before the constructor below, which parses both strings as integers.
        getSampleRateBuf();

        // The engine is created and given its sources only once. Later calls only reapply the
        // video, echo, headset and latency settings.
        if (mSongStudio == null) {
            mSongStudio = new SongStudio(Integer.parseInt(nativeSampleRate),
                    Integer.parseInt(nativeSampleBufSize));
            // An invited video duet takes its audio from audioFileURL, unless a video is being
            // added to it.
            if (mSong.getMediaType() == WeiBo.MediaType.Video && mSong.is_invite && !isAddVideo) {
                mSongStudio.attachURL(mSong.audioFileURL);
            } else {
                mSongStudio.attachURL(mSong.fileURL);
            }
            if (mSong.isHasSong) {
                // The original track is attached only when mCheckRet is 0.
                if (mCheckRet == 0) {
                    mSongStudio.setOriginalUrl(mSong.songLocalPath);
                }
            }

            if (ULog.showdebug) {
                Toaster.showLongToast("isLow: " + isLowLatency()
                        + "; rate: " + nativeSampleRate
                        + "; buf: " + nativeSampleBufSize);
            }
        }

        if (mRecordSongStatus.isVideo()) {
            mSongStudio.initInOutVideo(IN_VIDEO_WIDTH, IN_VIDEO_HEIGHT,
                    OUT_VIDEO_WIDTH, OUT_VIDEO_HEIGHT);
        }

        mLastSongStudioEchoSet = PreferencesUtils.loadPrefBoolean(
                getActivity(), "record_echo_v2", OpenSLConfig.getInstance()
                        .isSupportEcho());
        /*
         * 非低延迟手机默认关闭回声
		 */
        if (!isLowLatency) {
            // Devices without low latency always start with echo off, whatever the saved
            // preference says.
            mLastSongStudioEchoSet = false;
        }

        songStudioHeadPhone = OpenSLConfig.getInstance().isSupportEcho();
        if (isAddVideo) {
            // In add-video mode the engine is always told no headset is plugged in.
            songStudioHeadPhone = false;
        }
        mSongStudio.setHeadSetPlug(songStudioHeadPhone);
        mSongStudio.setHaveMic(songStudioHaveMic);
        mSongStudio.setToLowLatency(isLowLatency);

        mSongStudio.setPitchListener(new SongStudioInterface.OnPitchChangeListener() {

            @Override
            public void OnChange(int delta) {
                mScoreView.setPitchDelta(delta);
            }
        });
    }


    public void initFilterView() {
        // The filter strip is built only once. A non-null layout means it already exists.
        if (scrollview_content_layout != null) {
            return;
        }
        scrollview_content_layout = (LinearLayout) record_horizontal_scrollview.findViewById(R.id.scrollview_content_layout);
        scrollview_content_layout.removeAllViews();
        // If lastfilter is not in the list, the first entry is selected. Null entries are skipped
        // but still count toward the index, so a null at defaultIndex leaves nothing selected.
        int defaultIndex = filterList.indexOf(lastfilter);
        defaultIndex = defaultIndex < 0 ? 0 : defaultIndex;
        for (int i = 0; i < filterList.size(); i++) {
            if (filterList.get(i) != null) {
                View filterView = initFilterItemView(filterList.get(i));
                scrollview_content_layout.addView(filterView);
                if (i == defaultIndex) {
                    selectedFilterView((RelativeLayout) filterView);
                }
            }
        }
    }

    private void selectedFilterView(RelativeLayout selectedfilterView) {
        if (selectedfilterView == null || selectedfilterView.findViewById(R.id.record_filter_icon) == null || selectedfilterView.findViewById(R.id.record_filter_name) == null) {
            return;
        }
        // Only one filter item is highlighted at a time. The previous one is cleared first.
        if (this.selectedFilterView != null) {
            this.selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundDrawable(null);
            this.selectedFilterView.findViewById(R.id.record_filter_name).setSelected(false);
        }
        this.selectedFilterView = selectedfilterView;
        this.selectedFilterView.findViewById(R.id.record_filter_icon).setBackgroundResource(R.drawable.filter_selected_bg);
        this.selectedFilterView.findViewById(R.id.record_filter_name).setSelected(true);

    }


    private View initFilterItemView(FilterUtil.FilterClass f) {
        if (f == null || getActivity() == null) {
            return null;
        }
        View filterView = View.inflate(getActivity(), R.layout.item_filter_view, null);
        TextView filterName = (TextView) filterView.findViewById(R.id.record_filter_name);
        ImageView filterIcon = (ImageView) filterView.findViewById(R.id.record_filter_icon);
        filterIcon.setBackgroundDrawable(null);
        filterName.setSelected(false);
        filterName.setText(f.mName);
        filterIcon.setImageResource(f.mIcon);
        filterView.setOnClickListener(new FilterViewOnClick(f));
        // A 15 dp right padding spaces the items in the horizontal strip.
        filterView.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        filterView.findViewById(R.id.record_filter_lock).setVisibility(f.isLock ? View.VISIBLE : View.GONE);
        return filterView;
    }

    private void startBackHander() {
        // Any earlier thread is quit first, so at most one back-thread is ever alive.
        stopBackHander();
        mBackHanderThread = new HandlerThread("record_back");
        mBackHanderThread.start();
        mBackHander = new Handler(mBackHanderThread.getLooper());
    }

    private void stopBackHander() {
        if (mBackHanderThread != null) {
            // Quitting discards any messages still queued on the back-thread's looper.
            mBackHanderThread.quit();
            mBackHander = null;
            mBackHanderThread = null;
        }
    }

    private SplitValueAnimator createSplitAnimator(float begin, float end) {
        SplitValueAnimator s = new SplitValueAnimator();
        s.mBegin = begin;
        s.mEnd = end;
        // No values are set on the animator here. The begin and end values are kept on the wrapper
        // in mBegin and mEnd.
        s.mAnimator = ValueAnimator.ofFloat();
        s.mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float curRatio = (Float) animation.getAnimatedValue();
                // mCurrentSplit follows the last ratio actually applied to the filter.
                // cleanAnimator starts its return animation from that value.
                if (mSplitFilter != null) {
                    mSplitFilter.setRatio(curRatio);
                    mCurrentSplit = curRatio;
                }
            }
        });

        // Each leg of the split sweep lasts 700 ms.
        s.mAnimator.setDuration(700);
        return s;
    }

    /**
     * Three legs run center to left, left to right, then right to center, so the sweep ends where
     * it began.
     */
    private List<SplitValueAnimator> createAnimator(float left, float center, float right) {
        List<SplitValueAnimator> result = new ArrayList<SplitValueAnimator>();
        result.add(createSplitAnimator(center, left));
        result.add(createSplitAnimator(left, right));
        result.add(createSplitAnimator(right, center));

        return result;
    }

    private void cleanAnimator(boolean backCenter) {
        // The queue is emptied before the running animator is cancelled, so no queued leg remains
        // to follow it.
        mSplitAnimators.clear();

        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        if (backCenter) {
            // The return runs from the current ratio back to the 0.5 midpoint, with no delay.
            SplitValueAnimator back = createSplitAnimator(mCurrentSplit, 0.5f);
            back.mDelay = 0;
            mSplitAnimators.add(back);
        }
    }
}
