package com.velvivex.foge.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The horizontal timeline of the sermon recorder. It keeps its scroll position in pixels, so the
 * screen can scrollTo a time; reports every scroll as the distance from the offset that puts time
 * zero under the centre line; and, when not recording, keeps the scroll between that offset and the
 * end of what has been recorded (setMaxWidth).
 */
public class QuickRecycleView extends RecyclerView {

    private float mFlingScale = 1f;
    private int mOffset;
    private int mScrollX;
    private int mMaxWidth;
    private boolean mRecording;
    private boolean mEnableScroll = true;
    private RecyclerScrollChangeListener mRecyclerScrollListener;

    public QuickRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setflingScale(float flingScale) {
        mFlingScale = flingScale;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void scrollToOffset() {
        scrollTo(mOffset, 0);
    }

    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }

    public void setEnableScoll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    public void setRecyclerScrollListener(RecyclerScrollChangeListener listener) {
        mRecyclerScrollListener = listener;
    }

    /**
     * RecyclerView has no absolute scroll; this one scrolls by the distance to x.
     */
    @Override
    public void scrollTo(int x, int y) {
        scrollBy(x - mScrollX, 0);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * mFlingScale), (int) (velocityY * mFlingScale));
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        mScrollX += dx;
        if (!mRecording && mMaxWidth > 0 && (mScrollX > mMaxWidth || mScrollX < mOffset)) {
            stopScroll();
            scrollBy(Math.max(mOffset, Math.min(mScrollX, mMaxWidth)) - mScrollX, 0);
            return;
        }
        if (mRecyclerScrollListener != null) {
            mRecyclerScrollListener.ScrollChange(mScrollX - mOffset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mEnableScroll && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mEnableScroll && super.onTouchEvent(e);
    }

    public interface RecyclerScrollChangeListener {
        void ScrollChange(int x);
    }
}
