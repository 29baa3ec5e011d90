/*
 * Shows a floating mini player for the playlist's selected track, with a circular per-mille
 * progress ring and a play/pause icon that both follow MediaPlayerService. Construction inflates
 * the layout and binds to the service. onServiceConnected starts a main-looper timer that
 * refreshes progress and the icon every 500 ms. A receiver registered on attach restarts the timer
 * and the titles on a new-song broadcast, stops it on an error, and hides the view on close.
 * Detaching unbinds, unregisters, stops the timer and nulls mContext, which onAttachedToWindow
 * uses as the sign to bind again.
 */
package com.velvivex.foge.vendor.media;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivex.base.bean.KTopic;
import com.velvivex.foge.R;
import com.velvivex.foge.vendor.player.PlayerActivity;
import com.velvivex.ksing.KShareApplication;
import com.velvivex.ksing.player.Playlist;
import com.velvivex.ksing.view.DonutProgress;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 浮层播放器
 */
public class FloatIjkPlayer extends LinearLayout implements View.OnClickListener {
	/**
	 * Set in the constructor and nulled on detach; a null value on attach means the view was
	 * detached before and must bind again.
	 */
	private Context mContext;
	private View view;
	private KTopic mWeiBo;
	private String TAG = FloatIjkPlayer.class.getName();

	private static final int FLOATIJK_MESSAGE_SHOW_PROGRESS = 1; // 计时器标识符
	private AnimationDrawable animationDrawable; // 播放音频的动画
	private DonutProgress circleProgressBar;
	/**
	 * Stays null until onServiceConnected runs; the timer and doPauseResume check it before use.
	 */
	private MediaPlayerService mediaPlayerService;

	public FloatIjkPlayer(Context context) {
		super(context);
		initVideoView(context);
	}

