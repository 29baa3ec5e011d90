package com.velvivex.ksing.fragment;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.ksing.R;
import com.velvivex.ksing.RecordFragmentActivity;
import com.velvivex.ksing.bean.OpenSLConfig;
import com.velvivex.ksing.bean.Song;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricRender;
import com.velvivex.ksing.utils.DisplayUtils;
import com.velvivex.ksing.utils.ULog;
import com.velvivex.songstudio.SongStudio;
import java.util.List;
import java.util.TimerTask;

/*
 * K歌录制界面Fragment
 * */
public class RecordMusicFragment extends Fragment implements View.OnClickListener, LyricRender.SeekToCallback
        , MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private ViewGroup container;
    public boolean isReRecord;//是否重录（音轨拆分出来）

    public boolean isAddVideo;//是否是添加视频界面（特殊验证判断）

    private RelativeLayout rl_top, rl_bottom;
    private LinearLayout ll_main;
    private TextView tv_top, tv_bottom;
    private ScrollView sc;
    private long singTimeCount;
    public int startLine, endLine;
    private boolean isfristRerecording;
    private Song mSong;
    private int textItemHeight;
    private int minHeight;
    private int imageItemHeight;
    private List<String> mList_Song;
    private int i;
    private boolean isDown;
    private boolean isUp;

    private boolean isHaveMic;
    private boolean isHeadPhone;
    private boolean songStudioHeadPhone;
    private boolean mLastSongStudioEchoSet;
    private boolean songStudioHaveMic;
    private boolean lastHeadPhone;
    private boolean isFirstCheckHeadPhone;

    protected boolean isVisible;

    public SongStudio mSongStudio;

    /**
     * Rebuilds the lyric picker. Rows are one blank padding row, then one row per lyric, then
     * another blank row, so lyric k sits in child k + 1 of ll_main.
     */
    private void initInterceptSongData(List<LyricHelper.LyricSentence> list) {

        ll_main.removeAllViews();
        mList_Song.clear();
        mList_Song.add("      ");
        View view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
        ((TextView) view.findViewById(R.id.tv)).setText("      ");
        ll_main.addView(view);
        for (int i = 0; i < list.size(); i++) {
            mList_Song.add(list.get(i).getContent());
            view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
            ((TextView) view.findViewById(R.id.tv)).setText(list.get(i).getContent());
            ll_main.addView(view);
        }
        mList_Song.add("      ");
        view = View.inflate(getActivity(), R.layout.item_intercept_text, null);
        ((TextView) view.findViewById(R.id.tv)).setText("      ");
        ll_main.addView(view);

        // Default selection is one row: the top handle is centred on the boundary at
        // textItemHeight and the bottom handle on 2 * textItemHeight.
        rl_top.setY(textItemHeight - imageItemHeight / 2);
        rl_bottom.setY(textItemHeight * 2 - imageItemHeight / 2);

        // True only when endLine >= 0, meaning an earlier selection is restored instead of the
        // default.
        if (endLine + 1 > 0) {
            final int tyoe = startLine + 1;
            // Centres the handle on the top edge of row startLine + 1. For example, startLine 2,
            // textItemHeight 60 and imageItemHeight 40 give 3 * 60 - 20 = 160.
            final int topY = tyoe * textItemHeight - imageItemHeight / 2;
            int bottomY = (endLine + 1 + 1) * textItemHeight - imageItemHeight / 2;
            rl_top.setY(topY);
            rl_bottom.setY(bottomY);
            // Highlights children startLine + 1 through endLine + 1, which are the selected lyrics
            // shifted past the padding row.
            for (int i = startLine + 1; i < endLine + 1 + 1; i++) {
                LinearLayout childAt = (LinearLayout) ll_main.getChildAt(i);
                TextView childTv = (TextView) childAt.getChildAt(0);
                childTv.setTextColor(Color.parseColor("#fe466e"));

            }
            if (isfristRerecording && isReRecord) {
                // The scroll runs after a 100 ms delay rather than at once. It happens only when
                // both re-record flags are set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sc.smoothScrollBy(0, topY);
                    }
                }, 100);

            }
        } else {
            // With no restored range, only the first lyric is highlighted. If the list is empty,
            // child 1 is the trailing blank row.
            LinearLayout childAt = (LinearLayout) ll_main.getChildAt(1);
            TextView childTv = (TextView) childAt.getChildAt(0);
            childTv.setTextColor(Color.parseColor("#fe466e"));
        }


        tv_top.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;

            @Override
            public boolean onTouch(View p1, MotionEvent event) {

                //根据手指状态显示滚动条或者进行阻止
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sc.requestDisallowInterceptTouchEvent(false);
                } else {
                    sc.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:


                        float y1 = rl_top.getY();
                        float y2 = rl_bottom.getY();
                        float top_y = y1 + (event.getRawY() - lastY);
                        // For the top handle moving down: with room left it moves alone, otherwise
                        // it pushes the bottom handle to keep a minHeight gap.
                        if (event.getRawY() - lastY >= 0) {//向下移动

                            isUp = false;

                            if (y2 - y1 > (minHeight + rl_bottom.getHeight())) {
                                //当下面部分向下移动到了底部，不能在移动
                                if (event.getRawY() >= DisplayUtils.getDisplayHeight(getActivity()) - minHeight - DisplayUtils.dip2px(getActivity(), 60)) {
                                    isDown = true;
                                    mHandler_Intercept.removeCallbacks(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(4, 20);
                                } else {
                                    isDown = false;
                                    rl_top.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                }


                            } else {

                                // 规定下面到底部的禁区范围

                                //在底部禁区范围的时候，下面开始向底滑动，上面跟着动
                                if (event.getRawY() > (DisplayUtils.getDisplayHeight(getActivity()) - minHeight - rl_bottom.getHeight() - DisplayUtils.dip2px(getActivity(), 60))) {
                                    isDown = true;

                                    mHandler_Intercept.removeCallbacks(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(6, 20);

                                } else {//当不在底部禁区范围的时候 只移动上面
                                    isDown = false;
                                    // The pushed pair is moved only while the bottom handle stays
                                    // within the measured lyric list.
                                    if (top_y + minHeight <= ll_main.getMeasuredHeight()) {
                                        rl_top.setY(top_y);

                                        rl_bottom.setY(top_y + minHeight);
                                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                    }

                                }

                            }


                        } else {//向上移动
                            isDown = false;
                            // For the top handle moving up near the top of the screen (message 5),
                            // it only moves while it is still below y = 0.
                            if (rl_top.getY() > 0 && lastY < minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)) {
                                isUp = true;
                                mHandler_Intercept.removeCallbacks(null);
                                mHandler_Intercept.sendEmptyMessageDelayed(5, 20);


                            } else {
                                //区域不符的情况
                                if (rl_top.getY() > 0 && top_y >= 0) {
                                    isUp = false;
                                    rl_top.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());

                                }
                            }


                        }

                        // lastY is reset on every move, so each event applies only the delta since
                        // the previous one.
                        lastY = event.getRawY();

                        break;
                    case MotionEvent.ACTION_UP:
                        isUp = false;
                        isDown = false;
                        mHandler_Intercept.removeCallbacks(null);
                        lastY = event.getRawY();
                        // On release, both handles are snapped to row boundaries.
                        setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
                        break;

                }
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });

        tv_bottom.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;

            @Override
            public boolean onTouch(View p1, MotionEvent event) {


                //根据手指状态显示滚动条或者进行阻止
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    sc.requestDisallowInterceptTouchEvent(false);
                } else {
                    sc.requestDisallowInterceptTouchEvent(true);
                }
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:


                        float y2 = rl_bottom.getY();
                        float top_y = y2 + (event.getRawY() - lastY);
                        if (event.getRawY() - lastY >= 0) {//向下移动
                            isUp = false;
                            //当下面部分向下移动到了底部，不能在移动
                            if (lastY > DisplayUtils.getDisplayHeight(getActivity()) - minHeight * 2 - DisplayUtils.dip2px(getActivity(), 44)) {
                                isDown = true;
                                mHandler_Intercept.removeCallbacks(null);
                                mHandler_Intercept.sendEmptyMessageDelayed(1, 20);

                            } else {
                                isDown = false;
                                rl_bottom.setY(top_y);
                                setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                            }


                        } else {//向上移动
                            isDown = false;

                            if (rl_bottom.getY() - rl_top.getY() > minHeight) {
                                if (lastY <= minHeight * 2 + DisplayUtils.dip2px(getActivity(), 60)) {
                                    isUp = true;
                                    mHandler_Intercept.removeCallbacks(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(2, 20);
                                } else {
                                    isUp = false;
                                    rl_bottom.setY(top_y);
                                    setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                }

                            } else {

                                //在禁区，下面和上面一起移动
                                if ((lastY) <= minHeight * 2 + (100 + DisplayUtils.dip2px(getActivity(), 60))) {
                                    isUp = true;
                                    mHandler_Intercept.removeCallbacks(null);
                                    mHandler_Intercept.sendEmptyMessageDelayed(3, 20);

                                } else {
                                    //区域不符的情况
                                    if (top_y - minHeight >= 0) {
                                        rl_bottom.setY(top_y);

                                        rl_top.setY(top_y - minHeight);
                                        setItemTextColor((int) rl_top.getY(), (int) rl_bottom.getY());
                                    }
                                }
                            }

                        }


                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        isUp = false;
                        isDown = false;
                        mHandler_Intercept.removeCallbacks(null);
                        lastY = event.getRawY();
                        setLoactionY((int) rl_top.getY(), (int) rl_bottom.getY());
                        break;

                }
                return true;
            }
        });

    }

    Handler mHandler_Intercept;




    /**
     * Snaps each handle's centre to the nearest row boundary, rounding half up. For example,
     * textItemHeight 60, imageItemHeight 40 and top 95 give centre 115 and remainder 55, which is
     * at least 30, so top becomes 100 with centre 120.
     */
    private void setLoactionY(int top, int bottom) {
        //        top垂直居中位置
        int top_center = top + imageItemHeight / 2;

        int bottom_center = bottom + imageItemHeight / 2;


        int top_dev = top_center % textItemHeight;


        int bottom_dev = bottom_center % textItemHeight;
        if (top_center % textItemHeight >= textItemHeight / 2) {
            top = top + (textItemHeight - top_dev);
        } else {
            top = top - top_dev;
        }

        if (bottom_center % textItemHeight >= textItemHeight / 2) {
            bottom = bottom + (textItemHeight - bottom_dev);
        } else {
            bottom = bottom - bottom_dev;
        }

        // The clamps run after snapping. They keep the top handle no higher than the first lyric
        // row and keep both handles off the trailing blank row.
        if (top < textItemHeight - imageItemHeight / 2) {
            top = textItemHeight - imageItemHeight / 2;
        }
        if (bottom > ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2)) {
            bottom = ll_main.getMeasuredHeight() - (textItemHeight * 2 - imageItemHeight / 2);
        }
        if (top > ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2) {
            top = ll_main.getMeasuredHeight() - (textItemHeight - imageItemHeight / 2) - textItemHeight * 2;
        }


        if (bottom < textItemHeight * 2 - imageItemHeight / 2) {
            bottom = textItemHeight * 2 - imageItemHeight / 2;
        }


        rl_top.setY(top);

        rl_bottom.setY(bottom);
        setItemTextColor(top, bottom);

    }


    /**
     * A row is highlighted when its top Y lies in [top handle centre, bottom handle centre). Row 0
     * is the leading blank and is always skipped.
     */
    private void setItemTextColor(int top, int bottom) {
        int top_center = top + imageItemHeight / 2;

        int bottom_center = bottom + imageItemHeight / 2;
        int childCount = ll_main.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (i == 0) {
                continue;
            }
            LinearLayout childAt = (LinearLayout) ll_main.getChildAt(i);
            TextView childTv = (TextView) childAt.getChildAt(0);
            if (top_center <= childAt.getY() && childAt.getY() < bottom_center) {


                childTv.setTextColor(Color.parseColor("#fe466e"));
            } else {

                childTv.setTextColor(Color.parseColor("#ffffff"));
            }
        }

    }


    private void trySendSingTimeLog() {
        try {
            // singTimeCount is in milliseconds and is truncated to whole seconds. For example,
            // 5999 ms gives 5 and nothing is sent, so at least 6000 ms is needed.
            final int singTime = (int) (singTimeCount / 1000);

            if (singTime <= 5) {
                return;
            }

            // A missing or empty sessionId is sent as "".
            LogUtil.sendPlayLogToServer("sing", mSong.uid, singTime, TextUtils.isEmpty(RecordFragmentActivity.sessionId) ?
                    "" : RecordFragmentActivity.sessionId);
            // The counter is cleared only after a send. If the call throws, the exception is
            // swallowed and the time is kept for the next attempt.
            singTimeCount = 0;
        } catch (Exception e) {

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false reports the error as unhandled, so MediaPlayer then calls onCompletion.
        return false;
    }

    /**
     * 此广播中主要是更新耳机状态和耳返设置
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The microphone flag is read from every broadcast, even one without "state".
            isHaveMic = intent.getIntExtra("microphone", 0) == 1;
            if (intent.hasExtra("state")) {
                // State 0 means unplugged and 1 means plugged. Any other value leaves isHeadPhone
                // unchanged.
                if (intent.getIntExtra("state", 0) == 0) {
                    isHeadPhone = false;
                } else if (intent.getIntExtra("state", 0) == 1) {
                    isHeadPhone = true;
                }

                isFirstCheckHeadPhone = false;
                songStudioHaveMic = isHaveMic;
                if (mSongStudio != null)
                    mSongStudio.setHaveMic(songStudioHaveMic);
                if (OpenSLConfig.getInstance().isSupportEcho()) {
                    songStudioHeadPhone = isHeadPhone;
                    // With headphones in, the studio's headphone flag follows the last echo
                    // setting. Unplugged, it is always false.
                    if (isHeadPhone) {
                        songStudioHeadPhone = mLastSongStudioEchoSet;
                    }
                    changeHeadStatus(songStudioHeadPhone, isHeadPhone, mLastSongStudioEchoSet);
                    // This override comes after changeHeadStatus, so the screen sees the real plug
                    // state while the studio gets false on the add-video screen.
                    if (isAddVideo) {
                        songStudioHeadPhone = false;
                    }
                    if (mSongStudio != null)
                        mSongStudio.setHeadSetPlug(songStudioHeadPhone);

                }


                lastHeadPhone = isHeadPhone;
            }
        }
    }


    private class RecorderGiveUpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context p1, Intent p2) {
            String action = p2.getAction();

            // Both give-up broadcasts are ignored while the fragment is not visible.
            if (!isVisible) {
                return;
            }
            //点击放弃取消回复录制
            if ("record_give_up_cannel".equals(action)) {
                ULog.d("RecordMusicFragment", "give_up_cannel");
                // Cancelling give-up does not resume recording while the lyric picker panel is
                // shown.
                if (container.findViewById(R.id.ll_intercept_song).getVisibility() == View.VISIBLE) {
                    return;
                }

                resumeRecord();

            }

            if ("record_give_up_show".equals(action)) {//点击放弃时暂停录制
                RecordMusicFragment.this.pauseRecord(true);
            }
        }
    }

    private class AutoSplitTimeTask extends TimerTask {


        @Override
        public void run() {

        }
    }

    /**
     * Every method is a no-op on the animator while mAnimator is null, but cancel still sets
     * isCancel.
     */
    private static class SplitValueAnimator {

        private int mDelay = 500;
        private long mBeginTime = 0;
        private float mBegin = 0, mEnd = 0;
        private boolean isBegin = false;
        private boolean isCancel = false;
        private ValueAnimator mAnimator = null;


        private SplitValueAnimator() {
            mDelay = 500;
            isBegin = false;
            isCancel = false;
            mBeginTime = 0;
        }

        public boolean isRunning() {
            if (mAnimator != null) {
                return mAnimator.isRunning();
            } else {
                return false;
            }
        }

        public void start() {
            if (mAnimator != null) {
                mAnimator.setFloatValues(mBegin, mEnd);
                mAnimator.start();
                isBegin = true;
            }
        }

        /**
         * This only records the new start value. It takes effect at the next start().
         */
        public void updateBegin(float begin) {
            if (mAnimator != null && begin != mBegin) {
                ULog.d("RecordMusicFragment", "updateBegin: " + mBegin + " -> " + begin);
                mBegin = begin;
            }
        }

        public void cancel() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            isCancel = true;
        }

    }
}
