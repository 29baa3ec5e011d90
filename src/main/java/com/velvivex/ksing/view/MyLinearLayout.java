package com.velvivex.ksing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Holds the play seek bar and marks on it where the cover picture was taken.
 */
public class MyLinearLayout extends LinearLayout {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCoverX = -1;

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFE466E);
    }

    /**
     * @param position a progress of the seek bar
     */
    public void setCoverPosition(SeekBar seekBar, int position) {
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        mCoverX = seekBar.getLeft() + seekBar.getPaddingLeft()
                + (seekBar.getMax() > 0 ? track * (float) position / seekBar.getMax() : 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mCoverX >= 0) {
            float radius = getHeight() / 6f;
            canvas.drawCircle(mCoverX, radius, radius, mPaint);
        }
    }
}
