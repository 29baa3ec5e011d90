/*
 * Wraps an IjkVideoView in a play/pause button: a click pauses the view when it is playing and
 * starts it otherwise, and the view's status callbacks set the button's selected state. The button
 * therefore follows what the player reports, not what was clicked. The URL from setUrl is only
 * used when play() runs, and onDestroy detaches the callbacks before unbinding.
 */
package com.velvivex.foge.vendor.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvivex.base.bean.enums.MediaType;
import com.velvivex.base.manager.UmengManager;
import com.velvivex.foge.R;

/**
 * 方形音频播放器: the small player laid over an audio topic's cover in the feed, one play/pause button over an
 * IjkVideoView that plays the sound through MediaPlayerService.
 */
public class SquareIjkPlayer extends FrameLayout {

    private IjkVideoView videoView;
    private ImageView playBtn;
    /**
     * Null until setUrl is called; play() returns at once while this is null or empty.
     */
    private String url;

    public SquareIjkPlayer(Context context) {
        super(context);
        initView(context);
    }

    public SquareIjkPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this. Inflating with this as root attaches the layout to this view,
     * so the returned view is this and the lookups search its children.
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.square_ijkplayer, this);
        videoView = view.findViewById(R.id.square_video_view);
        // Marks the view's media as audio before any path or play call reaches it.
        videoView.setmMediaType(MediaType.Audio);
        playBtn = view.findViewById(R.id.square_play_btn);
        playBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is not changed here; it changes only when the status
                // listener below is called.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        videoView.setmOnIjkVideoViewStatusListener(new MediaPlayerService.OnIjkVideoViewStatusListener() {
            @Override
            public void pause() {
                playBtn.setSelected(false);
            }

            @Override
            public void playing() {
                playBtn.setSelected(true);
            }
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLooping(boolean isLoop) {
        videoView.setLooping(isLoop);
    }

    public void setOnServiceConnectedListener(IjkVideoView.OnServiceConnectedListener listener) {
        videoView.setOnServiceConnectedListener(listener);
    }

    public void play() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The broadcast goes out before the new path is set and playback begins; nothing here
        // waits for a reply.
        getContext().sendBroadcast(new Intent("floatijkplayer_set_song_message"));
        videoView.setVideoPath(url);
        videoView.play();
        UmengManager.get().onTopicPlayEvent();
    }

    /**
     * 恢复播放界面状态: the button follows the player this view took over.
     */
    public void continuePlay() {
        playBtn.setSelected(videoView.isPlaying());
    }

    /**
     * Leaves the view; the sound plays on in the service while another view stays bound to it.
     */
    public void onDestroy() {
        // The listener is cleared before unbinding, so a late pause or playing callback no longer
        // touches this button.
        videoView.setmOnIjkVideoViewStatusListener(null);
        videoView.unbindService();
    }
}
