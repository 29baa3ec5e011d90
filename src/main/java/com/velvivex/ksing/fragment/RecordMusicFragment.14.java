package com.velvivex.ksing.fragment;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.pocketmusic.songstudio.AudioNodeMic;
import com.velvivex.ksing.R;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.bean.WeiBo;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.ToastUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.ksing.view.TongingPopupWindow;
import com.velvivex.songstudio.SongStudio;
import java.util.List;

public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    TextSwitcher mSwitcher;
    String[] data;
    private int i;
    private int TOASTTIP_LONG;
    public long startTime;
    public long endTime;
    public int startLine;
    public int endLine;
    protected String lyricContent;
    public boolean isReRecord;
    public boolean isShowJieGe;
    public boolean isAddVideo;
    boolean isLowLatency;
    private boolean isHeadPhone;
    public SongStudio mSongStudio;
    private LyricRender mLyricView;
    private TongingPopupWindow tongingPopupWindow;
    private TextView headsetNoticeView;
    private ViewGroup container;
    private View change_face_parent;
    private View record_horizontal_scrollview;
    @BindView(2131427651)
    public View record_ing_bottom;
    
    private ScrollView sc;
    private LinearLayout ll_main;
    private RelativeLayout rl_top;
    private TextView tv_top;
    private RelativeLayout rl_bottom;
    private TextView tv_bottom;
    private List<String> mList_Song;
    private Song mSong;
    private Song mEigenFile;
    private RecordSongStatus mRecordSongStatus;

    enum RecordSongStatus {
        AudioOne_AudioOne,
        //一个人唱歌
        AudioOne_AudioInvite,
        //我唱音频邀唱歌曲
        AudioOne_VideoOne,
        //一个人唱歌 视频模式
        AudioOne_VideoInvite,
        //我唱音频但是原唱是视频 视频邀唱
        AudioInvite_AudioHe,
        //和唱(音频) 音频伴唱
        VideoInvite_VideoHe, //和唱 视频伴唱
        VideoInvite_AudioHe;//和唱 音频伴唱


        /**
         * This is true only for the two AudioOne invite modes. The hechang modes are reported by
         * isHechang.
         */
        public boolean isInvite(){
            switch (this){
                case AudioOne_AudioInvite:
                case AudioOne_VideoInvite:
                    return  true;
                    default:
                        return false;
            }
        }
        public boolean isHechang(){
            switch (this){
                case VideoInvite_AudioHe:
                case VideoInvite_VideoHe:
                case AudioInvite_AudioHe:
                    return true;
                   default:
                       return false;
            }
        }
        /**
         * VideoInvite_AudioHe is not counted as video, because its own part is audio.
         */
        public boolean isVideo(){
            switch(this){
                case VideoInvite_VideoHe:
                case AudioOne_VideoOne:
                case AudioOne_VideoInvite:
                    return true;
                    default:
                        return false;
            }
        }
    }

    private void changeHeadStatus(boolean isEchoOn, boolean showTip, boolean showTip2) {
        int img = isEchoOn ? R.drawable.echo_select : R.drawable.echo_unselect;
        PreferencesUtils.loadPrefInt(getActivity(), "show_echo_tips", 0);
        // Message 6006 carries the drawable id in arg1. Message 6007 carries the duration in arg1
        // and the text in obj.
        mHandler.obtainMessage(6006, img, 0).sendToTarget();
        if(mSongStudio != null) {
            if(isEchoOn) {
                if(showTip)
                    mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.open_echo)).sendToTarget();
            }else {
                // With echo off, the close tip needs a headset or the first call plus both tip
                // flags. Without a headset on later calls, the no-headset tip shows only in
                // low-latency mode.
                if(isHeadPhone || isFirstChangeHeadStatus) {
                    if(showTip && showTip2)
                        mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.close_echo)).sendToTarget();
                }else {
                    if (isLowLatency)
                        mHandler.obtainMessage(6007, TOASTTIP_LONG, 0, getString(R.string.echo_tips_no_head)).sendToTarget();
                }

            }
            // The first-call flag is cleared only when mSongStudio exists, so calls made before it
            // exists still count as first.
            isFirstChangeHeadStatus = false;
        }

        if (tongingPopupWindow != null)
            tongingPopupWindow.initEcho();
    }

    private void showHeadsetTip(String msg, long timeOut) {
        if(headsetNoticeView != null) {
            headsetNoticeView.setText(msg);
            headsetNoticeView.setVisibility(View.VISIBLE);
            // Removing the pending hide before posting restarts the timeout, so a new tip is not
            // cut short by an older one.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, timeOut);
        }
    }
    
    Runnable mRunnable;

    private void showEchoTip(String msg, long timeOut) {
        // The timeout travels in the int arg1 field, so values above Integer.MAX_VALUE wrap.
        mHandler.obtainMessage(6005, (int) timeOut, 0, msg).sendToTarget();
    }


    private Handler mHandler;
    private void recordingException(AudioNodeMic.RecordErrorException exception) {
        // A null error is treated as MIC_REUSEED. Error values not listed below send no message.
        if (exception == null) {
            exception = AudioNodeMic.RecordErrorException.MIC_REUSEED;
        }
        switch (exception) {
            case MIC_NOT_ALLOW:
                mHandler.sendEmptyMessage(5002);
                break;
            case MIC_REUSEED:
                mHandler.sendEmptyMessage(5003);
                break;
            case MIC_ERROR:
                mHandler.sendEmptyMessage(5004);
                break;
            default:
                break;
        }
    }

    public void showOrDismissFilter() {
        initFilterView();
        // The face panel is always hidden first. The horizontal scroll view then toggles, and both
        // branches leave record_ing_bottom invisible.
        if (change_face_parent.getVisibility() == View.VISIBLE) {
            change_face_parent.setVisibility(View.GONE);
            record_ing_bottom.setVisibility(View.INVISIBLE);

        }
        if (record_horizontal_scrollview.getVisibility() == View.VISIBLE) {
            record_horizontal_scrollview.setVisibility(View.GONE);
        
        } else {
            if (tongingPopupWindow != null)
                tongingPopupWindow.dismissAudioProcess();
            record_horizontal_scrollview.setVisibility(View.VISIBLE);
            record_ing_bottom.setVisibility(View.INVISIBLE);
        }
    }


    boolean isFirstChangeHeadStatus;



    private void initSongStatus(Song mSongTip){

        ULog.d("luoleistart", "initSongStatus 001");
        initRecordStatus(mSongTip);

        ULog.out("initSongStatus:" + mSong);
        ULog.out("initSongStatus.is_invite:" + mSong.is_invite);
        ULog.out("initSongStatus.is_hechang:" + mSong.is_hechang);
        ULog.out("initSongStatus:" + mRecordSongStatus.name());
        ULog.d("luoleistart", "initSongStatus 002: recordSongStatus: " + mRecordSongStatus);
        if(mRecordSongStatus == RecordSongStatus.AudioOne_VideoInvite) {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.VISIBLE);
        
        }else {
            container.findViewById(R.id.record_video_hechang_line).setVisibility(View.GONE);
        }
        ULog.d("luoleistart", "initSongStatus 003");
    }



    private void initRecordStatus(Song currentSong) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        ULog.out("initRecordStatus:" + isReRecord);
        ULog.out("initRecordStatus.is_hechang:" + currentSong.is_hechang);
        ULog.out("initRecordStatus.is_invite:" + currentSong.is_invite);
        ULog.out("initRecordStatus.song.getMediaType():" + currentSong.getMediaType());
        // Each hechang or invite branch below returns early, so only the solo branches reach the
        // log at the end. If the activity is gone, the method returns before any branch and
        // mRecordSongStatus keeps its earlier value.
        if (isReRecord) {
            lyricContent = mSong.lyricContent;
            // A re-record restores the cut window and lyric range saved on mSong instead of
            // reading them from currentSong.
            startTime = mSong.cut_start_time;
            endTime = mSong.cut_end_time;
            startLine = mSong.startLine;
            endLine = mSong.endLine;
            if(currentSong.is_invite || currentSong.is_hechang || !isShowJieGe) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
            }
            if (currentSong.is_hechang) {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                } else if (currentSong.getMediaType() == WeiBo.MediaType.VideoHeMissVideo) {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                } else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                }
                return;
            } else if (currentSong.is_invite) {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioInvite;
                } else {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                }
                return;
            } else {
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                } else {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                }
            }

        } else {
            // A fresh recording of a solo song takes its media type from the "lastMediaType"
            // preference: "v" gives Video, and any other value, including a missing one, gives
            // Audio. The is_invite and is_hechang flags are read from mSong here, but the type is
            // written to currentSong.
            SharedPreferences sp2 = getActivity().getSharedPreferences("temp", 0);
            String mediaType = sp2.getString("lastMediaType", "");
            ULog.out("lastMediaType fetch:" + mediaType);
            if (!mSong.is_invite && !mSong.is_hechang) {
                if (mediaType.equals("v")) {
                    currentSong.setMediaType(WeiBo.MediaType.Video);
                } else {
                    currentSong.setMediaType(WeiBo.MediaType.Audio);
                }

            }
            if (currentSong.is_hechang) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                startTime = currentSong.cut_start_time;
                endTime = currentSong.cut_end_time;
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                } else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                }
                return;
            } else if (currentSong.is_invite) {
                container.findViewById(R.id.record_btn_jiege).setVisibility(View.GONE);
                startTime = currentSong.cut_start_time;
                endTime = currentSong.cut_end_time;
                if (currentSong.getMediaType() == WeiBo.MediaType.Audio) {
                    // For invites, isAddVideo takes precedence over the song's own media type:
                    // both Audio and Video songs then record as AudioOne_VideoInvite.
                    if (isAddVideo) {
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                    } else {
                        mRecordSongStatus = RecordSongStatus.AudioInvite_AudioHe;
                    }
                } else if(currentSong.getMediaType() == WeiBo.MediaType.Video) {
                    if (isAddVideo) {
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoInvite;
                    } else {
                        mRecordSongStatus = RecordSongStatus.VideoInvite_VideoHe;
                    }
                }else {
                    mRecordSongStatus = RecordSongStatus.VideoInvite_AudioHe;
                }
                return;
            } else {
                if (currentSong.getMediaType() == WeiBo.MediaType.Video) {
                    mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                } else {
                    if (isAddVideo)
                        mRecordSongStatus = RecordSongStatus.AudioOne_VideoOne;
                    else
                        mRecordSongStatus = RecordSongStatus.AudioOne_AudioOne;
                }
            }
        }
        ULog.d("RecordMusicFragment", "mRecordSongStatus =" + mRecordSongStatus.toString());
    }

    private void updateBtn() {
        mHandler.obtainMessage(6001).sendToTarget();
    }

   


    private void initEigenFile(Song mSong){
        if(mEigenFile == null) {
            mEigenFile = new Song();
            mEigenFile.uid = mSong.uid;
            mEigenFile.userId = mSong.userId;
            mEigenFile.fcid = mSong.fcid;
        }
    }

    private void downloadEigenFile(Song song) {
        // The ids are copied into mEigenFile only on the first call. The URL precedence is
        // eigenFileUrl, then uploadEigenFile, and otherwise mEigenFile's URL is copied back into
        // mSong.
        initEigenFile(song);
        if(!TextUtils.isEmpty(mSong.eigenFileUrl)) {
            mEigenFile.eigenFileUrl = mSong.eigenFileUrl;
        }else {
            if(!TextUtils.isEmpty(mSong.uploadEigenFile)) {
                mEigenFile.eigenFileUrl = mSong.uploadEigenFile;

            }else {
                mSong.eigenFileUrl = mEigenFile.eigenFileUrl;
                ULog.d("SongStudio2", "downloadEigenFile: "  + mEigenFile.eigenFileUrl);
            }
        }

    }

    public void initTextSwitcher() {
        // The factory and animations are set up only on the first call. Later calls just restart
        // the tip cycle.
        if (mSwitcher == null) {
            mSwitcher = (TextSwitcher) container.findViewById(R.id.tip_text);
            mSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

                public View makeView() {
                    TextView t = new TextView(getActivity());
                    t.setTextAppearance(getActivity(), R.style.record_tip_text_style);
                    t.setGravity(Gravity.CENTER);
                    return t;
                }
            });
            mSwitcher.setInAnimation(getActivity(), R.anim.slide_in_bottom);
            mSwitcher.setOutAnimation(getActivity(), R.anim.slide_out_top);
        }
        // Any pending 4003 is removed first so that repeated calls never run two overlapping tip
        // cycles.
        mHandler.removeMessages(4003);
        mHandler.sendEmptyMessage(4003);
    }

    private void updateSwitcherText() {
        // The tips cycle by modulo. For example, with 3 entries and i = 4, entry 1 is shown. data
        // must not be empty, because i % 0 throws.
        mSwitcher.setText(data[i % data.length]);
        i++;
        mHandler.obtainMessage(1).what = i;
        // The loop reschedules itself every 3000 ms only while tip_layout is visible. Hiding the
        // layout ends the cycle after the current tick.
        if (container.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE)
            mHandler.sendEmptyMessageDelayed(4003, 3000);
    }


    /**
     * 显示拦截界面
     */
    private void showInterceptSongView() {
        // A null song is rejected in the same way as a local one.
        if (mSong == null || mSong.isLocal) {
            ToastUtils.show(getActivity(), "本地歌曲不支持此功能");
        } else {
            List<LyricHelper.LyricSentence> list = mLyricView.getAllRealSentences();
            // A null sentence list means the lyrics have not finished loading.
            if (list == null) {
                ToastUtils.show(getActivity(), "歌词还没有下载完");
                return;
            }
            // Recording is paused before the overlay opens.
            pauseRecord(true);
            container.findViewById(R.id.ll_intercept_song).setVisibility(View.VISIBLE);
            // Setting a null listener still makes the overlay clickable, so taps on it are
            // consumed and never reach the views underneath.
            container.findViewById(R.id.ll_intercept_song).setOnClickListener(null);
            initInterceptSongView();
            initInterceptSongData(list);
        }
    }

    /**
     * 歌词拦截唱
     */
    private void initInterceptSongView() {
        sc = container.findViewById(R.id.sc);
        ll_main = container.findViewById(R.id.ll_mian);
        rl_top = container.findViewById(R.id.rl_top);
        tv_top = container.findViewById(R.id.tv_top);
        rl_bottom = container.findViewById(R.id.rl_bottom);
        tv_bottom = container.findViewById(R.id.tv_bottom);

        container.findViewById(R.id.tv_sing_holonomy).setOnClickListener(this);
        container.findViewById(R.id.tv_sing_intercept).setOnClickListener(this);
        container.findViewById(R.id.tv_sing_loop).setOnClickListener(this);
        container.findViewById(R.id.iv_intercept_close).setOnClickListener(this);
    }

    /**
     * 关闭界面
     */
    public void closeInterceptSongView() {
        container.findViewById(R.id.ll_intercept_song).setVisibility(View.GONE);
        // This needs mList_Song to be non-null and initInterceptSongView to have run, since
        // ll_main is assigned only there.
        mList_Song.clear();
        ll_main.removeAllViews();
    }



}
