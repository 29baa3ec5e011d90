/*
 * Keeps one process-wide MediaSessionCompat, created from the audio service, and routes its
 * transport controls to the AudioPlayer singleton. updatePlaybackState publishes the play or pause
 * state with the current position. updateMetaData publishes title, singer and album art once Glide
 * has loaded the cover bitmap. init must run before the update methods, because the session is
 * created there.
 */
package com.velvivex.foge.service;

import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velvivex.base.bean.KSong;
import com.velvivex.base.utils.LogUtil;

import java.lang.ref.WeakReference;

public class MediaSessionManager {
    /**
     * The same set of supported actions is advertised with every playback state.
     */
    private static final long MEDIA_SESSION_ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO;
    private static final String TAG = "MediaSessionManager";
    private AudioPlayerService playService;
    private MediaSessionCompat mediaSession;
    private MediaSessionCompat.Callback callback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            // Play and pause both go to playPause(), which toggles, so each only calls it when
            // the current state differs from the command that arrived.
            if (!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().isPreparing()) {
                AudioPlayer.getInstance().playPause();
            }
        }

        @Override
        public void onPause() {
            if (AudioPlayer.getInstance().isPlaying() || AudioPlayer.getInstance().isPreparing()) {
                AudioPlayer.getInstance().playPause();
            }
        }

        @Override
        public void onSkipToNext() {
            // Track navigation is left entirely to AudioPlayer.
            AudioPlayer.getInstance().next();
        }

        @Override
        public void onSkipToPrevious() {
            AudioPlayer.getInstance().prev();
        }

        @Override
        public void onStop() {
            AudioPlayer.getInstance().stop();
        }

        @Override
        public void onSeekTo(long pos) {
            AudioPlayer.getInstance().seekTo(pos);
        }

    };

    private MediaSessionManager() {
    }

    public static MediaSessionManager get() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class is loaded only on the first get(), so the instance is created lazily and
     * once, guarded by class initialization.
     */
    private static class SingletonHolder {
        private static MediaSessionManager instance = new MediaSessionManager();
    }

    public void init(AudioPlayerService service) {
        this.playService = service;
        setupMediaSession();
    }

    private void setupMediaSession() {
        try {
            mediaSession = new MediaSessionCompat(playService, TAG);
            // Asks to receive hardware media buttons and transport controls through the callback
            // above.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(callback);
            mediaSession.setActive(true);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public void updatePlaybackState() {
        try {
            int state = PlaybackStateCompat.STATE_PLAYING;
            // PREPARING counts as playing, and every other state is reported as paused.
            if (!AudioPlayer.getInstance().isPlaying() && !AudioPlayer.getInstance().isPreparing()) {
                state = PlaybackStateCompat.STATE_PAUSED;
            }
            if (mediaSession != null) {
                mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(MEDIA_SESSION_ACTIONS)
                        .setState(state, AudioPlayer.getInstance().getCurrentPosition(), 1.0f).build());
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /**
     * A null song clears the metadata, which needs init to have run first. For a real song nothing
     * is published until the cover loads, and a song with no cover URL leaves the previous
     * metadata in place.
     */
    public void updateMetaData(KSong kSong) {
        if (kSong == null) {
            mediaSession.setMetadata(null);
            return;
        }

        try {
            MediaSimpleTarget simpleTarget = new MediaSimpleTarget(kSong, mediaSession);
            if (playService != null && !TextUtils.isEmpty(kSong.getAlbum_cover())) {
                Glide.with(playService).asBitmap().load(kSong.getAlbum_cover()).into(simpleTarget);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Holds the song and session only weakly while the image loads. If either has been collected
     * by the time the bitmap arrives, the callback does nothing.
     */
    private static class MediaSimpleTarget extends SimpleTarget<Bitmap> {
        private final WeakReference<KSong> weakReferenceActivity;
        private final WeakReference<MediaSessionCompat> mediaSessionCompatWeakReference;

        public MediaSimpleTarget(KSong kSong, MediaSessionCompat mediaSessionCompat) {
            weakReferenceActivity = new WeakReference<KSong>(kSong);
            mediaSessionCompatWeakReference = new WeakReference<MediaSessionCompat>(mediaSessionCompat);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            KSong kSong = weakReferenceActivity.get();
            MediaSessionCompat mediaSession = mediaSessionCompatWeakReference.get();

            // Rejects recycled bitmaps and bitmaps with no config before handing one to the
            // session.
            if (kSong != null && mediaSession != null && resource != null && !resource.isRecycled() && resource.getConfig() != null) {
                try {
                    // The singer fills the artist, album and album-artist keys.
                    mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, kSong.getName())
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, kSong.getSinger())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, kSong.getSinger())
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, kSong.getSinger())
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, resource).build());
                } catch (Exception e) {
                    LogUtil.exception(e);
                }
            }
        }
    }
}
