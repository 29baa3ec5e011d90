/*
 * A popup for tuning a karaoke recording: music and vocal volume, key shift, vocal delay,
 * real-time sound effects and in-ear monitoring (echo). The constructors inflate the layout once,
 * bind the ButterKnife views against it and then set up the echo row, and that order is required.
 * One shared seek-bar listener turns slider positions into calls on the SongStudioInterface. The
 * delay, the pre-mute volumes and the selected effect are fields shared between the listeners.
 * Dismissing the popup persists volumes, effect and delay to preferences, and the next instance
 * reads them back when it initialises.
 */
package com.velvivex.ksing.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.LocalVideoSongStudio;
import com.pocketmusic.songstudio.SongStudioInterface;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.fragment.RecordMusicFragment;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.SoundEffectUtil;
import com.velvivex.ksing.utils.Toaster;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.songstudio.SongStudio;
import com.velvivex.songstudio.VivoKaraokeHelper;

import java.util.List;

public class TongingPopupWindow implements View.OnClickListener {
    private final String TAG = "TongingPopupWindow";
    private PopupWindow mPopupWindow;
    /**
     * Volume, voice and delay sliders, looked up from the inflated layout; the delay slider is
     * only looked up by setDelayMode.
     */
    private SeekBar mSeekBarMusicSize, mSeekBarTongingDelay;
    private SeekBar mSeekBarVoice;
    /**
     * Slider positions captured when mute is switched on. Unmuting restores them, and
     * saveToningSetting stores them instead of the zeros while muted.
     */
    private int voiceBeforeMute;
    private int musicSizeBeforeMute;
    private TextView tonging_delay_time_tip, tonging_delay_time_tip_left, tonging_delay_time_tip_right;
    {
        // The instance initializer runs before the constructor body, so mPopupWindow is null when
        // initToningView tests it and the layout is inflated.
        mPopupWindow = null;
        mSeekBarMusicSize = null;
        mSeekBarTongingDelay = null;
        mSeekBarVoice = null;
    }

    private ImageView btn_tonging_add, btn_tonging_reduce;
    private Activity activity;
    private SongStudioInterface mSongStudio;
    private LinearLayout recordEffectLayout;
    /**
     * Root of the inflated popup layout; every findViewById here and the ButterKnife binding go
     * through it.
     */
    private View processPopunWindow = null;
    private List<SoundEffectUtil.SoundEffectClass> mSoundEffectList;
    private View record_btn_mute, top_textview;
    /**
     * Set to true by any user-driven slider change; it is never reset in this class.
     */
    public boolean isTongingRecord = false;

    /**
     * Order matters: initToningView creates processPopunWindow, which ButterKnife.bind needs as
     * its source, and initEcho then uses the bound sb_echo, tv_echo_status and rl_echo.
     */
    public TongingPopupWindow(Activity mContext, SongStudioInterface songStudio, View container) {
        activity = mContext;
        mSongStudio = songStudio;
        initToningView();
        ButterKnife.bind(this, processPopunWindow);
        initEcho();
    }

    /**
     * When non-null, initEcho takes the headphone and latency state and the echo button from this
     * fragment instead of the "temp" preferences and the activity.
     */
    RecordMusicFragment fragment;

