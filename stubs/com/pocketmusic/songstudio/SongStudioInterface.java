package com.pocketmusic.songstudio;

/**
 * Plain stand-in for the karaoke engine (a native engine, not rebuilt): the settings that the recording studio
 * (com.velvivex.songstudio.SongStudio) and the post-production studios (BaseSongStudio) share. The stand-ins mix no
 * sound, so a setting changes no output.
 */
public interface SongStudioInterface {

    /**
     * track 0 is the accompaniment, 1 the voice; volume from 0 to 1.
     */
    void setVolume(int track, float volume);

    /**
     * Key shift in semitones.
     */
    void setPitch(int pitch);

    void setDelay(long delayMs, boolean immediately);

    void setEffectByName(String effectId);

    void setSkipTime(long skipMs);

    interface OnPitchChangeListener {
        void OnChange(int delta);
    }
}
