package com.velvivex.ksing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.velvivex.ksing.lyric.LyricHelper;

import java.util.List;

/**
 * The scrolling lyric of the score details: rows 50dp high, and it tells which line is current
 * and how many rows the lines up to it take.
 */
public class LyricViewForScore extends LyricView {
    private LineChangeListener mLineChangeListener;
    private DragListener mDragListener;
    private int mSliceTime;

    public LyricViewForScore(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRowHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
    }

    public void setCanTouch(boolean canTouch) {
        mCanTouch = canTouch;
    }

    /**
     * Only the lines started within the recorded time (ms) are shown.
     */
    public void setSliceTime(int time) {
        mSliceTime = time;
        invalidate();
    }

    @Override
    protected int lastLine(List<LyricHelper.LyricSentence> list) {
        int line = super.lastLine(list);
        while (mSliceTime > 0 && line > 0 && list.get(line).getTimeStart() >= mSliceTime) {
            line--;
        }
        return line;
    }

    public void setLineChangeListener(LineChangeListener listener) {
        mLineChangeListener = listener;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    protected void onLineChanged(int currLine, int lastLine) {
        List<LyricHelper.LyricSentence> list = sentences();
        if (mLineChangeListener != null && list != null && currLine >= 0) {
            LyricHelper.LyricSentence sentence = list.get(currLine);
            mLineChangeListener.onLineChanged(currLine, lastLine,
                    sentence.getFirstRow() + sentence.getRows().size(), sentence.getFirstRow());
        }
    }

    @Override
    protected void onDragStateChanged(boolean draging) {
        if (mDragListener != null) {
            if (draging) {
                mDragListener.onDragStart();
            } else {
                mDragListener.onDragEnd();
            }
        }
    }

    public interface LineChangeListener {
        /**
         * @param wrapCurr rows of the lines up to and with the current one
         * @param wrapLast rows of the lines before the current one
         */
        void onLineChanged(int currLine, int lastLine, int wrapCurr, int wrapLast);
    }

    public interface DragListener {
        void onDragStart();

        void onDragEnd();
    }
}
