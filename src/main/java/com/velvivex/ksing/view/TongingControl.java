/*
 * Drives a tuning panel inside a given container view, with seekbars for music and voice volume, a
 * set of selectable sound effects, and an optional vocal-delay slider. Construction reads the
 * saved volumes, effect index and delay from preferences. It applies them both to the widgets and
 * to the BaseSongStudio. Later user changes reach the studio through one shared SeekBar listener
 * and the effect click listener, and any user change sets isTongingRecord. The save methods write
 * the current widget state back. setDelayMode must run before the delay slider and its tips are
 * used, since only it looks those views up.
 */
package com.velvivex.ksing.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pocketmusic.songstudio.BaseSongStudio;
import com.pocketmusic.songstudio.LocalVideoSongStudio;
import com.velvivex.ksing.R;
import com.velvivex.ksing.utils.CommonUtil;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.PreferencesUtils;
import com.velvivex.ksing.utils.SharedPreferencesUtil;
import com.velvivex.ksing.utils.SoundEffectUtil;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.songstudio.VivoKaraokeHelper;

import java.util.ArrayList;
import java.util.List;

public class TongingControl implements View.OnClickListener {
    private final String TAG = "TongingPopupWindow";
    private LinearLayout recordEffectLayout;        //包裹音效的layout
    public HorizontalScrollView effectScrollLayout;   //音效的HorizontalScrollView
    private SeekBar mSeekBarMusicSize = null;
    private SeekBar mSeekBarTongingDelay = null;
    private SeekBar mSeekBarVoice = null;
    private BaseSongStudio mSongStudio;
    private View container = null;
    private ImageView btn_tonging_add;
    private ImageView btn_tonging_reduce;
    public boolean isTongingRecord = false;
    private Activity activity;
    private List<SoundEffectUtil.SoundEffectClass> mSoundEffectList;
    /**
     * One delay seekbar step equals 10 units of delay, and setDelayTip formats those units as
     * milliseconds (1000 per second).
     */
    private final long UNIT_DELAY_TIME = 10;
    private View tonging_delay_layout;
    /**
     * Vocal offset derived from the delay seekbar, negative or positive; initdelayTime keeps the
     * value loaded at construction.
     */
    public long delayTime;
    public long initdelayTime;
    private TextView tonging_delay_time_tip;
    private TextView tonging_delay_time_tip_left;
    private TextView tonging_delay_time_tip_right;
    private ImageView mPlayBtn;
    private List<View> mSoundEffectViews = null;

    /**
     * The fragment must already be attached because getActivity() supplies the context for every
     * preference and resource call; all views come from container, and setup runs immediately.
     */
    public TongingControl(Fragment fragment, BaseSongStudio songStudio, final ViewGroup container) {
        super();
        activity = fragment.getActivity();
        mSongStudio = songStudio;
        this.container = container;
        initToningView();
    }

