package com.pocketmusic.songstudio;

/**
 * Stand-in for the karaoke engine's mixing controls (the native engine is not rebuilt): what the toning
 * panel sets on a studio.
 */
public interface SongStudioInterface {

    void setVolume(int track, float volume);

    void setPitch(int pitch);

    void setDelay(long delay, boolean skip);

    void setEffectByName(String name);

    void setSkipTime(long time);

    interface OnPitchChangeListener {
        void OnChange(int delta);
    }
}