	public FloatIjkPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public FloatIjkPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		this.mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.float_ijkplayer, this);
		mWeiBo = KShareApplication.getInstance().getPlaylist().getSelectedTrack();
		// With no selected track the whole layout is hidden until a new-song broadcast makes it
		// visible.
		view.setVisibility(mWeiBo == null ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.play_close).setOnClickListener(this);
		view.findViewById(R.id.play_button).setOnClickListener(this);
		view.findViewById(R.id.layout).setOnClickListener(this);
		animationDrawable = ((AnimationDrawable) ((ImageView) view.findViewById(R.id.song_level_animation))
				.getDrawable());
		circleProgressBar = (DonutProgress) view.findViewById(R.id.progressBar);
		circleProgressBar.setMax(1000); // 千分比
		// 绑定服务
		Intent intent = new Intent(mContext, MediaPlayerService.class);
		// Binding is asynchronous, so the service and the first progress tick only arrive later in
		// onServiceConnected.
		mContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		// 初始设置界面
		if (mWeiBo != null) {
			((TextView) findViewById(R.id.song_name)).setText(mWeiBo.getkTopicContent().getName());
			((TextView) findViewById(R.id.singer_name)).setText(mWeiBo.getNickname());
		}
	}

	@Override protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.v(TAG, "onAttachedToWindow");
		// 重新附加时恢复上下文并重新绑定服务
		if (mContext == null) {
			mContext = getContext();
			mWeiBo = KShareApplication.getInstance().getPlaylist().getSelectedTrack();
			mContext.bindService(new Intent(mContext, MediaPlayerService.class), serviceConnection,
					Context.BIND_AUTO_CREATE);
		}
		// A new receiver is created and registered on every attach and unregistered on every
		// detach, so only one is live at a time.
		mBroadcastReceiver = new Receiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("floatijkplayer_set_song_message");
		intentFilter.addAction("float_player_close");
		intentFilter.addAction("ijk_videoview_error");
		if (mBroadcastReceiver != null && mContext != null) {
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	@Override protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.v(TAG, "onDetachedFromWindow");
		if (mBroadcastReceiver != null && mContext != null) {
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
		// 解绑服务
		unbindService();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// These fields are cleared last because unregisterReceiver above still needs mContext.
		mContext = null;
		mWeiBo = null;
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.play_button:
				doPauseResume();
				break;
			case R.id.play_close:
				mContext.sendBroadcast(new Intent("float_player_close"));
				mContext.sendBroadcast(new Intent("com.banshenggua.finish"));
				if (animationDrawable != null && animationDrawable.isRunning()) { // 停止动画
					animationDrawable.stop();
				}
				// 开一条新线程在后台做释放
				new Thread(new Runnable() {
					@Override public void run() {
						// Release runs off the main thread while the playlist is cleared and the
						// view hidden at once.
						mediaPlayerService.mediaRelease();
					}
				}).start();
				KShareApplication.getInstance().getPlaylist().removeAll(); // 清空列表
				handler.removeCallbacksAndMessages(null);
				view.setVisibility(View.GONE);
				break;
			case R.id.layout:
				PlayerActivity.launch(mContext, mWeiBo);
				break;
		}
	}

	private void doPauseResume() {
		// 服务尚未绑定时无法控制播放
		if (mediaPlayerService == null) {
			return;
		}
		// A missing player counts as not playing, so the button calls start. The background shows
		// the icon for the next action, pause while playing.
		if (mediaPlayerService.getMediaPlayer() == null ||
				!mediaPlayerService.getMediaPlayer().isPlaying()) {

			mediaPlayerService.start();
			circleProgressBar.setBackgroundResource(R.drawable.float_ijkplayer_pause);
			// 开始音频动画
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		} else {
			mediaPlayerService.pause();
			circleProgressBar.setBackgroundResource(R.drawable.float_ijkplayer_play);
			// 停止音频动画
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	private void updatePausePlay() {
		// Runs on every tick, so the icon and animation match the real player state within 500 ms,
		// even if playback changed elsewhere.
		if (mediaPlayerService.getMediaPlayer() == null || !mediaPlayerService.getMediaPlayer().isPlaying()) {
			circleProgressBar.setBackgroundResource(R.drawable.float_ijkplayer_play);
			// 停止音频动画
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		} else {
			circleProgressBar.setBackgroundResource(R.drawable.float_ijkplayer_pause);
			// 开始音频动画
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}

	private void setProgress() {
		IMediaPlayer mediaPlayer = mediaPlayerService.getMediaPlayer();
		if (mediaPlayer != null) {
			long position = mediaPlayer.getCurrentPosition();
			long duration = mediaPlayer.getDuration();
			if (circleProgressBar != null) {
				if (duration > 0) {
					// use long to avoid overflow
					long pos = 1000L * position / duration;
					circleProgressBar.setProgress((int) pos); // 千分比
				}
			}
		}
	}

	/**
	 * Bound to the main looper because ticks touch views. Every tick posts the next one, so the
	 * chain runs until removeMessages or removeCallbacksAndMessages drops the pending message, or
	 * the service is null.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override public void handleMessage(Message msg) {
			switch (msg.what) {
				case FLOATIJK_MESSAGE_SHOW_PROGRESS:
					if (mediaPlayerService == null) {
						break;
					}
					setProgress();
					// The next tick is queued before the icon is updated, so the chain keeps going
					// whatever updatePausePlay does.
					msg = obtainMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);
					sendMessageDelayed(msg, 500);
					updatePausePlay();
					break;
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver;

	/**
	 * Handles the three actions registered in onAttachedToWindow. The close broadcast this view
	 * sends from onClick also reaches it here.
	 */
	public class Receiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("floatijkplayer_set_song_message".equals(action)) {
				// Pending ticks are removed before the timer is started, so there is never a second
				// chain of ticks.
				if (view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				}
				handler.removeMessages(FLOATIJK_MESSAGE_SHOW_PROGRESS);
				handler.sendEmptyMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);
				// 从播放列表中取值；进行UI布局设置
				Playlist playlist = KShareApplication.getInstance().getPlaylist();
				mWeiBo = playlist.getSelectedTrack();
				if (mWeiBo != null) {
					((TextView) findViewById(R.id.song_name)).setText(mWeiBo.getkTopicContent().getName());
					((TextView) findViewById(R.id.singer_name)).setText(mWeiBo.getNickname());
				}
				// 设置原始进度
				circleProgressBar.setProgress(0);
			}
			if ("ijk_videoview_error".equals(action)) { // 播放错误
				// An error stops the timer but keeps the view visible, so the ring stays at its
				// last value.
				handler.removeMessages(FLOATIJK_MESSAGE_SHOW_PROGRESS);
			}
			if ("float_player_close".equals(action)) { // 关闭浮层播放器
				handler.removeCallbacksAndMessages(null);
				view.setVisibility(View.GONE);
			}
		}
	}

	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected:");
			MediaPlayerService.MediaBinder binder = (MediaPlayerService.MediaBinder) service;
			mediaPlayerService = binder.getService();
			// 启动进度计时器
			if (mWeiBo != null) {
				// The timer only starts here if a track was already selected. Otherwise the first
				// new-song broadcast starts it.
				handler.removeMessages(FLOATIJK_MESSAGE_SHOW_PROGRESS);
				handler.sendEmptyMessage(FLOATIJK_MESSAGE_SHOW_PROGRESS);
			}
		}

		@Override public void onServiceDisconnected(ComponentName name) {
			// Only logs. mediaPlayerService keeps its old reference.
			Log.d(TAG, "onServiceDisconnected:");
		}
	};

	public void unbindService() {
		try {
			// Uses getContext() rather than mContext, so it still works after mContext is nulled.
			// Android throws IllegalArgumentException when unbinding a connection that is not
			// bound; the catch prints it, so a repeated unbind does not crash detach.
			getContext().unbindService(serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
