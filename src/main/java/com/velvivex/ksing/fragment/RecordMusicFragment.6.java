package com.velvivex.ksing.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.ChangeFaceList;
import com.velvivex.ksing.bean.Session;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.changeface.ChangeFaceCacheSelect;
import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricController;
import com.velvivex.ksing.lyric.LyricManager;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.lyric.Sentence;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.CircleBitmapHelper;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;

/**
 * Fragment of the record-music screen.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * This is true from the start of a skip-header dismiss until its delayed hide runs, and it
     * blocks a repeated dismiss.
     */
    boolean dissmissAniming;

    private RecordSongStatus mRecordSongStatus;

    @BindView(R.id.head_title)
    public TextView head_title;

    @BindView(R.id.download_button)
    public TextView download_button;

    @BindView(R.id.tv_achievement)
    public TextView tv_achievement;

    @BindView(R.id.ll_s)
    public View ll_s;

    @BindView(R.id.rl_pb)
    public RelativeLayout rl_pb;

    @BindView(R.id.record_layout_1)
    public RelativeLayout record_layout_1;

    @BindView(R.id.record_bg_face)
    public RelativeLayout record_bg_face;

    @BindView(R.id.rl_hechang_cover)
    public View rl_hechang_cover;

    @BindView(R.id.record_report_btn)
    public ImageView record_report_btn;

    @BindView(R.id.record_txt_audio)
    public View record_txt_audio;
    @BindView(R.id.record_start_video_type)
    public View record_start_video_type;
    @BindView(R.id.record_ing_bottom)
    public View record_ing_bottom;

    private View record_btn_hechang;
    private View record_btn_voice_video;
    private View record_btn_duchang;

    @BindView(2131427544)
    public View ll_skipfooter;
    @BindView(2131427545)
    public View ll_skipheader;
    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;
    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;
    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;
    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;


    @BindView(2131427697)
    public GLScoreView mScoreView;

    @BindView(2131427674)
    public KalaOKLyricView two_line_lyricview;

    GLScoreView.AnimatorHelper titleAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderAnimHelper;
    GLScoreView.AnimatorHelper scoreRecorderSAnimHelper;
    GLScoreView.AnimatorHelper achievementTextAnimHelper;
    GLScoreView.AnimatorHelper ehcoAnimHelper;
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    GLScoreView.AnimatorHelper skipHeaderAnimHelper;
    GLScoreView.AnimatorHelper skipfooterAnimHelper;

    private boolean needShowSkipHeadTimeLeft;//需要显示跳过倒计时


    private SeekBar btn_seekbar_cheek;
    private SeekBar btn_seekbar_jew;

    private ViewGroup container;

    private TextView headsetNoticeView;
    private TextView echosetNoticeView;

    private ImageView countDownView;

    private TextView downloadButton;

    private ProgressBar record_download_progressbar;
    private TextView tv_cheek_number;
    private TextView tv_jew_number;
    private ChangeFaceList mChangefaceCache;
    private Song mSong;

    public boolean isAddVideo;
    public boolean isReRecord;
    public long startTime;
    public long endTime;
    long mHeaderTime;
    boolean hasLyric;
    private float scale;
    private LyricRender mLyricView;
    private int cheekNum, jawNum;
    private boolean skipPause;
    private Handler mHandler;
    private ChangeFaceCacheSelect mChangefaceCacheSelect;
    private boolean init_is_hechang;
    private boolean init_is_invite;
    private CircleBitmapHelper meDrawableHelper;
    private CircleBitmapHelper otherDrawableHelper;

    private void initSingerIcon2() {
        ULog.out("initSingerIcon2");
        String myface = Session.getCurrentAccount().getFace();
        ULog.out("myface:" + myface);
        // Both the success path and the failure path build the round icon and go on to
        // initSingerIcon3, so the lyric setup runs even when the face image fails to load. The
        // border is blue only when adding video to an invite.
        Glide.with(this).load(myface).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                meDrawableHelper = new CircleBitmapHelper(getActivity(), resource, getResources().getColor(isAddVideo && mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                meDrawableHelper = new CircleBitmapHelper(getActivity(), getResources().getDrawable(R.drawable.ic_launcher), getResources().getColor(isAddVideo && mSong.is_invite ? R.color.lyric_hechang_blue : R.color.white), 50);
                initSingerIcon3();
            }
        });
    }

    /**
     * When adding video to an invite, the user's own face fills the "other" chorus slot. Otherwise
     * both slots are filled, and any helper that is still null is skipped. Lyric data is set up
     * only once the lyric view exists.
     */
    private void initSingerIcon3() {
        ULog.out("initSingerIcon3");
        ULog.out("initSingerIcon3.mLyricView" + mLyricView);
        ULog.out("initSingerIcon3.otherDrawableHelper" + otherDrawableHelper);
        if (isAddVideo && mSong.is_invite) {
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(meDrawableHelper.get());
            }
            if (mLyricView != null) {
                initLyricData();
            }
        } else {
            if (mLyricView != null && otherDrawableHelper != null) {
                mLyricView.attachChrusDrawableOther(otherDrawableHelper.get());
            }
            if (mLyricView != null && meDrawableHelper != null) {
                mLyricView.attachChrusDrawableMe(meDrawableHelper.get());
            }
            if (mLyricView != null) {
                initLyricData();
            }
        }
    }

    /**
     * Both cached objects fall back to new empty instances when nothing is stored. The view is set
     * up before the cached result is applied.
     */
    private void initConfigChangeFace() {
        this.mChangefaceCacheSelect = (ChangeFaceCacheSelect) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_select_list");
        if (mChangefaceCacheSelect == null) {
            mChangefaceCacheSelect = new ChangeFaceCacheSelect();
        }
        mChangefaceCache = (ChangeFaceList) SharedPreferencesUtil.getObjectFromFile(getActivity(), "chage_face_chace");
        if (mChangefaceCache == null) {
            mChangefaceCache = new ChangeFaceList();
        }
        initViewChangeFace();
        ULog.d("testChangeFaceDisponse", "initconfig");
        disposeDataChangeFace(mChangefaceCache.content.result);
    }

    /**
     * The chorus cover is shown at most once. The "isShowCover" flag in the "temp" preferences is
     * written with commit() as soon as the cover is shown, and it is shown only for a first video
     * recording of an invite.
     */
    private void showCoverIfNeeded() {
        SharedPreferences sp = getActivity().getSharedPreferences("temp", Context.MODE_PRIVATE);

        boolean isShowCover = sp.getBoolean("isShowCover", false);
        if (mSong.is_invite && mSong.getMediaType() == WeiBo.MediaType.Video && !isAddVideo && !isReRecord && !isShowCover) {
            rl_hechang_cover.setVisibility(View.VISIBLE);
            record_txt_audio.setVisibility(View.INVISIBLE);
            sp.edit().putBoolean("isShowCover", true).commit();
        } else {
            rl_hechang_cover.setVisibility(View.INVISIBLE);
        }
    }

    private void initView() {
        ULog.out("!!!!!!!!!!!!!!!!mSong:" + mSong);
        LyricManager.getInstance().addListener(LyricController.getInstance());
        showCoverIfNeeded();
        init_is_hechang = mSong.is_hechang;
        init_is_invite = mSong.is_invite;
        // A re-record skips the start controls at the bottom.
        if (isReRecord) container.findViewById(R.id.record_start_bottom).setVisibility(View.GONE);
        if (mSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
            download_button.setText("开始");
        }
        int displayWidth = DisplayUtils.getDisplayWidth(getActivity());
        int displayHeight = DisplayUtils.getDisplayHeight(getActivity());

        boolean hasNavigationBar = DisplayUtils.checkDeviceHasNavigationBar(getActivity());

        int navigationBarHeight = DisplayUtils.getNavigationBarHeight();

        // This is the space left below the full-width square face area and a 160 dp band. For
        // example, with a 1920 px height, a 1080 px width and 160 dp = 480 px, the result is 1920
        // - (480 + 1080) = 360 px, plus the navigation bar height when there is one.
        int height = displayHeight - (DisplayUtils.dip2px(getActivity(), 160) + displayWidth) + (!hasNavigationBar ? 0 : navigationBarHeight);
        record_ing_bottom.getLayoutParams().height = height;
        record_ing_bottom.invalidate();
        // The score view starts fully transparent and is revealed later by animation.
        mScoreView.setAlpha(0f);
        record_report_btn.setVisibility(View.INVISIBLE);
        head_title.setVisibility(View.VISIBLE);
        rl_pb.setVisibility(View.INVISIBLE);
        ll_s.setVisibility(View.INVISIBLE);
        container.findViewById(R.id.record_start_top).setVisibility(View.GONE);
        container.findViewById(R.id.record_start_record_type).setVisibility(View.INVISIBLE);
        container.findViewById(R.id.record_btn_original).setVisibility(View.GONE);

        // These helpers must exist before jumpHeader, dismissJumpHeader or the notice callbacks
        // use them.
        titleAnimHelper = new GLScoreView.AnimatorHelper(head_title, 500);
        scoreRecorderAnimHelper = new GLScoreView.AnimatorHelper(rl_pb, 500);
        scoreRecorderSAnimHelper = new GLScoreView.AnimatorHelper(ll_s, 500);
        headsetNoticeView = (TextView) container.findViewById(R.id.record_headset_notice);
        echosetNoticeView = (TextView) container.findViewById(R.id.record_echo_notice);
        // After the notice is shown, the callback fades its alpha to 0. It then sets the view
        // INVISIBLE after 300 ms, the same value passed as this helper's first timing argument.
        ehcoAnimHelper = new GLScoreView.AnimatorHelper(echosetNoticeView, 300, 5000, new Runnable() {
            @Override
            public void run() {
                ehcoAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", echosetNoticeView.getAlpha(), 0f));
                echosetNoticeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        echosetNoticeView.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
        });
        // The callback shrinks the achievement text to zero scale and fades it out, with ease-in
        // and ease-out.
        achievementTextAnimHelper = new GLScoreView.AnimatorHelper(tv_achievement, 500, 2000, new Runnable() {
            @Override
            public void run() {
                achievementTextAnimHelper.setInterpolator(new AccelerateDecelerateInterpolator());
                achievementTextAnimHelper.updateProp(new GLScoreView.PropHolder("scaleX", tv_achievement.getScaleX(), 0f),
                        new GLScoreView.PropHolder("scaleY", tv_achievement.getScaleY(), 0f),
                        new GLScoreView.PropHolder("alpha", tv_achievement.getAlpha(), 0f)
                );
            }
        });

        twoLineLyricAnimHelper = new GLScoreView.AnimatorHelper(two_line_lyricview, 500);

        skipHeaderAnimHelper = new GLScoreView.AnimatorHelper(ll_skipheader, 300);
        skipfooterAnimHelper = new GLScoreView.AnimatorHelper(ll_skipfooter, 300);

        ((TextView) container.findViewById(R.id.head_title)).setText(mSong.name);

        container.findViewById(R.id.head_back).setOnClickListener(this);
        container.findViewById(R.id.record_report_btn).setOnClickListener(this);
        container.findViewById(R.id.record_bg_face).setOnClickListener(this);

        RelativeLayout record_bg_face = (RelativeLayout) container.findViewById(R.id.record_bg_face);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) record_bg_face.getLayoutParams();
        // Makes the face area a square as wide as the screen. This matches the displayWidth term
        // in the height calculation above.
        para.width = DisplayUtils.getDisplayWidth(getActivity());
        para.height = para.width;
        para.leftMargin = 0;
        para.topMargin = 0;
        record_bg_face.setLayoutParams(para);

        countDownView = (ImageView) container.findViewById(R.id.record_count_down);
        countDownView.setVisibility(View.GONE);

        record_btn_hechang = container.findViewById(R.id.record_btn_hechang);
        record_btn_voice_video = container.findViewById(R.id.record_btn_voice_video);
        record_btn_duchang = container.findViewById(R.id.record_btn_duchang);
        record_btn_duchang.setOnClickListener(this);
        record_btn_voice_video.setOnClickListener(this);
        downloadButton = (TextView) container.findViewById(R.id.download_button);
        downloadButton.setSelected(true);
        record_download_progressbar = (ProgressBar) container.findViewById(R.id.record_download_progressbar);
        // Download progress is reported as a percentage from 0 to 100.
        record_download_progressbar.setMax(100);

        // The height-to-width ratio. For example, 1920/1080 ≈ 1.78 is not below 16:9, but 1280/800
        // = 1.6 is. The check for > 0 leaves out a zero ratio, and a NaN fails both comparisons.
        scale = (float) DisplayUtils.getDisplayHeight(getActivity()) / DisplayUtils.getDisplayWidth(getActivity());
        ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + (16 * 1.0f / 9));
        // screens shorter than 16:9 get a more compact layout
        if (scale < 16 * 1.0f / 9 && scale > 0) {
            ULog.d("RecordMusicFragment", "scale = " + scale + ";16/9 = " + (16 * 1.0f / 9));
            View record_layout_1 = container.findViewById(R.id.record_layout_1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) record_layout_1.getLayoutParams();
            params.height = CommonUtil.dipToPixel(70);
            record_layout_1.setLayoutParams(params);

            View record_start_record_type = container.findViewById(R.id.record_start_record_type);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) record_start_record_type.getLayoutParams();
            params2.topMargin = CommonUtil.dipToPixel(10);
            params2.bottomMargin = CommonUtil.dipToPixel(10);
            record_start_record_type.setLayoutParams(params2);

            View tvView = container.findViewById(R.id.record_start_video_type);
            RelativeLayout.LayoutParams tvViewParams = (RelativeLayout.LayoutParams) tvView.getLayoutParams();
            tvViewParams.topMargin = CommonUtil.dipToPixel(10);
            tvViewParams.bottomMargin = CommonUtil.dipToPixel(10);
            tvView.setLayoutParams(tvViewParams);

            View record_status_layout = container.findViewById(R.id.record_status_layout);
            RelativeLayout.LayoutParams loParams = (RelativeLayout.LayoutParams) record_status_layout.getLayoutParams();
            loParams.topMargin = CommonUtil.dipToPixel(5);
            loParams.bottomMargin = CommonUtil.dipToPixel(10);
            record_status_layout.setLayoutParams(loParams);
        }

        // Cheek and jaw values come from saved preferences and default to 0. The same value drives
        // both the seek bar and its "%" label.
        cheekNum = PreferencesUtils.loadPrefInt(getActivity(), "key_cheek", 0);
        jawNum = PreferencesUtils.loadPrefInt(getActivity(), "key_jaw", 0);
        tv_cheek_number = (TextView) container.findViewById(R.id.tv_cheek_number);
        tv_cheek_number.setText(cheekNum + "%");
        tv_jew_number = (TextView) container.findViewById(R.id.tv_jew_number);
        tv_jew_number.setText(jawNum + "%");
        btn_seekbar_cheek = (SeekBar) container.findViewById(R.id.btn_seekbar_cheek);
        btn_seekbar_cheek.setProgress(cheekNum);
        btn_seekbar_jew = (SeekBar) container.findViewById(R.id.btn_seekbar_jew);
        btn_seekbar_jew.setProgress(jawNum);

        // Both skip bars start hidden. Only showJumpHeader brings the header bar back.
        ll_skipheader.setVisibility(View.GONE);
        ll_skipfooter.setVisibility(View.GONE);
        tv_skipheader.setOnClickListener(this);
        iv_skipheader.setOnClickListener(this);
        tv_skipfooter.setOnClickListener(this);
        iv_skipfooter.setOnClickListener(this);

        initTextSwitcher();

        rl_hechang_cover.setOnClickListener(this);
    }

    /**
     * Any nonzero bound marks a slice recording. Both 0 means the whole song.
     */
    private boolean isSlice() {
        return startTime != 0 || endTime != 0;
    }

    /**
     * Offers a "skip intro" bar only for a full-song recording (not a slice), not for the song
     * named "清唱", only in audio mode, and only when the first lyric starts after 10 s. Otherwise
     * any visible bar is dismissed and mHeaderTime is reset to 0.
     */
    private void jumpHeader(boolean isPlay) {
        if (isSlice()) {
            return;
        }
        if (mSong.name.equals("清唱")) {
            return;
        }
        Lyric lyric = LyricManager.getInstance().getCurrentLyric();
        if (hasLyric && isPlay && !mRecordSongStatus.isVideo() && lyric != null && lyric.getTimeStart() > 10 * 1000) {
            // After a pause the bar appears 1000 ms late instead of at once. Any exception thrown
            // while showing it is swallowed, so it cannot stop the record screen.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        showJumpHeader();
                    } catch (Exception e) {
                    }
                }
            }, skipPause ? 1000 : 0);
            ULog.d("RecordMusicFragment", "jumpHeader: " + lyric.getTimeStart() + "; lyric: " + ((Sentence) lyric.getSentences().get(0)).getContent());
            // The skip target is one second before the first lyric. For example, a lyric starting
            // at 15000 ms gives mHeaderTime = 14000 ms.
            mHeaderTime = lyric.getTimeStart() - 1 * 1000;

        } else {
            // If the bar was never shown, mHeaderTime keeps its current value.
            if (ll_skipheader.getVisibility() == View.GONE) {
                return;
            }
            dismissJumpHeader();
            mHeaderTime = 0;
        }
    }

    private void showJumpHeader() {

        ULog.out("ll_skipheader.getWidth():" + ll_skipheader.getWidth());

        // The flag is set even when the bar is already visible, so the countdown is asked for
        // again without restarting the animation.
        needShowSkipHeadTimeLeft = true;
        if (ll_skipheader.getVisibility() == View.VISIBLE) {
            return;
        }
        ll_skipheader.setVisibility(View.VISIBLE);
        // A view that was GONE has a width of 0 until its next layout pass. Measuring with
        // unspecified specs gives the slide-in distance now.
        ll_skipheader.measure(0, 0);

        ULog.out("ll_skipheader.getMeasuredWidth():" + ll_skipheader.getMeasuredWidth());

        // Slides in from its own width off the left edge to its resting position.
        skipHeaderAnimHelper.updateProp(
                new GLScoreView.PropHolder("translationX", -1f * ll_skipheader.getMeasuredWidth(), 0f)
        );

    }

    private void dismissJumpHeader() {
        // The dissmissAniming guard stops a second dismiss while one is still sliding out. Calling
        // this for an already GONE bar does nothing.
        if (dissmissAniming || ll_skipheader.getVisibility() == View.GONE) {
            return;
        }
        dissmissAniming = true;
        needShowSkipHeadTimeLeft = false;
        // The bar is already laid out here, so getWidth() gives the real slide-out distance.
        skipHeaderAnimHelper.updateProp(
                new GLScoreView.PropHolder("translationX", 0f, -1f * ll_skipheader.getWidth())
        );
        // The bar is hidden and the guard is cleared only after the animator's duration, so the
        // slide-out can finish first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_skipheader.setVisibility(View.GONE);
                dissmissAniming = false;
            }
        }, skipHeaderAnimHelper.getDuration());
    }

}
