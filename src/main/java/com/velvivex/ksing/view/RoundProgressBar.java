/*
 * Draws a ring in the top-left square of the view, a faint full circle with the progress arc over
 * it from twelve o'clock clockwise, and the whole percent centred inside when mShowText is set.
 */
package com.velvivex.ksing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise with the progress, the percent written inside.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    protected boolean mShowText = true;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // At least 1, so the divisions in onDraw never divide by zero.
        mMax = Math.max(1, max);
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Kept within 0..mMax.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the square, but at least 2 px; the oval is inset by half a
        // stroke so the ring stays inside.
        float stroke = Math.max(2, size / 12);
        mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x55FFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(0xFFFE466E);
        // The sweep is the share of 360 degrees; e.g. 25 of 100 gives 90.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        if (mShowText) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(size / 4);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setColor(0xFFFFFFFF);
            // Integer division rounds down; e.g. 1 of 3 shows 33%. The baseline shift centres the
            // text vertically.
            canvas.drawText(mProgress * 100 / mMax + "%", size / 2, size / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