    /**
     * 显示延迟调节并初始化其控件
     */
    public void setDelayMode() {
        // When the "vivo_karaoke" preference is true the delay row is hidden, but its views are
        // still bound and initialised below.
        if (PreferencesUtils.loadPrefBooleanWriteable(activity, "vivo_karaoke", false)) {
            tonging_delay_layout.setVisibility(View.GONE);
        } else {
            tonging_delay_layout.setVisibility(View.VISIBLE);
        }
        mSeekBarTongingDelay = container.findViewById(R.id.btn_tonging_delay_seekbar);
        tonging_delay_time_tip = container.findViewById(R.id.tonging_delay_time_tip);
        tonging_delay_time_tip_left = container.findViewById(R.id.tonging_delay_time_tip_left);
        tonging_delay_time_tip_right = container.findViewById(R.id.tonging_delay_time_tip_right);
        btn_tonging_add = container.findViewById(R.id.btn_tonging_add);
        btn_tonging_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one step (10 ms of delay); SeekBar clamps progress to 0..max, so
                // taps at either end do nothing.
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() + 1);
            }
        });
        btn_tonging_reduce = container.findViewById(R.id.btn_tonging_reduce);
        btn_tonging_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSeekBarTongingDelay.setProgress(mSeekBarTongingDelay.getProgress() - 1);
            }
        });
        mSeekBarTongingDelay.setOnSeekBarChangeListener(mAudioProcessBarListener);
        // Maps delayTime onto a centred slider, e.g. max 200 and delayTime -150 give -15 + 100 =
        // 85; because the listener is already attached, a changed progress recomputes delayTime
        // and pushes it to the studio.
        mSeekBarTongingDelay.setProgress((int) (delayTime / UNIT_DELAY_TIME + mSeekBarTongingDelay.getMax() / 2));
    }

    /**
     * The tag is the item's position set in initEffectViews, which is also the index into
     * SoundEffectUtil's list.
     */
    private View.OnClickListener mEffectClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            isTongingRecord = true;
            setSelectEffect(index);
        }
    };

    /**
     * Runs its body once per instance; with a horizontal scroll view present, items go in one row,
     * otherwise they are packed into rows of four equal-weight items.
     */
    private void initEffectViews() {
        if (recordEffectLayout != null) {
            return;
        }
        if (container.findViewById(R.id.record_effect_horizontal_scrollview) != null) {
            effectScrollLayout = container.findViewById(R.id.record_effect_horizontal_scrollview);
        } else {
            effectScrollLayout = null;
        }
        recordEffectLayout = container.findViewById(R.id.effect_content_layout);
        recordEffectLayout.removeAllViews();
        if (mSoundEffectViews != null) {
            mSoundEffectViews.clear();
        }
        mSoundEffectViews = new ArrayList<>();
        mSoundEffectList = SoundEffectUtil.getSoundEffectList();
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.setMargins(0, CommonUtil.dipToPixel(15), 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout layout = null;
        for (int i = 0; i < mSoundEffectList.size(); i++) {
            View itemView = initEffectItemView(mSoundEffectList.get(i));
            itemView.setTag(i);
            itemView.setOnClickListener(mEffectClick);
            if (effectScrollLayout == null) {
                // Starting every fourth item opens a new row, and the finished previous row is
                // attached first.
                if (i % 4 == 0) {
                    if (layout != null) {
                        recordEffectLayout.addView(layout, lineParams);
                    }
                    layout = new LinearLayout(activity);
                }
                itemView.setPadding(0, 0, 0, 0);
                if (layout != null) {
                    layout.addView(itemView, params);
                }
            } else {
                recordEffectLayout.addView(itemView);
            }
            mSoundEffectViews.add(itemView);
        }
        // Size of the last, partial row, e.g. 10 effects give 2, so 2 invisible placeholders keep
        // its item widths equal to full rows; placeholders are not added to mSoundEffectViews, so
        // selection indexes are unaffected.
        int lineNum = mSoundEffectList.size() % 4;
        if (effectScrollLayout == null && layout != null) {
            // 最后一行不满4个时用不可见的占位项补齐
            if (lineNum != 0) {
                for (int i = 0; i < 4 - lineNum; i++) {
                    View itemView = initEffectItemView(mSoundEffectList.get(0));
                    itemView.setVisibility(View.INVISIBLE);
                    itemView.setPadding(0, 0, 0, 0);
                    layout.addView(itemView, params);
                }
            }
            // The final row is attached here because the loop only attaches a row when the next
            // one starts.
            recordEffectLayout.addView(layout, lineParams);
        }
    }

    /**
     * Selects only the view at index, so an index outside the list leaves none selected; the
     * effect with the same index from SoundEffectUtil is then applied to the studio.
     */
    private void setSelectEffect(int index) {
        for (int i = 0; i < mSoundEffectViews.size(); i++) {
            View view = mSoundEffectViews.get(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
        SoundEffectUtil.SoundEffectClass effectClass = SoundEffectUtil.getSoundEffect(index);
        if (effectClass != null) {
            ULog.d(TAG, "setEffect: " + effectClass.mType.getName() + "; id: " + effectClass.mType.getId());
            mSongStudio.setEffectByName(effectClass.mType.getId());
        }
    }

    /**
     * Falls back to 0 when nothing is selected, so the first effect is the default.
     */
    private int getSelectEffectIndex() {
        for (int i = 0; i < mSoundEffectViews.size(); i++) {
            View view = mSoundEffectViews.get(i);
            if (view.isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pixel scroll offset that centres the selected item, e.g. width 60, margin 15, selected index
     * 3, screen 1080: 60*3 + 30 + 4*15 - 540 = -270, clamped to 0 so early items never scroll
     * negative.
     */
    private int getSelectScrollX() {
        int selectEffectIndex = getSelectEffectIndex() + 1;
        int itemViewWidth = activity.getResources().getDimensionPixelSize(R.dimen.tonging_btn_size);
        int itemViewMarginLeft = CommonUtil.dipToPixel(15);
        int scrollX = itemViewWidth * (selectEffectIndex - 1) + itemViewWidth / 2 + selectEffectIndex * itemViewMarginLeft - DisplayUtils.getDisplayWidth(activity) / 2;
        scrollX = scrollX > 0 ? scrollX : 0;
        return scrollX;
    }

    /**
     * Right padding of 15dp spaces items in the scrolling row; the grid layout resets it to zero.
     */
    private View initEffectItemView(final SoundEffectUtil.SoundEffectClass effectClass) {
        if (effectClass == null) {
            return null;
        }
        View view = View.inflate(activity, R.layout.item_effect_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.record_effect_img);
        TextView textView = (TextView) view.findViewById(R.id.record_effect_text);
        imageView.setImageResource(effectClass.mIcon);
        textView.setText(effectClass.mType.getName());
        view.setPadding(0, 0, CommonUtil.dipToPixel(15), 0);
        return view;
    }

    /**
     * Order matters: seekbar listeners are attached before initToningSetting so restored progress
     * reaches the studio, and the effect views are built first because setSelectEffect walks
     * mSoundEffectViews.
     */
    private void initToningView() {

        tonging_delay_layout = container.findViewById(R.id.btn_tonging_delay_layout);
        mSeekBarMusicSize = container.findViewById(R.id.audio_process_music);
        mSeekBarMusicSize.setOnSeekBarChangeListener(mAudioProcessBarListener);
        mSeekBarVoice = container.findViewById(R.id.audio_process_rensheng);
        mSeekBarVoice.setOnSeekBarChangeListener(mAudioProcessBarListener);
        mPlayBtn = container.findViewById(R.id.playmusic_imgbtn_pauseorplay);

        initEffectViews();
        Integer[] settings = SharedPreferencesUtil.getToningSetting(activity);
        ULog.d(TAG, "getToningSetting = " + settings);
        // The settings array holds voice volume, music volume and effect index in that order;
        // restoring progress calls the listener with fromUser false, so volumes are applied
        // without setting isTongingRecord.
        initToningSetting(settings[0], settings[1], settings[2]);

        // Video recordings keep their delay under a separate preference; saveDeltaTime writes back
        // to the matching one.
        if (mSongStudio instanceof LocalVideoSongStudio) {
            delayTime = SharedPreferencesUtil.getSLVideoDeltaTime(activity);
        } else {
            delayTime = SharedPreferencesUtil.getSLDeltaTime(activity);
        }
        if (mSongStudio != null) {
            // The loaded delay becomes both the studio's total delay and its skip time.
            mSongStudio.totalDelayTime = delayTime;
        }
        ULog.d(TAG, "totalDelayTime: " + delayTime);
        initdelayTime = delayTime;

        if (mSongStudio != null) {
            mSongStudio.setSkipTime(initdelayTime);
        }

    }

    public void saveDeltaTime() {
        if (mSongStudio instanceof LocalVideoSongStudio) {
            SharedPreferencesUtil.saveSLVideoDeltaTime(delayTime, activity);
        } else {
            SharedPreferencesUtil.saveSLDeltaTime(delayTime, activity);
        }
    }

    /**
     * 进来初始化调音的配置
     *
     * @param echo        人声的大小
     * @param music       音乐的大小
     * @param effectIndex 选中的音效
     */
    private void initToningSetting(int echo, int music, int effectIndex) {
        mSeekBarVoice.setProgress(echo);
        mSeekBarMusicSize.setProgress(music);
        setSelectEffect(effectIndex);
        // Widths are unknown until layout, so the centring scroll waits for the first layout
        // change and the listener removes itself so it runs once.
        if (effectScrollLayout != null) {
            effectScrollLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                    ULog.d(TAG, "onLayoutChange ");
                    if (effectScrollLayout != null) {
                        effectScrollLayout.scrollTo(getSelectScrollX(), 0);
                        effectScrollLayout.removeOnLayoutChangeListener(this);
                    }
                }
            });
        }
    }

    /**
     * Re-applies the currently selected effect to the studio.
     */
    public void resetEffectParam() {
        setSelectEffect(getSelectEffectIndex());
    }

    /**
     * 保存上次的配置
     */

    public void saveLastSaveToningSetting() {
        // Unlike saveToningSetting, this stores under a separate preference and does not save the
        // delay.
        SharedPreferencesUtil.saveLastSaveToningSetting(activity,
                mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
    }

    /**
     * 保存调音的配置
     */

    public void saveToningSetting() {
        SharedPreferencesUtil.saveToningSetting(activity,
                mSeekBarVoice.getProgress(), mSeekBarMusicSize.getProgress(), getSelectEffectIndex());
        saveDeltaTime();
    }

    /**
     * 设置移动的时间
     *
     * @param str
     */
    public void setFirstTongingTimeTip(String str) {
        // Shows the same zero-delay wording that setDelayTip uses when delay is 0.
        tonging_delay_time_tip_left.setText("人声没有");
        tonging_delay_time_tip.setText("");
        tonging_delay_time_tip_right.setText("移动");
    }

    private void setDelayTip(long delay) {
        if (mSongStudio != null) {
            // The studio receives the negated delay; a positive delayTime is labelled "人声后移" and a
            // negative one "人声前移".
            mSongStudio.setDelay(-1 * delay, false);
            if (delay == 0) {
                tonging_delay_time_tip_left.setText("人声没有");
                tonging_delay_time_tip.setText("");
                tonging_delay_time_tip_right.setText("移动");
            } else {
                String delayStr;
                String leftTip;
                String units;
                if (delay > 0) {
                    leftTip = "人声后移";
                } else {
                    leftTip = "人声前移";
                    delay = -delay;
                }
                // Example: delay -1250 becomes 1250, s = 1, ms = 250, shown as "1秒250" with unit
                // "毫秒"; 2000 shows "2" with "秒"; 80 shows "80" with "毫秒".
                int ms = (int) (delay % 1000);
                int s = (int) (delay / 1000);
                if (s > 0) {
                    if (ms == 0) {
                        units = "秒";
                        delayStr = "" + s;
                    } else {
                        units = "毫秒";
                        delayStr = s + "秒" + ms;
                    }
                } else {
                    units = "毫秒";
                    delayStr = "" + ms;
                }
                tonging_delay_time_tip_left.setText(leftTip);
                tonging_delay_time_tip.setText(delayStr);
                tonging_delay_time_tip_right.setText(units);
            }
        }
    }


    @Override
    public void onClick(View view) {
    }

    /**
     * One listener serves all three seekbars and dispatches on the view id.
     */
    private SeekBar.OnSeekBarChangeListener mAudioProcessBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            ULog.d(TAG, "fromUser = " + fromUser);
            if (fromUser) {
                isTongingRecord = true;
            }
            // Volume is progress as a fraction of max, e.g. progress 50 of max 100 gives 0.5; the
            // label shows raw progress.
            float volume = (float) seekBar.getProgress() / (float) seekBar.getMax();


            int id = seekBar.getId();
            if (id == R.id.audio_process_music) {

                if (mSongStudio != null)
                    mSongStudio.setVolume(0, volume);

                TextView textView = container.findViewById(R.id.audio_process_music_num);
                textView.setText(progress + "%");

            } else if (id == R.id.audio_process_rensheng) {
                if (mSongStudio != null)
                    mSongStudio.setVolume(1, volume);
                // The voice volume also goes to VivoKaraokeHelper, even when mSongStudio is null.
                VivoKaraokeHelper.getInstance().setMicVolParam(volume);
                TextView textView = container.
                        findViewById(R.id.audio_process_rensheng_num);
                textView.setText(progress + "%");

            } else if (id == R.id.btn_tonging_delay_seekbar) {
                ULog.d(TAG, "seekbar callback: " + delayTime);
                // Centre of the slider is zero delay, e.g. max 200 and progress 95 give (95 - 100)
                // * 10 = -50.
                delayTime = (progress - seekBar.getMax() / 2) * UNIT_DELAY_TIME;
                setDelayTip(delayTime);
            }
            ULog.d(TAG, "mSongStudio=" + mSongStudio);

            ULog.d(TAG, "onProgressChanged volume=" + volume);
        }
    };
}
