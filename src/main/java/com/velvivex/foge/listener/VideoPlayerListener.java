package com.velvivex.foge.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * YZPlayerView 的播放器回调: one listener for the player's prepared, info, seek, buffering and error events.
 */
public interface VideoPlayerListener extends IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener {
}
