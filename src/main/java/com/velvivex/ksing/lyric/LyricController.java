/*
 * Keeps one shared controller that remembers the latest lyric and play time and fans both out to
 * every registered LyricRender; a lyric arrives through onLyricChangge, the time through
 * updateByTime.
 */
package com.velvivex.ksing.lyric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the current lyric and the play time to the registered lyric views.
 */
public class LyricController implements OnLyricChangeListener {
    private static LyricController sInstance;

    /**
     * Copy-on-write, so a render added or removed during a callback doesn't break the loop and
     * only takes effect from the next call.
     */
    private final List<LyricRender> mRenders = new CopyOnWriteArrayList<>();
    private Lyric mLyric;
    private long mTime;

    public static synchronized LyricController getInstance() {
        if (sInstance == null) {
            sInstance = new LyricController();
        }
        return sInstance;
    }

    protected LyricController() {
    }

    @Override
    public void onLyricChangge(Lyric now) {
        mLyric = now;
        for (LyricRender render : mRenders) {
            render.setLyric(now);
        }
    }

    /**
     * A new render shows the current lyric at the last time at once.
     */
    public void addRender(LyricRender render) {
        // Null and duplicates are ignored, so each render gets every update once.
        if (render == null || mRenders.contains(render)) {
            return;
        }
        mRenders.add(render);
        // A render added before any lyric or time gets null and 0 here.
        render.setLyric(mLyric);
        render.updateTime(mTime, false);
    }

    public void removeRender(LyricRender render) {
        mRenders.remove(render);
    }

    public void clearRender() {
        mRenders.clear();
    }

    public void updateByTime(long time) {
        updateByTime(time, false);
    }

    public void updateByTime(long time, boolean smooth) {
        mTime = time;
        for (LyricRender render : mRenders) {
            render.updateTime(time, smooth);
        }
    }
}
