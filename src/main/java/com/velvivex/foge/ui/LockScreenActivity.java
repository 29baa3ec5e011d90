/*
 * Shows the current track over the lock screen, with a clock, a date, a weekday and previous,
 * play/pause and next buttons. onCreate sets the window flags, binds the views and sets up the bar
 * styling. It then turns the whole screen width into a left-edge swipe-back zone, fills the clock
 * fields and calls updateUI. Last, it registers a time-tick receiver and subscribes to AudioPlayer
 * events. A track change redraws everything, while start and pause events only toggle the play
 * button's selected state. onDestroy undoes both registrations, and updateUI closes the screen
 * when no track is current.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.base.utils.TimeUtil;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.OnAudioPlayerListener;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class LockScreenActivity extends Activity implements SwipeBackActivityBase, OnAudioPlayerListener, View.OnClickListener {

    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.week_tv)
    TextView weekTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.singer_tv)
    TextView singerTv;
    @BindView(R.id.pre_btn_iv)
    ImageView preBtnIv;
    @BindView(R.id.play_btn_iv)
    ImageView playBtnIv;
    @BindView(R.id.next_btn_iv)
    ImageView nextBtnIv;

    private int screenWidth;
    private SwipeBackActivityHelper mHelper;
    private ImmersionBar immersionBar;

    /**
     * Updates only the time on each ACTION_TIME_TICK broadcast, which the system sends once a
     * minute; the date and weekday are set once in onCreate. The null check covers a tick that
     * arrives after the binding's unbind has cleared the field.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                if (timeTv != null) {
                    timeTv.setText(TimeUtil.getCurrentTime());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this activity appear above the lock screen and dismiss a keyguard that has no
        // security.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_lock_screen);
        // Must come after setContentView, because binding looks the views up in that layout; every
        // later use of the view fields depends on it.
        ButterKnife.bind(this);
        if (ImmersionBar.hasNavigationBar(this)) {
            ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        }
        // This instance is kept so that onDestroy can destroy it.
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();

        screenWidth = DisplayUtil.getScreenWidth(this);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

        // With the tracked left edge as wide as the screen, a rightward drag starting anywhere
        // slides the activity away. Because back presses are ignored, this swipe is how the user
        // leaves.
        if (mHelper != null && mHelper.getSwipeBackLayout() != null) {
            mHelper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            mHelper.getSwipeBackLayout().setEdgeSize(screenWidth);
        }
        timeTv.setText(TimeUtil.getCurrentTime());
        dateTv.setText(TimeUtil.getCurrentDate());
        weekTv.setText(TimeUtil.getCurrentWeek());

        // updateUI may call finish when nothing is loaded, but the rest of onCreate still runs.
        // The receiver and listener are therefore registered anyway, and onDestroy removes them.
        updateUI();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(receiver, filter);
        AudioPlayer.getInstance().addOnPlayEventListener(this);

    }

    /**
     * Reads the current track from the AudioPlayer singleton and loads its cover into the
     * background with Glide. The play button's selected state means "playing", so it mirrors
     * isPlaying.
     */
    private void updateUI() {
        KSong music = AudioPlayer.getInstance().getCurrentMusic();
        if (music == null) {
            finish();
            return;
        }
        Glide.with(this).load(music.getAlbum_cover()).into(bgIv);
        titleTv.setText(music.getName());
        singerTv.setText(music.getSinger());
        boolean playMode = AudioPlayer.getInstance().isPlaying();
        playBtnIv.setSelected(playMode);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe-back helper finishes its setup only after onCreate has completed.
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // Falls back to the helper's lookup for views that are not in the activity's own
        // hierarchy.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // Makes the window translucent before the slide-out, so the screen beneath shows during
        // the animation.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * An empty body, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAudioChange(KSong music) {
        updateUI();
    }


    @Override
    public void onAudioStart() {
        playBtnIv.setSelected(true);
    }

    @Override
    public void onAudioPause() {
        playBtnIv.setSelected(false);
    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    @Override
    public void onAudioProgerss(long played, long duration) {

    }

    /**
     * One handler serves all three buttons, chosen by view id; the binding class attaches the
     * click listeners that call it.
     */
    @OnClick({R.id.play_btn_iv, R.id.pre_btn_iv, R.id.next_btn_iv})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn_iv:
                AudioPlayer.getInstance().playPause();
                break;
            case R.id.next_btn_iv:
                AudioPlayer.getInstance().next();
                break;
            case R.id.pre_btn_iv:
                AudioPlayer.getInstance().prev();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the receiver and the player listener keeps the singleton and the system from
        // holding this activity after it is destroyed.
        unregisterReceiver(receiver);
        AudioPlayer.getInstance().removeOnPlayEventListener(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
