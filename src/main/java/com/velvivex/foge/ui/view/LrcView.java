package com.velvivex.foge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.foge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's full LRC lyric: the line being sung sits highlighted in the middle, the others above
 * and below it. Tapping a line hands its start time to the OnPlayClickListener, which seeks there.
 */
public class LrcView extends View {

    private List<LrcEntry> mLrcEntryList = new ArrayList<>();
    /**
     * Index into mLrcEntryList; loadLrc resets it to 0, so it stays in range for a newly loaded
     * list.
     */
    private int mCurrentLine;
    private final TextPaint mNormalPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCurrentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private final GestureDetector mGestureDetector;
    private OnPlayClickListener mOnPlayClickListener;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = DisplayUtil.dp2px(context, 16.0F);
        mNormalPaint.setTextSize(textSize);
        mNormalPaint.setTextAlign(Paint.Align.CENTER);
        mNormalPaint.setColor(Color.argb(0xB3, 0xFF, 0xFF, 0xFF));
        mCurrentPaint.setTextSize(textSize);
        mCurrentPaint.setTextAlign(Paint.Align.CENTER);
        mCurrentPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // Row pitch is 2.5 × the text size, e.g. 40 px text gives 100 px between rows; onDraw and
        // getLineAt both depend on it.
        mLineHeight = textSize * 2.5f;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event only while there is a lyric and a listener lets touches
                // fall through to super.onTouchEvent when there is nothing to seek.
                return hasLrc() && mOnPlayClickListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int line = getLineAt(e.getY());
                // A tap off every line gives -1 and is ignored; otherwise the current line changes
                // only if the listener accepts the seek, and it changes at once rather than at the
                // next updateTime.
                if (line >= 0 && mOnPlayClickListener.onPlayClick(mLrcEntryList.get(line).getTime())) {
                    mCurrentLine = line;
                    invalidate();
                }
                return true;
            }
        });
    }

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        mOnPlayClickListener = listener;
    }

    /**
     * Parses the LRC text, shows it from its first line and then tells the listener.
     */
    public void loadLrc(String lrcText, OnLyricLoadListener listener) {
        mLrcEntryList = LrcEntry.parseLrc(lrcText);
        mCurrentLine = 0;
        invalidate();
        if (listener != null) {
            listener.onLoadFinish();
        }
    }

    public boolean hasLrc() {
        return !mLrcEntryList.isEmpty();
    }

    /**
     * Makes the line sung at this time (ms) the current one: the last line that starts at or
     * before it, or the first line before the lyric starts.
     */
    public void updateTime(long time) {
        int line = 0;
        for (int i = 0; i < mLrcEntryList.size() && mLrcEntryList.get(i).getTime() <= time; i++) {
            line = i;
        }
        // Redraws only when the line changes.
        if (line != mCurrentLine) {
            mCurrentLine = line;
            invalidate();
        }
    }

    public String getCurrentLineContent() {
        return hasLrc() ? mLrcEntryList.get(mCurrentLine).getText() : null;
    }

    public List<LrcEntry> getLyricSentences() {
        return mLrcEntryList;
    }

    public int getCurrentLineIndex() {
        return mCurrentLine;
    }

    /**
     * The line drawn at this height, or -1 where there is none.
     */
    private int getLineAt(float y) {
        int line = mCurrentLine + Math.round((y - getHeight() / 2f) / mLineHeight);
        return line >= 0 && line < mLrcEntryList.size() ? line : -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to plain View handling when the detector does not take the event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + width / 2f;
        for (int i = 0; i < mLrcEntryList.size(); i++) {
            float y = getHeight() / 2f + (i - mCurrentLine) * mLineHeight;
            // Lines more than one row past the top or bottom are skipped; the one row of slack
            // still draws lines that are only partly visible.
            if (y < -mLineHeight || y > getHeight() + mLineHeight) {
                continue;
            }
            TextPaint paint = i == mCurrentLine ? mCurrentPaint : mNormalPaint;
            // Long lines are cut with an ellipsis at the padded width rather than wrapped, so
            // every entry stays one row tall and the row geometry holds.
            CharSequence text = TextUtils.ellipsize(mLrcEntryList.get(i).getText(), paint, width, TextUtils.TruncateAt.END);
            // ascent is negative, so subtracting (ascent + descent) / 2 moves the baseline down by
            // half the glyph height and centres the text on y.
            canvas.drawText(text, 0, text.length(), x, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    public interface OnPlayClickListener {
        boolean onPlayClick(long time);
    }

    public interface OnLyricLoadListener {
        void onLoadFinish();
    }
}