    public TongingPopupWindow(Activity mContext, SongStudioInterface songStudio, View container, RecordMusicFragment fragment) {
        activity = mContext;
        mSongStudio = songStudio;
        // Assigned before initEcho runs so that the fragment branch is taken there.
        this.fragment = fragment;
        initToningView();
        ButterKnife.bind(this, processPopunWindow);
        initEcho();
    }
    /**
     * 初始化耳返模块
     */
    public void initEcho() {
        // When no "record_echo_v2" preference is stored, the device's OpenSL echo support decides
        // the default.
        boolean haveHeadPhone = OpenSLConfig.getInstance().isSupportEcho();

        boolean hasEcho = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", haveHeadPhone);
        rl_echo.setVisibility(View.VISIBLE);


        View record_btn_echo;
        if (fragment != null) {
            isHeadPhone = fragment.isHeadPhone();
            isLowLatency = fragment.isLowLatency();
            // Echo is shown as on only if it is both saved as on and headphones are present, e.g.
            // saved true with no headphones shows off.
            hasEcho = hasEcho && fragment.isHeadPhone();
            record_btn_echo = fragment.getContainer().findViewById(R.id.record_btn_echo);

        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
            isHeadPhone = sharedPreferences.getBoolean("isHeadPhone", false);
            isLowLatency = sharedPreferences.getBoolean("isLowLatency", false);
            sharedPreferences.getBoolean("needHide", false);
            hasEcho = hasEcho && isHeadPhone;
            record_btn_echo = activity.findViewById(R.id.record_btn_echo);
        }


        // The status text has three cases: on; off with headphones; and a prompt when there are no
        // headphones. It is then made INVISIBLE, which keeps its layout space.
        sb_echo.setChecked(hasEcho);
        tv_echo_status.setText(hasEcho ? "耳返已开启" : ((isHeadPhone)?"耳返已关闭":"带上耳机体验耳返模式"));
        tv_echo_status.setVisibility(View.INVISIBLE);
        // 点击时使用此刻的低延时状态
        boolean lowLatency = isLowLatency;
        // The click is forwarded to the real echo button. Whether it took effect is judged by
        // reading the preference before and after: unchanged means refused, and the toggle gets a
        // shake; changed means the toggle and the text follow the new value.
        rl_echo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelTime();
                if (!lowLatency) {
                    Toaster.showShortToast("您的手机采用的是高延时方案，耳返延时可能会比较大");
                }
                boolean origin = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", false);
                // performClick runs the button's handler synchronously, so the preference read
                // just after it sees any change the handler saved.
                record_btn_echo.performClick();
                boolean current_origin = PreferencesUtils.loadPrefBoolean(activity, "record_echo_v2", false);
                if (origin == current_origin) {
                    // The toggle moves 0 to 10 px horizontally with CycleInterpolator(3) over 300
                    // ms, which gives three quick back-and-forth swings.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 10.0F, 0.0F, 0.0F);
                    translateAnimation.setInterpolator(new CycleInterpolator(3.0F));
                    translateAnimation.setDuration(300L);
                    sb_echo.startAnimation(translateAnimation);
                } else {
                    sb_echo.setChecked(current_origin);
                    tv_echo_status.setText(current_origin ? "耳返已开启" :"耳返已关闭");
                }
            }
        });
    }

    /***
     * 显示调音窗口
     */
    private void showAudioProcessWindow() {
        // Shown only if not already showing, centred with a 100 px upward offset; the activity's
        // container view provides the window to attach to.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            ULog.d(TAG, "mPopupWindow.showAudioProcessWindow");
            mPopupWindow.showAtLocation((View) activity.findViewById(R.id.container), Gravity.CENTER, 0, -100);
        }

        SharedPreferences sharedPreferences = activity.getSharedPreferences("temp", Context.MODE_PRIVATE);
        isLowLatency = sharedPreferences.getBoolean("isLowLatency", false);
        isHeadPhone = sharedPreferences.getBoolean("isHeadPhone", false);
        // The scroll position can only be set once the scroll view is measured and laid out, hence
        // the layout listener. On the very first showing (preference flag unset) it animates
        // scrollX over 600 ms and records the flag, keeping the listener. A later layout jumps
        // directly and removes it.
        effectScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //第一次出现的时候需要有动画
                if (!SharedPreferencesUtil.isHasStartEffectAnimal(activity)) {
                    ObjectAnimator animator = ObjectAnimator.ofInt(effectScrollLayout, "scrollX", getSelectScrollX());
                    animator.setDuration(600);
                    animator.start();
                    SharedPreferencesUtil.setHasStartEffectAnimal(activity);
                } else {
                    //这句话不可以直接执行，只有effectScrollLayout完成测量和布局才可以
                    if(effectScrollLayout != null) {
                        effectScrollLayout.scrollTo(getSelectScrollX(), 0);
                        effectScrollLayout.removeOnLayoutChangeListener(this);
                    }
                }
            }
        });
    }

    public void cancelTime() {
    }
    /**
     * Milliseconds per delay-slider step.
     */
    private final long UNIT_DELAY_TIME = 10;
    /**
     * Signed vocal delay in ms. The slider listener writes it, saveDeltaTime persists it, and
     * initToningView loads it.
     */
    public long delayTime;//总共的跳转时间,比如80则从80ms开始跳转
    /**
     * Delay loaded at initialisation and passed once to setSkipTime; slider changes do not update
     * it.
     */
    public long initdelayTime;
    @BindView(R.id.effect_scroll_layout)
    public HorizontalScrollView effectScrollLayout;
    /**
     * 设置音量大小
     */
    private SeekBar.OnSeekBarChangeListener mAudioProcessBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            ULog.d(TAG, "fromUser = " + fromUser);
            if (fromUser) {
                isTongingRecord = true;
                cancelTime();
            }
            // It also fires for programmatic setProgress calls (fromUser false), so restoring
            // settings or toggling mute pushes values to the studio too.
            int max = seekBar.getMax();
            float volume = ((float) seekBar.getProgress()) / (float) (max);
            int id = seekBar.getId();
            if (id == R.id.audio_process_music) {
                if (null != mSongStudio) {
                    mSongStudio.setVolume(0, volume);
                }
                // Raising either volume above zero clears the mute button's selected state.
                if (progress > 0 && null!=record_btn_mute && record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                }

                ((TextView) processPopunWindow.findViewById(R.id.audio_process_music_num)).setText(
                        progress + "%");
            } else if (id == R.id.audio_process_rensheng) {
                if (null != mSongStudio) {
                    mSongStudio.setVolume(1, volume);
                    // Voice volume also goes to the VivoKaraokeHelper microphone parameter.
                    VivoKaraokeHelper.getInstance().setMicVolParam(volume);
                }
                if (progress > 0 && null!=record_btn_mute && record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                }
                ((TextView) processPopunWindow.findViewById(R.id.audio_process_rensheng_num)).setText(
                        progress + "%");
            } else if (id == R.id.btn_tonging_delay_seekbar) {

                // The slider's midpoint means no delay. With max 40, progress 23 gives (23 - 20) *
                // 10 = 30 ms and progress 15 gives -50 ms.
                delayTime = (long) (progress - (seekBar.getMax() / 2)) * UNIT_DELAY_TIME;
                setDelayTip(delayTime);
            } else if (id == R.id.audio_process_key) {
                // The raw key position is kept in a static field so initToningView can restore it
                // in a later popup instance.
                RecordFragmentActivity.progress = progress;
                String result = "";
                // Centred the same way: with max 12, progress 9 is +3 semitones and progress 4 is
                // -2; the label says raise, lower or neutral.
                int keyInterval = progress - (seekBar.getMax() / 2);

                if (keyInterval > 0) {
                    result = "升" + keyInterval + "调";
                } else if (keyInterval == 0) {
                    result = "升降调";
                } else {
                    result = "降" + (-keyInterval) + "调";
                }
                TextView key = ((TextView) processPopunWindow.findViewById(R.id.audio_process_key_num));
                key.setText(result);
                if (null != mSongStudio) {
                    // A SongStudio gets setPitchJava; every other studio gets setPitch with the
                    // same interval.
                    if (mSongStudio instanceof SongStudio) {
                        ((SongStudio)mSongStudio).setPitchJava(keyInterval);
                    } else {
                        mSongStudio.setPitch(keyInterval);
                    }
                }
            }
            // After any slider change, both volumes at zero selects mute, so dragging both down
            // manually also lights it.
            if (mSeekBarMusicSize.getProgress() == 0 && mSeekBarVoice.getProgress() == 0) {
                if (null != record_btn_mute) {
                    record_btn_mute.setSelected(true);
                }
            }
            ULog.d(TAG, "mSongStudio=" + mSongStudio);
            ULog.d(TAG, "onProgressChanged volume=" + volume);
        }
    };

    private SeekBar audio_process_key;
    /**
     * Tags are set in initEffectViews to the effect's position in SoundEffectUtil's list.
     */
    private View.OnClickListener mEffectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int index = (int) view.getTag();
            setSelectEffect(index);
        }
    };

    /**
     * Switches the panel to delay editing: hides the key row, binds the delay slider, and makes
     * the add and reduce buttons step it by one unit (10 ms). SeekBar.setProgress clamps at 0 and
     * max.
     */
    public void setDelayMode() {
        processPopunWindow.findViewById(R.id.audio_process_key_layout).setVisibility(View.GONE);
        mSeekBarTongingDelay = (SeekBar) processPopunWindow.findViewById(R.id.btn_tonging_delay_seekbar);
        tonging_delay_time_tip = ((TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip));
        tonging_delay_time_tip_left = ((TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip_left));
        tonging_delay_time_tip_right = ((TextView) processPopunWindow.findViewById(R.id.tonging_delay_time_tip_right));
        btn_tonging_add = (ImageView) processPopunWindow.findViewById(R.id.btn_tonging_add);
        btn_tonging_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTime();
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() + 1);
            }
        });
        btn_tonging_reduce = (ImageView) processPopunWindow.findViewById(R.id.btn_tonging_reduce);
        btn_tonging_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTime();
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() - 1);
            }
        });
        mSeekBarTongingDelay.setOnSeekBarChangeListener(mAudioProcessBarListener);
        // Converts the stored delay back to a slider position, e.g. 30 ms with max 40 gives 3 + 20
        // = 23. The listener then recomputes delayTime and refreshes the tip and studio delay.
        mSeekBarTongingDelay.setProgress((int) ((delayTime / UNIT_DELAY_TIME) + (mSeekBarTongingDelay.getMax() / 2)));

    }

    // 初始化录制界面的音效布局
    private void initEffectViews() {
        // Returns early once built, so effect buttons are created only once per instance.
        if (null != recordEffectLayout) {
            return;
        }
        recordEffectLayout = (LinearLayout) processPopunWindow.findViewById(R.id.effect_content_layout);
        recordEffectLayout.removeAllViews();
        mSoundEffectList = SoundEffectUtil.getSoundEffectList();
        for (int i = 0; i < mSoundEffectList.size(); i++) {
            // Only real-time effects get a button.
            if (mSoundEffectList.get(i).isRealTime) {
                View view = initEffectItemView(mSoundEffectList.get(i));
                // The tag is the index in the full effect list, which the click listener passes to
                // setSelectEffect.
                view.setTag(i);
                view.setOnClickListener(mEffectClick);
                recordEffectLayout.addView(view);
            }
        }
    }

    /**
     * Marks only the child at index as selected, then sends that effect's id to the studio. If
     * getSoundEffect returns null, the selection still changes but no effect is sent.
     */
    private void setSelectEffect(int index) {
        for (int i = 0; i < recordEffectLayout.getChildCount(); i++) {
            View view = recordEffectLayout.getChildAt(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        SoundEffectUtil.SoundEffectClass sec = SoundEffectUtil.getSoundEffect(index);
        if (null != sec) {
            ULog.d(TAG, "setEffect: " + sec.mType.getName() + "; id: " + sec.mType.getId());
            mSongStudio.setEffectByName(sec.mType.getId());
        }
    }

    /**
     * Returns the first selected child's position, or 0 when none is selected.
     */
    private int getSelectEffectIndex() {
        for (int i = 0; i < recordEffectLayout.getChildCount(); i++) {
            View view = recordEffectLayout.getChildAt(i);
            if (view.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Computes the scrollX that centres the selected button. Button i (0-based) has its centre at
     * i * btnSize + btnSize / 2 + (i + 1) * 15dp. With btnSize 60 px, 15dp = 30 px and a 720 px
     * screen, selected 8 gives 480 + 30 + 270 - 360 = 420. Selected 2 gives -120, which is clamped
     * to 0.
     */
    private int getSelectScrollX() {
        int index = getSelectEffectIndex() + 1;
        int btnSize = activity.getResources().getDimensionPixelSize(R.dimen.tonging_btn_size);
        int centerPos = (index - 1) * btnSize //当前View左侧位置
                + (btnSize / 2) //加上当前View宽度一半
                + (index * CommonUtil.dipToPixel(15)) //加上padding
                - (DisplayUtils.getDisplayWidth(activity) / 2); //减去一半屏幕宽度
        if (centerPos > 0) {
            return centerPos;
        }
        return 0;
    }

    /**
     * 构造音效选择item
     */
    private View initEffectItemView(SoundEffectUtil.SoundEffectClass sec) {
        if (null == sec) {
            return null;
        }
        View view = View.inflate(activity, R.layout.item_effect_view, null);
        ImageView img = (ImageView) view.findViewById(R.id.record_effect_img);
        TextView text = (TextView) view.findViewById(R.id.record_effect_text);
        img.setImageResource(sec.mIcon);
        text.setText(sec.mType.getName());
        // The 15dp right padding here is the per-item spacing term in getSelectScrollX.
        view.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        return view;
    }

    /***
     * 初始化调音界面
     */
    private void initToningView() {
        // The layout, listeners and popup are built only while no popup exists.
        if (mPopupWindow == null) {
            processPopunWindow = activity.getLayoutInflater().inflate(R.layout.popun_window_record_toning_v3, null);
            top_textview = processPopunWindow.findViewById(R.id.top_textview);
            top_textview.setOnClickListener(this);
            record_btn_mute = processPopunWindow.findViewById(R.id.record_btn_mute);
            record_btn_mute.setOnClickListener(this);
            processPopunWindow.findViewById(R.id.tonging_btn_finish).setOnClickListener(this);
            mSeekBarMusicSize = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_music);
            mSeekBarMusicSize.setOnSeekBarChangeListener(mAudioProcessBarListener);
            mSeekBarVoice = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_rensheng);
            mSeekBarVoice.setOnSeekBarChangeListener(mAudioProcessBarListener);
            audio_process_key = (SeekBar) processPopunWindow.findViewById(R.id.audio_process_key);
            audio_process_key.setOnSeekBarChangeListener(mAudioProcessBarListener);
            // The saved key position is restored only when it is non-negative and the key row is
            // visible.
            if (RecordFragmentActivity.progress > -1) {
                if (processPopunWindow.findViewById(R.id.audio_process_key_layout).getVisibility() == View.VISIBLE) {
                    audio_process_key.setProgress(RecordFragmentActivity.progress);
                }
            }
            /**
             * 降调和升调点击事件。
             */
            processPopunWindow.findViewById(R.id.btn_diao_reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.out("onClick.btn_diao_reduce");
                    audio_process_key.setProgress(audio_process_key.getProgress() - 1);
                }
            });
            processPopunWindow.findViewById(R.id.btn_diao_add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ULog.out("onClick.btn_diao_add");
                    audio_process_key.setProgress(audio_process_key.getProgress() + 1);
                }
            });
            // The popup fills the screen, so tapping top_textview outside the panel can dismiss
            // it.
            mPopupWindow = new PopupWindow(processPopunWindow, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

            mPopupWindow.setOnDismissListener(onDismissListener);
            initEffectViews();
            // The array holds voice, music and effect index in that order, matching
            // initToningSetting's parameters.
            Integer[] toningSetting = SharedPreferencesUtil.getToningSetting(activity);
            ULog.d(TAG, "getToningSetting = " + toningSetting);
            initToningSetting(toningSetting[0], toningSetting[1], toningSetting[2]);
            // The delay is loaded from the preference TongingControl keeps it in: the video one for
            // a video studio, the recording one otherwise.
            if (mSongStudio instanceof LocalVideoSongStudio) {
                delayTime = SharedPreferencesUtil.getSLVideoDeltaTime(activity);
            } else {
                delayTime = SharedPreferencesUtil.getSLDeltaTime(activity);
            }
            // A BaseSongStudio also receives the loaded delay as totalDelayTime.
            if (mSongStudio instanceof BaseSongStudio) {
                ((BaseSongStudio) mSongStudio).totalDelayTime = delayTime;
            }
            initdelayTime = delayTime;
            if(mSongStudio != null) {
                mSongStudio.setSkipTime(initdelayTime);
            }
        }
    }

    /**
     * Runs on every dismissal, including from dismissAudioProcess and the finish button: it
     * persists settings and shows the bottom bar that showOrDismissAudioProcess hid.
     */
    private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            saveToningSetting();
            View viewById = activity.findViewById(R.id.record_ing_bottom);
            if (null != viewById) {
                viewById.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The setProgress calls go through mAudioProcessBarListener, so the studio's volumes follow
     * the restored values; setSelectEffect applies the effect.
     */
    private void initToningSetting(int voice, int music, int effectIndex) {
        mSeekBarVoice.setProgress(voice);
        mSeekBarMusicSize.setProgress(music);
        setSelectEffect(effectIndex);
    }

    /**
     * Sends the currently selected effect to the studio again without changing the selection.
     */
    public void resetEffectParam() {
        ULog.d(TAG, "resetEffectParam: " + getSelectEffectIndex());
        setSelectEffect(getSelectEffectIndex());
    }

    /**
     * Stores the sliders' current positions as they are, zeros included when muted, unlike
     * saveToningSetting.
     */
    public void saveLastSaveToningSetting() {
        SharedPreferencesUtil.saveLastSaveToningSetting(activity,
                mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
    }

    private void saveToningSetting() {
        // While muted the sliders read zero, so the pre-mute values are saved; otherwise reopening
        // would restore silent volumes.
        if (record_btn_mute != null && record_btn_mute.isSelected()) {
            SharedPreferencesUtil.saveToningSetting(activity,
                    voiceBeforeMute, musicSizeBeforeMute, getSelectEffectIndex());
        }else{
            SharedPreferencesUtil.saveToningSetting(activity,
                    mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
        }
        // Saved to the same video or recording preference that initToningView reads from.
        saveDeltaTime();
    }

    /**
     * Shows the same three-part label that setDelayTip uses for a zero delay.
     */
    public void setFirstTongingTimeTip(String time) {
        tonging_delay_time_tip_left.setText("人声没有");
        tonging_delay_time_tip.setText("");
        tonging_delay_time_tip_right.setText("移动");
    }

    public void saveDeltaTime() {
        if (mSongStudio instanceof LocalVideoSongStudio) {
            SharedPreferencesUtil.saveSLVideoDeltaTime(delayTime, activity);
        } else {
            SharedPreferencesUtil.saveSLDeltaTime(delayTime, activity);
        }
    }


    /**
     * 设置耳返延时
     */
    private void setDelayTip(long delayTime) {
        // The studio gets the negated value, so a positive delayTime becomes a negative studio
        // delay. Nothing happens at all when mSongStudio is null.
        if (null != mSongStudio) {
            mSongStudio.setDelay(-delayTime,false);
            if (delayTime == 0) {
                tonging_delay_time_tip_left.setText("人声没有");
                tonging_delay_time_tip.setText("");
                tonging_delay_time_tip_right.setText("移动");
            } else {
                String leftText = "人声后移";
                String rightText = "毫秒";
                if (delayTime > 0) {
                    leftText = "人声后移";
                } else {
                    // Only the magnitude is formatted; the sign picks the forward or backward
                    // label.
                    delayTime = -delayTime;
                    leftText = "人声前移";
                }
                // 80 gives "80" with the millisecond unit, 1500 gives 1 second plus 500 with the
                // millisecond unit, and 2000 gives "2" with the seconds unit.
                long ms = delayTime % 1000;
                long s = delayTime / 1000;
                String delayTimeStr = "";
                if (s > 0) {
                    if (ms == 0) {
                        delayTimeStr = s + "";
                        rightText = "秒";
                    } else {
                        delayTimeStr = s + "秒" + ms;
                    }
                } else {
                    delayTimeStr = ms + "";
                }

                tonging_delay_time_tip_left.setText(leftText);
                tonging_delay_time_tip.setText(delayTimeStr);
                tonging_delay_time_tip_right.setText(rightText);
            }
        }
    }

    /***
     * 关闭调音快捷方式
     */
    public void dismissAudioProcess() {
        // Dismissing triggers onDismissListener, which saves settings.
        cancelTime();
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    /**
     * Echo row views bound by ButterKnife from processPopunWindow in the constructors.
     */
    @BindView(R.id.sb_echo)
    public MyToggleButton sb_echo;
    @BindView(R.id.tv_echo_status)
    public TextView tv_echo_status;
    @BindView(R.id.rl_echo)
    public RelativeLayout rl_echo;

    public boolean isLyricViewUp = true;

    /**
     * Refreshed by initEcho and again when the window is shown.
     */
    boolean isHeadPhone = false, isLowLatency = false;

    /***
     * 显示或关闭调音快捷方式
     */
    public void showOrDismissAudioProcess() {
        // Acts as a toggle. Opening first re-runs initEcho to refresh the echo state and click
        // handler, and hides the filter layout and the bottom bar.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            ULog.d(TAG, "mPopupWindow.dismiss");
            mPopupWindow.dismiss();
        } else {
            initEcho();
            View viewById = activity.findViewById(R.id.layout_filter);
            if (null != viewById) {
                viewById.setVisibility(View.GONE);
            }
            View viewById2 = activity.findViewById(R.id.record_ing_bottom);
            if (null != viewById2) {
                viewById2.setVisibility(View.INVISIBLE);
            }
            showAudioProcessWindow();
        }
    }

    @Override
    public void onClick(View view) {
        // Shared handler for top_textview, the finish button and mute. While the popup is showing,
        // finish closes it through the toggle.
        int viewId = view.getId();
        if (viewId == R.id.top_textview) {
            dismissAudioProcess();
        } else if (viewId == R.id.tonging_btn_finish) {
            showOrDismissAudioProcess();
        } else if (viewId == R.id.record_btn_mute) {
            if (null != record_btn_mute) {
                // Unmute clears the selection before restoring; if both restored values are zero,
                // the listener's final check selects mute again.
                if (record_btn_mute.isSelected()) {
                    record_btn_mute.setSelected(false);
                    mSeekBarVoice.setProgress(voiceBeforeMute);
                    mSeekBarMusicSize.setProgress(musicSizeBeforeMute);
                } else {
                    record_btn_mute.setSelected(true);
                    // The positions are captured before zeroing. setProgress(0) runs the listener,
                    // which silences both channels.
                    voiceBeforeMute = mSeekBarVoice.getProgress();
                    musicSizeBeforeMute = mSeekBarMusicSize.getProgress();
                    mSeekBarVoice.setProgress(0);
                    mSeekBarMusicSize.setProgress(0);
                }
            }
        }
    }
}
