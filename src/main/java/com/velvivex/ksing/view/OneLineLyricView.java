/*
 * Shows one lyric line at a time through the base view's fixed-lines mode, with firstLine and
 * lastLine cutting the lines to the time range set by resetLyci. Touch is turned off in the base,
 * so this class handles it itself: on ACTION_UP, with a callback and a lyric, it seeks to the
 * start of the line on screen.
 */
package com.velvivex.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvivex.ksing.lyric.LyricHelper;

import java.util.List;

/**
 * One lyric line at a time, limited to the lines of a cut (mStartTime..mEndTime, ms). A tap on it
 * plays from the start of the line shown.
 */
public class OneLineLyricView extends LyricView {
    public long mStartTime;
    /**
     * 0: to the end of the song.
     */
    public long mEndTime;

    public OneLineLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVisibleLines = 1;
        mCanTouch = false;
    }

    private SeekToCallback mSeekToCallback;

    public void setSeekToCallback(SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<LyricHelper.LyricSentence> list = sentences();
        // Without a callback or a lyric, events go to the base handling.
        if (mSeekToCallback == null || list == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The same clamp onDraw uses for its focus, so the seek goes to the line that is
            // drawn.
            int line = Math.max(firstLine(list), Math.min(mCurrentLine, lastLine(list)));
            mSeekToCallback.seekTo((int) list.get(line).getTimeStart());
        }
        // Every event is taken, so the ACTION_UP after the down arrives.
        return true;
    }

    public void resetLyci(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        postInvalidate();
    }

    @Override
    protected int firstLine(List<LyricHelper.LyricSentence> list) {
        int line = 0;
        while (line < list.size() - 1 && list.get(line).getSentence().getTimeEnd() <= mStartTime) {
            line++;
        }
        return line;
    }

    @Override
    protected int lastLine(List<LyricHelper.LyricSentence> list) {
        int line = list.size() - 1;
        while (mEndTime > 0 && line > 0 && list.get(line).getTimeStart() >= mEndTime) {
            line--;
        }
        return line;
    }

    public interface SeekToCallback {
        /**
         * Play from this time (ms).
         */
        void seekTo(int time);
    }
}
