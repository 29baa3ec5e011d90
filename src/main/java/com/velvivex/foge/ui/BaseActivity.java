/*
 * Common base for the app's screens: it inflates the subclass's layout, binds views, sets up the
 * status bar and toolbar, binds to the audio player service and tracks playback to drive a
 * now-playing menu icon. onCreate fixes the order: layout, subscription set, view binding, status
 * bar, toolbar, service binding. While resumed the activity listens to the AudioPlayer singleton,
 * and each start, pause or track change updates the now-playing item. onDestroy unbinds the
 * service and cancels the subscriptions subclasses put in mSubscriptions.
 */
package com.velvivex.foge.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.manager.LogManager;
import com.velvivex.foge.R;
import com.velvivex.foge.service.AudioPlayer;
import com.velvivex.foge.service.AudioPlayerService;
import com.velvivex.foge.service.OnAudioPlayerListener;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements OnAudioPlayerListener {

    /**
     * Optional; stays null on layouts without base_toolbar, which onCreate checks.
     */
    @BindView(R.id.base_toolbar)
    protected Toolbar toolbar;

    /**
     * Subclasses add their Rx subscriptions here so onDestroy can cancel them together.
     */
    protected CompositeSubscription mSubscriptions;
    private ImmersionBar immersionBar;

    private static final long CLICK_BUFFER = 200l;

    private long preClickTime;

    /**
     * Null until the service connection reports in, which happens asynchronously after binding, so
     * callers must check it.
     */
    protected AudioPlayerService playService;
    private ServiceConnection serviceConnection;

    /**
     * Now-playing menu item; null until a menu is created, or when the menu has no such item.
     */
    private MenuItem currentPlayMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content must be set before ButterKnife.bind, which looks views up in it.
        setContentView(getContentView());

        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }

        ButterKnife.bind(this);

        if (useImmersionBar()) {
            immersionBar = ImmersionBar.with(this);
            immersionBar.keyboardEnable(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决软键盘与底部输入框冲突问题
            immersionBar.init();
        }

        if (toolbar != null) {
            // The toolbar becomes the action bar with an up arrow, whose click reaches
            // onOptionsItemSelected as android.R.id.home.
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }

        // Bound on every create and released in onDestroy.
        bindService();
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, AudioPlayerService.class);

        serviceConnection = new PlayServiceConnection();
        // BIND_AUTO_CREATE starts the service if it is not already running; the connection result
        // arrives later through the callbacks below.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // 获取服务对象
            AudioPlayerService.PlayBinder binder = (AudioPlayerService.PlayBinder) iBinder;
            // The binder is cast without a check, so this relies on the service returning its
            // PlayBinder in the same process.
            playService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        currentPlayMenu = menu.findItem(R.id.action_global_current_play);

        // The icon update is posted 100 ms later on this thread's looper rather than run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchCurrentBtnAnim();
            }
        }, 100l);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow closes the screen and the now-playing item opens the player screen;
            // both cases still return the superclass result.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_global_current_play:
                AudioPlayerActivity.open(this);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public abstract void onClick(View v);

    public abstract int getContentView();

    public boolean isQuickClick() {
        return false;
    }

    @Override
    protected void onDestroy() {

        // The connection is released once and the field cleared so a repeat call does not unbind
        // again.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (mSubscriptions != null) {
            // clear cancels every subscription added so far, stopping network callbacks that would
            // touch destroyed views.
            mSubscriptions.clear();
        }

        super.onDestroy();

        // Releases the status bar setup made in onCreate.
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    protected boolean useImmersionBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the icon for anything that changed while the screen was paused, then starts
        // listening for further playback events.
        switchCurrentBtnAnim();
        // 添加监听器
        AudioPlayer.getInstance().addOnPlayEventListener(this);

        MobclickAgent.onResume(this);        //统计时长

        LogManager.get().onResume(this);
    }

    @Override
    protected void onPause() {
        // The listener is removed first, so a paused screen gets no playback callbacks until
        // onResume adds it back.
        AudioPlayer.getInstance().removeOnPlayEventListener(this);

        MobclickAgent.onPause(this);        //统计时长

        LogManager.get().onPause();

        super.onPause();
    }

    @Override
    public void onAudioStart() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioPause() {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioChange(KSong song) {
        switchCurrentBtnAnim();
    }

    @Override
    public void onAudioProgerss(long current, long duration) {

    }

    @Override
    public void onAudioBufferingUpdate(int percent) {

    }

    /**
     * Syncs the now-playing item with the player: hidden when there is no current song, shown
     * otherwise, and, when its icon is an AnimationDrawable, animated only while playing; any
     * other icon type is left unchanged.
     */
    private void switchCurrentBtnAnim() {
        if (currentPlayMenu == null) {
            return;
        }

        boolean playing = AudioPlayer.getInstance().isPlaying();
        KSong song = AudioPlayer.getInstance().getCurrentMusic();
        if (song == null) {
            if (currentPlayMenu.isVisible()) {
                currentPlayMenu.setVisible(false);
            }
            return;
        }

        if (!currentPlayMenu.isVisible()) {
            currentPlayMenu.setVisible(true);
        }

        Drawable icon = currentPlayMenu.getIcon();
        if (icon == null) {
            return;
        }

        if (icon instanceof AnimationDrawable) {
            AnimationDrawable drawable = (AnimationDrawable) icon;
            if (playing) {
                if (!drawable.isRunning()) {
                    drawable.start();
                }
            } else {
                if (drawable.isRunning()) {
                    drawable.stop();
                }
            }
        }
    }

    /**
     * The getIntentBundle* helpers read the saved-state bundle when it is non-null and the launch
     * intent otherwise. The default d applies on the intent path, and for int, long and boolean on
     * the bundle path too; the other bundle reads use Bundle's own defaults.
     */
    protected String getIntentBundleString(Bundle b, String key) {
        // With no intent this returns an empty string, while a missing key on either path gives
        // null.
        if (b == null) {
            Intent intent = getIntent();
            if (intent != null) {
                return intent.getStringExtra(key);
            } else {
                return "";
            }
        } else {
            return b.getString(key);
        }
    }

    protected int getIntentBundleInt(Bundle b, String key, int d) {
        if (b == null) {
            Intent intent = getIntent();
            if (intent != null) {
                return intent.getIntExtra(key, d);
            } else {
                return d;
            }
        } else {
            return b.getInt(key, d);
        }
    }

    /**
     * d is unboxed, so a null d throws NullPointerException.
     */
    protected Long getIntentBundleLong(Bundle b, String key, Long d) {
        if (b == null) {
            Intent intent = getIntent();
            if (intent != null) {
                return intent.getLongExtra(key, d);
            } else {
                return d;
            }
        } else {
            return b.getLong(key, d);
        }
    }

    protected boolean getIntentBundleBoolean(Bundle b, String key, boolean d) {
        if (b == null) {
            Intent intent = getIntent();
            if (intent != null) {
                return intent.getBooleanExtra(key, d);
            } else {
                return d;
            }
        } else {
            return b.getBoolean(key, d);
        }
    }

    /**
     * The result is cast to T unchecked, so a stored value of another Parcelable type fails where
     * the caller assigns it.
     */
    protected <T extends Parcelable> T getIntentBundleParcelable(Bundle b, String key) {
        if (b == null) {
            Intent intent = getIntent();
            if (intent != null) {
                return intent.getParcelableExtra(key);
            } else {
                return null;
            }
        } else {
            return b.getParcelable(key);
        }
    }

    /**
     * Same bundle-or-intent choice, for a list of Parcelables.
     */
    protected <T extends Parcelable> ArrayList<T> getParcelableArrayListExtra(Bundle b, String key) {

        if (b == null) {
            return getIntent().getParcelableArrayListExtra(key);
        } else {
            return b.getParcelableArrayList(key);
        }
    }

    /**
     * Acts only when a saved-state bundle is given, and then removes the key from the launch
     * intent, not from that bundle.
     */
    protected void removeIntentBundle(Bundle b, String key) {
        if (b == null) {
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            intent.removeExtra(key);
        }
    }

    /**
     * Starts the target activity with no extras.
     */
    public static void open(Activity from, Class to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
    }

    /**
     * Returns this activity, for callers that need an Activity argument.
     */
    public Activity getActivity() {
        return this;
    }
}
