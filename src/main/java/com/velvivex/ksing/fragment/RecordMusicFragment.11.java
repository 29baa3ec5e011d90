package com.velvivex.ksing.fragment;

import android.animation.ObjectAnimator;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.ToastUtil;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.KMenu;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.CameraUtil;
import com.velvivex.ksing.utils.DialogUtil;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.GLScoreView;
import com.velvivex.ksing.view.KalaOKLyricView;
import com.velvivex.ksing.view.LyricView;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;
import java.util.ArrayList;
import java.util.List;
import project.android.imageprocessing.FastImageProcessingView;

/**
 * Recording screen for one song. It routes every button tap through onClick and also listens for
 * lyric seek requests and MediaPlayer preparation, completion and error.
 */
public class RecordMusicFragment extends Fragment implements View.OnClickListener,
        LyricRender.SeekToCallback,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private View buttom_btn_dayan;
    private View buttom_btn_filter;
    private View buttom_btn_nenfu;
    private View buttom_btn_shoulian;
    private View change_face_parent;
    private ViewGroup container;
    @BindView(2131427467)
    public TextView download_button;
    public long endTime;
    private View gaoji;
    public boolean isAddVideo;
    protected boolean isClickRecord;
    private boolean isLoop;
    @BindView(R.id.iv_skipfooter)
    public View iv_skipfooter;
    @BindView(R.id.iv_skipheader)
    public View iv_skipheader;
    @BindView(2131427546)
    public View ll_video_setting;
    private LyricRender mLyricView;
    @BindView(2131427697)
    public GLScoreView mScoreView;
    private View newfu0;
    private View newfu1;
    private View newfu2;
    private View newfu3;
    private View newfu4;
    private View newfu5;
    @BindView(2131427618)
    public RelativeLayout record_bg_face;
    private View record_btn_duchang;
    private View record_btn_duping;
    private View record_btn_hechang;
    private View record_btn_heping;
    private View record_btn_voice_video;
    private View record_horizontal_scrollview;
    @BindView(2131427651)
    public View record_ing_bottom;
    @BindView(2131427658)
    public ImageView record_report_btn;
    @BindView(2131427662)
    public View record_start_video_type;
    @BindView(2131427668)
    public View record_txt_audio;
    @BindView(2131427669)
    public FastImageProcessingView record_video;
    private RelativeLayout rl_bottom;
    @BindView(2131427683)
    public View rl_hechang_cover;
    private RelativeLayout rl_top;
    private boolean show;
    public long startTime;
    private TongingPopupWindow tongingPopupWindow;
    @BindView(R.id.tv_skipfooter)
    public View tv_skipfooter;
    @BindView(R.id.tv_skipheader)
    public View tv_skipheader;
    GLScoreView.AnimatorHelper twoLineLyricAnimHelper;
    @BindView(2131427674)
    public KalaOKLyricView two_line_lyricview;
    private RecordSongStatus mRecordSongStatus;
    private long totalTime;
    private Song mSong;
    public SongStudio mSongStudio;
    private boolean needSkipToEnd;
    long mHeaderTime;
    private float mEndSplit;
    private boolean isCycle;
    private float SPLIT_GAP;
    long duration;
    private boolean countDowning;
    protected boolean isVisible;
    public int startLine;
    public int endLine;
    private boolean isfristRerecording;
    private boolean isOriginal;

    /**
     * 过滤相关变量
     */
    private int newfuNum;
    private int dayanNum;
    private int shoulianNum;
    private boolean isHeadPhone;
    private boolean songStudioHeadPhone;
    private boolean mLastSongStudioEchoSet;
    boolean isDownloadFail;
    private int textItemHeight;

    /**
     * Recording mode. isVideo() is true for AudioOne_VideoOne, AudioOne_VideoInvite and
     * VideoInvite_VideoHe. isHechang() is true for the three modes that start with AudioInvite or
     * VideoInvite. isInvite() is true for the two AudioOne_*Invite modes. VideoInvite_AudioHe
     * counts as hechang but not as video.
     */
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
                case AudioOne_VideoInvite:
                case AudioOne_VideoOne:
                case VideoInvite_VideoHe:
                    return true;
                default:
                    return false;
            }
        }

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

        public boolean isInvite() {
            switch (this) {
                case AudioOne_VideoInvite:
                case AudioOne_AudioInvite:
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Many branches use getActivity() for toasts and dialogs, so taps are dropped when there
        // is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // While the countdown runs, every tap is ignored, including back.
        if (countDowning) {
            return;
        }
        int id = v.getId();
        if (id == R.id.record_btn_voice_video) {
            //切换视频录制模式
            if (v.isSelected()) {
                //音频转视频
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                } else if (mRecordSongStatus == RecordSongStatus.VideoInvite_AudioHe) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                } else {
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast);
                    return;
                }
                record_btn_voice_video.setSelected(false);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(0.5f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(1f);
                initVideo();
                container.findViewById(R.id.tip_layout).setVisibility(View.GONE);
                // The start-video-type view is visible only for invite songs, or hechang songs
                // that have added video.
                if ((mSong.is_invite) || (mSong.is_hechang && isAddVideo)) {
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.VISIBLE);
                } else {
                    container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                }
                container.findViewById(R.id.btn_camera_switch).setVisibility(View.VISIBLE);
            } else {
                //视频转音频
                if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else if (mRecordSongStatus == RecordSongStatus.VideoInvite_VideoHe) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                }
                record_btn_voice_video.setSelected(true);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(0).setAlpha(1f);
                ((ViewGroup) record_btn_voice_video.getParent()).getChildAt(2).setAlpha(0.5f);
                container.findViewById(R.id.record_start_video_type).setVisibility(View.INVISIBLE);
                container.findViewById(R.id.record_video).setVisibility(View.GONE);
                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                container.findViewById(R.id.tip_layout).setVisibility(View.VISIBLE);
                container.findViewById(R.id.ll_video_setting).setVisibility(View.GONE);
                initTextSwitcher();//音频模式
                two_line_lyricview.setVisibility(View.GONE);

            }

        } else if (id == R.id.record_btn_hechang) {
            // Hechang can only be entered from the two solo AudioOne modes. Otherwise the tap is
            // ignored silently, whereas duchang shows a toast.
            if (!v.isSelected()) {
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoOne) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                } else {
                    return;
                }
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.12f, 1f).setDuration(500).start();
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.12f, 1f).setDuration(500).start();
                v.setSelected(true);
                record_btn_duchang.setSelected(false);
            }
        } else if (id == R.id.record_btn_duchang) {
            if (!v.isSelected()) {
                if (mRecordSongStatus == RecordSongStatus.AudioOne_AudioInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else {
                    ToastUtils.show(getActivity(), R.string.record_song_type_toast2);
                    return;
                }
                ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f, 1f).setDuration(500).start();
                ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f, 1f).setDuration(500).start();
                v.setSelected(true);
                record_btn_hechang.setSelected(false);
            }
        } else if (id == R.id.record_btn_heping) {
            if (!v.isSelected()) {
                v.setSelected(true);
                record_btn_duping.setSelected(false);
                // 0.33333334f is the float closest to 1/3. Split-screen uses a third with a 0.015
                // gap, while solo-screen uses the full 1 with a 0.05 gap.
                mEndSplit = 0.33333334f;
                isCycle = true;
                SPLIT_GAP = 0.015f;
                beginFenPinAnimator();
            }
        } else if (id == R.id.record_btn_duping) {
            if (!v.isSelected()) {
                v.setSelected(true);
                record_btn_heping.setSelected(false);
                mEndSplit = 1f;
                isCycle = true;
                SPLIT_GAP = 0.05f;
                beginDuZhangAnimator();
            }
        } else if (id == R.id.record_btn_finish) {
            // Finish, rerecord, back and jiege are all ignored while the lyric view is being
            // dragged.
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            // When a segment end time is set, OFFSET_TIME is subtracted before the check. The
            // finish popup needs more than 1000 of played time, but the analytics event is sent
            // either way.
            long playedTime = endTime > 0 ? (mSongStudio.playedTime() - KShareApplication.OFFSET_TIME) : mSongStudio.playedTime();
            if (mSongStudio != null && playedTime > 1000) {
                showFinishPopupWindow();
            }
            UmengManager.get().onEvent("SING_FINISH");
        } else if (id == R.id.record_btn_rerecord) {//重唱
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            // The rerecord dialog is shown only when the status is not 0, but the event is logged
            // every time.
            if (mSongStudio.status != 0) {
                showReRecordDialog();
            }
            UmengManager.get().onEvent("SING_RESTART");
        } else if (id == R.id.record_btn_stop) {
            ULog.d("RecordMusicFragment", "record_btn_stop");
            // Status 3 pauses and status 4 resumes. Any other status makes this tap do nothing.
            if (mSongStudio.status == 3) {
                pauseRecord(true);
            } else if (mSongStudio.status == 4) {
                ULog.d("RecordMusicFragment", "record_btn_stop");
                resumeRecord();
            }
        } else if (id == R.id.record_btn_tonging) {
            if (tongingPopupWindow != null) {
                tongingPopupWindow.showOrDismissAudioProcess();
            }
        } else if (id == R.id.record_btn_original) {//原唱、伴唱切换
            if (mSongStudio != null) {
                // Original and accompaniment can only be switched when the status is 3. The engine
                // and the on-screen state get the same 1 or 0.
                if (mSongStudio.status == 3) {
                    isOriginal = !isOriginal;
                    mSongStudio.enableOriginalType(isOriginal ? 1 : 0);
                    setOriginal(isOriginal ? 1 : 0);
                }
            }
        } else if (id == R.id.ll_record_btn_filter) {//滤镜美化
            setGoneAdcancedSetting();
            showOrDismissFilter();
        } else if (id == R.id.ll_record_btn_changeface) {//改脸
        } else if (id == R.id.record_bg_face) {//带遮罩的区域
            showVideoSettingBar();

            if (record_horizontal_scrollview != null && record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
                record_horizontal_scrollview.setVisibility(View.GONE);
                // The in-recording bottom bar comes back only when the start bottom bar is gone,
                // that is, once recording has begun.
                if (container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE) {
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if (change_face_parent != null && change_face_parent.getVisibility() == View.VISIBLE) {
                change_face_parent.setVisibility(View.GONE);
                if (container.findViewById(R.id.record_start_bottom).getVisibility() == View.GONE) {
                    record_ing_bottom.setVisibility(View.VISIBLE);
                }
            }
            if (tongingPopupWindow != null) {
                tongingPopupWindow.dismissAudioProcess();
            }

        } else if (id == R.id.head_back) {//返回
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            giveUprecord();
        } else if (id == R.id.record_report_btn) {
            // The first item's label switches between open and close to match the current pitch
            // view. The item is added only for songs that have pitch data.
            KMenu kMenu_close_score = new KMenu(R.id.menu_close_score, ((!mScoreView.isVisible()) ? "打开" : "关闭") + "音准器", null);
            KMenu kMenu_feedback = new KMenu(R.id.menu_feedback_lyric_not_in_order, "音准器、伴奏、歌词对不齐", null);
            KMenu kMenu_feedback_low = new KMenu(R.id.menu_feedback_lyric_low, "伴奏质量差", null);
            KMenu kMenu_feedback_error = new KMenu(R.id.menu_feedback_lyric_error, "歌词错误", null);
            KMenu kMenu_feedback_error_beat = new KMenu(R.id.menu_feedback_lyric_error_beat, "歌词错拍", null);
            KMenu kMenu_feedback_error_other = new KMenu(R.id.menu_feedback_lyric_error_other, "其他", null);
            List<KMenu> feedbackSubMenu = new ArrayList<>();
            feedbackSubMenu.add(kMenu_feedback);
            feedbackSubMenu.add(kMenu_feedback_low);
            feedbackSubMenu.add(kMenu_feedback_error);
            feedbackSubMenu.add(kMenu_feedback_error_beat);
            feedbackSubMenu.add(kMenu_feedback_error_other);
            KMenu kMenu_total_feedback = new KMenu(R.id.menu_feedback, "反馈问题", feedbackSubMenu);
            List<KMenu> menuItems = new ArrayList<>();
            if (mSong.hasPitch) {
                menuItems.add(kMenu_close_score);
            }
            menuItems.add(kMenu_total_feedback);
            DialogUtil.showBottomMenuDialog(getActivity(), menuItems, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = view.getId();
                    if (id == R.id.menu_close_score) {
                        // The lyrics fade out, then after 500 ms they are repositioned and faded
                        // back in, so the layout jump happens while they are invisible.
                        if (mScoreView.isVisible()) {
                            mScoreView.hide();
                            twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 1.0f, 0.0f));
                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricScrollViewCenter();
                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                                }
                            }, 500);
                            showTitle();
                        } else {
                            mScoreView.show();
                            two_line_lyricview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showTwoLineLyricVideoTop();
                                    twoLineLyricAnimHelper.updateProp(new GLScoreView.PropHolder("alpha", 0.0f, 1.0f));
                                }
                            }, 500);
                            showScoreRecorder();
                        }
                        return;
                    }

                    // Each of the five feedback items sends its own id.
                    if (id == R.id.menu_feedback_lyric_not_in_order) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_low) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error_beat) {
                        sendFeedBackToServer(id);
                    }
                    if (id == R.id.menu_feedback_lyric_error_other) {
                        sendFeedBackToServer(id);
                    }
                }
            });
        } else if (id == R.id.ll_btn_camera_switch) {//前后切换摄像头
            switchCamera();
        } else if (id == R.id.download_button) {
            // If the button is not selected, recording starts, which requires audio permission. If
            // it is selected, a tap only retries the download, and only after a failure.
            if (!v.isSelected()) {
                if (CameraUtil.openAudioAccess(getActivity())) {
                    initRecordingView(container);
                    // is_hechang is fixed from the hechang button's state at the moment recording
                    // starts.
                    if (record_btn_hechang.isSelected())
                        mSong.is_hechang = true;
                    else
                        mSong.is_hechang = false;
                    // The jiege button is hidden for invite and hechang songs.
                    if (mSong.is_invite || mSong.is_hechang) {
                        container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                    }
                    UmengManager.get().onEvent("SING_START");
                } else {
                    ToastUtil.toast(getActivity(), "无法获取录音权限");
                    return;
                }
            } else {
                if (isDownloadFail)
                    getRecordSong();
            }
        } else if (id == R.id.buttom_btn_filter) {
            setButtomBtn(v, 0);
        } else if (id == R.id.buttom_btn_nenfu) {
            setButtomBtn(v, newfuNum);
        } else if (id == R.id.buttom_btn_dayan) {
            setButtomBtn(v, dayanNum);
        } else if (id == R.id.buttom_btn_shoulian) {
            // Only the shoulian tab hides newfu5 and shows gaoji. The other tabs do not undo this
            // here.
            setButtomBtn(v, shoulianNum);
            newfu5.setVisibility(View.GONE);
            gaoji.setVisibility(View.VISIBLE);
        } else if (id == R.id.newfu0) {
            setNumBtn(0);
        } else if (id == R.id.newfu1) {
            setNumBtn(1);
        } else if (id == R.id.newfu2) {
            setNumBtn(2);
        } else if (id == R.id.newfu3) {
            setNumBtn(3);
        } else if (id == R.id.newfu4) {
            setNumBtn(4);
        } else if (id == R.id.newfu5) {
            setNumBtn(5);
        } else if (id == R.id.gaoji) {
        } else if (id == R.id.record_btn_jiege) {
            if ((mLyricView instanceof LyricView) && ((LyricView) mLyricView).isDraging()) {
                return;
            }
            showInterceptSongView();
            isfristRerecording = false;
        } else if (id == R.id.record_btn_echo) {
            // Echo can only be toggled with OpenSL support and headphones plugged in. The Samsung
            // low-latency warning is only a toast, and the toggle still goes ahead.
            if (OpenSLConfig.getInstance().isSupport() && isHeadPhone) {
                //检查低延时状态
                if (OpenSLConfig.getInstance().isSamsung() && !OpenSLConfig.getInstance().isSamsungLowLatency() && !OpenSLConfig.getInstance().hasSetSamsungLowLatency()) {
                    Toaster.showLongAtCenter(getActivity(), R.string.samsung_low_lacenty);
                }
                // Order matters here. The toggled value is passed to changeHeadStatus together
                // with the previous setting, because mLastSongStudioEchoSet is updated only
                // afterwards. The preference stores the user's choice before isAddVideo forces the
                // engine flag off, so the saved value can differ from what setHeadSetPlug
                // receives.
                songStudioHeadPhone = !songStudioHeadPhone;
                changeHeadStatus(songStudioHeadPhone, true, mLastSongStudioEchoSet);
                mLastSongStudioEchoSet = songStudioHeadPhone;
                PreferencesUtils.savePrefBoolean(getActivity(), "record_echo_v2", mLastSongStudioEchoSet);
                if (isAddVideo) {
                    songStudioHeadPhone = false;
                }
                if (mSongStudio != null) {
                    mSongStudio.setHeadSetPlug(songStudioHeadPhone);
                }
            } else {
                showHeadsetTip(getString(R.string.echo_tips_no_head), 2000L);
            }
        } else if (id == R.id.iv_intercept_close) {
            closeInterceptSongView();
            resumeRecord();
        } else if (id == R.id.tv_sing_holonomy) {
            // Full-song mode. -1 for both lines means no range is selected, both times are reset
            // to 0, and the total length becomes the whole duration.
            isLoop = false;
            startLine = -1;
            endLine = -1;
            startTime = 0;
            endTime = 0;
            totalTime = duration;
            isClickRecord = true;
            if (mLyricView instanceof KalaOKLyricView)
                ((KalaOKLyricView) mLyricView).resetLyci(startLine, endLine);
            else
                ((LyricView) mLyricView).resetLyci(startLine, endLine);
            setJieGe();
        } else if (id == R.id.tv_sing_loop) {
            // Loop sets the range like intercept does, but leaves isClickRecord untouched.
            isLoop = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = ((int) (rl_bottom.getY() / textItemHeight)) - 1;
            setJieGe();
        } else if (id == R.id.tv_sing_intercept) {
            isLoop = false;
            isClickRecord = true;
            startLine = (int) (rl_top.getY() / textItemHeight);
            endLine = ((int) (rl_bottom.getY() / textItemHeight)) - 1;
            setJieGe();
        } else if(id == R.id.tv_skipheader) {
            // Seeks to mHeaderTime, then closes the header prompt.
            seekTo(mHeaderTime);
            jumpHeader(false);
            dismissJumpHeader();
        } else if(id == R.id.tv_skipfooter) {
            // Skip to 300 before the end, with the target adjusted by ajustTime. If the seek
            // throws, playback stays paused, the footer prompt stays visible and needSkipToEnd
            // stays true.
            mSongStudio.pause();
            double ajustedTime = ajustTime(totalTime - 300L);
            try {
                mSongStudio.seekToTime(ajustedTime, 0L);
                mSongStudio.resume();
                needSkipToEnd = false;
                dismissJumpFooter();
            } catch (Exception e) {
                LogUtil.exception(e);
            }
        } else if(id == R.id.iv_skipheader) {
            dismissJumpHeader();
        } else if(id == R.id.iv_skipfooter) {
            dismissJumpFooter();
        } else if(id == R.id.rl_hechang_cover) {
            rl_hechang_cover.setVisibility(View.INVISIBLE);
            record_txt_audio.setVisibility(View.VISIBLE);
        }
        //显示或者隐藏联唱遮罩图层
        if (mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        } else {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
    }
}
