package com.velvivex.foge.vendor.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 媒体播放控制条的接口
 */

public interface IMediaController {

    /**
     * @param enabled whether the controller is enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Show the controller on screen.
     */
    void show();

    /**
     * Show the controller on screen for 'timeout' milliseconds.
     *
     * @param timeout The timeout in milliseconds.
     */
    void show(int timeout);

    /**
     * Remove the controller from the screen.
     */
    void hide();

    /**
     * @return True if the controller is currently showing.
     */
    boolean isShowing();

    /** Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the controller when it is visible.
     */
    void setAnchorView(View view);
    void showOnce(View view);
    /**
     * The player is driven through the platform MediaController.MediaPlayerControl interface, so
     * any class that implements it can be controlled.
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
