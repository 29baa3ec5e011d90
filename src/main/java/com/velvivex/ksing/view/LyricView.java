/*
 * Draws a lyric as rows centred between the margins and colours the current line's sung
 * characters, driven by updateTime calls from outside. updateTime stores a time stamp and picks
 * the current line through the Lyric. onDraw extends that time while smooth updates run and draws
 * rows relative to the focused line. The row layout is built lazily by sentences() and cached in
 * mSentences; a new lyric, new margins, a new text size or a size change drop it so the next draw
 * rebuilds it at the current width. In the wrapped mode, lineAt uses the same geometry as onDraw
 * to turn a tap or a released drag into a seekTo on the callback.
 */
package com.velvivex.ksing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvivex.ksing.lyric.Lyric;
import com.velvivex.ksing.lyric.LyricHelper;
import com.velvivex.ksing.lyric.LyricRender;

import java.util.List;

/**
 * Scrolling lyric: the current line in the middle, its words coloured as they are sung. A tap on a
 * line plays from it; so does dragging the lines up or down and letting go, for the line in the
 * middle. Subclasses show a fixed number of lines instead (mVisibleLines).
 */
public class LyricView extends View implements LyricRender {
    /**
     * With smooth updates the time runs on by itself at most this long after the last update.
     */
    private static final long SMOOTH_LIMIT = 1000;

    /**
     * Shared by every draw step; text size and scale X are set again before measuring, because
     * drawText squeezes wide rows by changing the scale.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ARGB colours: unsung rows, the current line before it is sung, and the overlay for the sung
     * part.
     */
    protected int mTextColor = 0x99FFFFFF;
    protected int mCurrentColor = Color.WHITE;
    protected int mSungColor = 0xFFFE466E;
    /**
     * Starts at 18sp converted to pixels; the row height starts at twice that, and a subclass may
     * set it taller.
     */
    protected float mTextSize;
    protected float mRowHeight;
    /**
     * 0: as many rows as fit, lines wrapped; otherwise that many lines, one row each.
     */
    protected int mVisibleLines = 0;
    /**
     * When false, onTouchEvent hands every event to View's own handling.
     */
    protected boolean mCanTouch = true;

    protected Lyric mLyric;
    /**
     * Cached layout of the lyric; stays null until sentences() runs with a lyric set.
     */
    private List<LyricHelper.LyricSentence> mSentences;
    /**
     * Stays -1 until the first updateTime that finds a line, and is -1 again with no lyric.
     */
    protected int mCurrentLine = -1;
    /**
     * mTime is the last reported play time and mTimeAt the uptime when it was reported;
     * currentTime extends one from the other.
     */
    private long mTime;
    private long mTimeAt;
    private boolean mSmooth;
    private boolean mPlaying = true;
    /**
     * A negative value leaves that end of the shown range open.
     */
    private int mStartLine = -1;
    private int mEndLine = -1;
    private int mMarginLeft;
    private int mMarginRight;
    private String mError;
    private int mCountdown;
    private long mTotalTime;
    private Drawable mMeDrawable;
    private Drawable mOtherDrawable;
    private SeekToCallback mSeekToCallback;
    private View mSeekToolBar;
    /**
     * The tool bar's visibility saved when a drag starts, put back when it ends.
     */
    private int mSeekToolBarVisibility;
    private boolean mDraging;
    /**
     * Y of ACTION_DOWN; the drag offset is always measured from it, not step by step.
     */
    private float mDownY;
    /**
     * Vertical shift added to the middle of the view while dragging; both onDraw and lineAt use
     * it.
     */
    private float mDragOffset;
    private final int mTouchSlop;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mRowHeight = mTextSize * 2;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setLyric(Lyric lyric) {
        mLyric = lyric;
        mSentences = null;
        mCurrentLine = -1;
        postInvalidate();
    }

    @Override
    public void updateTime(long time, boolean smooth) {
        // Time and uptime are stored together so that currentTime measures how long ago this call
        // was.
        mTime = time;
        mTimeAt = SystemClock.uptimeMillis();
        mSmooth = smooth;
        // With no lyric the current line becomes -1.
        int line = mLyric == null ? -1 : mLyric.getSentenceIndex(time);
        // onLineChanged runs only when the index changes, and gets the old index read before it is
        // overwritten.
        if (line != mCurrentLine) {
            int last = mCurrentLine;
            mCurrentLine = line;
            onLineChanged(line, last);
        }
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    protected void onLineChanged(int currLine, int lastLine) {
    }

    protected void onDragStateChanged(boolean draging) {
    }

    @Override
    public void setSeekToCallback(SeekToCallback callback) {
        mSeekToCallback = callback;
    }

    @Override
    public void attachChrusDrawableMe(Drawable drawable) {
        mMeDrawable = drawable;
        postInvalidate();
    }

    @Override
    public void attachChrusDrawableOther(Drawable drawable) {
        mOtherDrawable = drawable;
        postInvalidate();
    }

    @Override
    public List<LyricHelper.LyricSentence> getAllRealSentences() {
        return sentences();
    }

    /**
     * Lays out once and caches: in wrapped mode the width is the view width minus both margins, in
     * fixed-lines mode 0 is passed so each line is one row. The text size is set first so the
     * layout measures with the size used for drawing.
     */
    protected List<LyricHelper.LyricSentence> sentences() {
        Lyric lyric = mLyric;
        if (mSentences == null && lyric != null) {
            mPaint.setTextSize(mTextSize);
            mSentences = LyricHelper.layout(lyric, mPaint, mVisibleLines == 0 ? getWidth() - mMarginLeft - mMarginRight : 0);
        }
        return mSentences;
    }

    /**
     * Only lines startLine..endLine are shown; -1 leaves that end open.
     */
    public void resetLyci(int startLine, int endLine) {
        mStartLine = startLine;
        mEndLine = endLine;
        postInvalidate();
    }

    protected int firstLine(List<LyricHelper.LyricSentence> list) {
        // Clamped to the last index; e.g. mStartLine 10 with 6 sentences gives 5.
        return mStartLine >= 0 ? Math.min(mStartLine, list.size() - 1) : 0;
    }

    protected int lastLine(List<LyricHelper.LyricSentence> list) {
        return mEndLine >= 0 ? Math.min(mEndLine, list.size() - 1) : list.size() - 1;
    }

    /**
     * Room left and right of the text, where the chorus faces go.
     */
    public void setMargins(int left, int right) {
        mMarginLeft = left;
        mMarginRight = right;
        // The margins change the wrap width, so the cached layout is dropped.
        mSentences = null;
        postInvalidate();
    }

    protected void setLyricTextSize(float size) {
        mTextSize = size;
        // The row height never shrinks; a 50dp row stays 50dp when twice the new size is smaller.
        mRowHeight = Math.max(mRowHeight, size * 2);
        mSentences = null;
        postInvalidate();
    }

    /**
     * Shown while there is no lyric.
     */
    public void setError(String error) {
        mError = error;
        postInvalidate();
    }

    /**
     * Seconds until singing starts, counted down beside the first line; 0 hides it.
     */
    public void setOnstartDrawWordTime(int seconds) {
        // No redraw is requested; the new count shows on the next draw.
        mCountdown = seconds;
    }

    /**
     * A drag never seeks past this time (ms); 0 for no limit.
     */
    public void setTotalTime(long totalTime) {
        mTotalTime = totalTime;
    }

    /**
     * Shown while the lines are dragged.
     */
    public void setSeekToolBar(View seekToolBar) {
        mSeekToolBar = seekToolBar;
    }

    public boolean isDraging() {
        return mDraging;
    }

    public void play() {
        // Restarts the extension from now, so time spent paused isn't added.
        mTimeAt = SystemClock.uptimeMillis();
        mPlaying = true;
        postInvalidate();
    }

    public void pause() {
        // Freezes the extended time into mTime so the drawn position stays where it was at the
        // pause.
        mTime = currentTime();
        mPlaying = false;
    }

    private long currentTime() {
        // The extension is capped at SMOOTH_LIMIT; e.g. mTime 5000 reported 1500 ms ago gives
        // 6000, not 6500.
        return mSmooth && mPlaying ? mTime + Math.min(SystemClock.uptimeMillis() - mTimeAt, SMOOTH_LIMIT) : mTime;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSentences = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set before sentences() so a layout built here measures with this size.
        mPaint.setTextSize(mTextSize);
        List<LyricHelper.LyricSentence> list = sentences();
        // With no lyric only the error text is drawn, centred vertically.
        if (list == null) {
            if (!TextUtils.isEmpty(mError)) {
                drawText(canvas, mError, getHeight() / 2f, mTextColor);
            }
            return;
        }
        long time = currentTime();
        int first = firstLine(list);
        int last = lastLine(list);
        // The current line clamped into first..last; -1 before the first line gives first.
        int focus = Math.max(first, Math.min(mCurrentLine, last));
        float focusY;
        if (mVisibleLines == 0) {
            // Wrapped mode: the focus line's first row sits in the middle of the view, moved by
            // the drag offset.
            focusY = getHeight() / 2f + mDragOffset;
            int focusRow = list.get(focus).getFirstRow();
            for (int i = first; i <= last; i++) {
                LyricHelper.LyricSentence sentence = list.get(i);
                for (int row = 0; row < sentence.getRows().size(); row++) {
                    // Rows are placed by their distance from the focus row; e.g. focus row 4,
                    // sentence first row 6, its row 1: three rows below the middle.
                    float y = focusY + (sentence.getFirstRow() + row - focusRow) * mRowHeight;
                    // Rows more than one row outside the view are skipped.
                    if (y > -mRowHeight && y < getHeight() + mRowHeight) {
                        drawRow(canvas, sentence, row, y, time, i == focus);
                    }
                }
            }
        } else {
            // Fixed-lines mode: a block of mVisibleLines rows centred vertically.
            float top = (getHeight() - mVisibleLines * mRowHeight) / 2f;
            focusY = top + (focus % mVisibleLines + 0.5f) * mRowHeight;
            for (int i = focus; i <= last && i < focus + mVisibleLines; i++) {
                drawRow(canvas, list.get(i), -1, top + (i % mVisibleLines + 0.5f) * mRowHeight, time, i == focus);
            }
        }
        drawFaces(canvas, focusY);
        if (mCountdown > 0) {
            mPaint.setColor(mSungColor);
            // The countdown baseline is half a row above the middle of the focus row, at the left
            // margin.
            canvas.drawText(String.valueOf(mCountdown), mMarginLeft, focusY - mRowHeight / 2, mPaint);
        }
        // Asks for a redraw every frame while time is being extended, so the sung colour moves
        // between updates; this stops when paused or not smooth.
        if (mSmooth && mPlaying) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * @param row the row of a wrapped line, -1 for the whole line in one row
     */
    private void drawRow(Canvas canvas, LyricHelper.LyricSentence sentence, int row, float y, long time, boolean current) {
        // Row -1 draws the whole line as one row.
        String text = row < 0 ? sentence.getContent() : sentence.getRows().get(row);
        // The whole row is drawn in its base colour first; the sung part is drawn over it.
        float x = drawText(canvas, text, y, current ? mCurrentColor : mTextColor);
        if (!current) {
            return;
        }
        // Characters of the earlier rows are taken off the sung length so it counts from this row;
        // e.g. rows of 8 and 6 characters with a sung length of 10.5 leave 2.5 for the second row.
        int before = 0;
        for (int i = 0; i < row; i++) {
            before += sentence.getRows().get(i).length();
        }
        float sung = sentence.getSentence().getSungLength(time) - before;
        if (sung <= 0) {
            return;
        }
        // Whole characters are measured exactly and the part-sung one adds its fraction of its own
        // width; e.g. 2.5 gives two characters plus half of the third.
        int whole = (int) Math.min(sung, text.length());
        float width = mPaint.measureText(text, 0, whole);
        if (whole < text.length()) {
            width += (sung - whole) * mPaint.measureText(text, whole, whole + 1);
        }
        // The clip limits the second pass to the sung width; drawText computes the same x and
        // scale again, so the overlay lines up with the base text, and restore removes the clip.
        canvas.save();
        canvas.clipRect(x, y - mRowHeight / 2, x + width, y + mRowHeight / 2);
        drawText(canvas, text, y, mSungColor);
        canvas.restore();
    }

    /**
     * Draws one row centred between the margins, squeezed when too wide.
     *
     * @return the left of the text
     */
    private float drawText(Canvas canvas, String text, float y, int color) {
        // Room between the margins.
        float room = getWidth() - mMarginLeft - mMarginRight;
        // Reset on each call because an earlier row may have left the paint squeezed.
        mPaint.setTextScaleX(1f);
        float width = mPaint.measureText(text);
        // Too-wide text is squeezed to fit; e.g. room 300 and width 400 give scale 0.75. The room
        // > 0 check keeps a zero or negative scale from being set.
        if (width > room && room > 0) {
            mPaint.setTextScaleX(room / width);
            width = room;
        }
        float x = mMarginLeft + (room - width) / 2;
        mPaint.setColor(color);
        // Moving the baseline by half of ascent + descent puts the middle of the glyphs at y.
        canvas.drawText(text, x, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        return x;
    }

    private void drawFaces(Canvas canvas, float y) {
        // Faces are squares 80% of the row height, centred on the given y.
        int size = (int) (mRowHeight * 0.8f);
        int top = (int) (y - size / 2f);
        if (mMeDrawable != null) {
            // The left face ends at the left margin, but never starts left of 0.
            int left = Math.max(0, mMarginLeft - size);
            mMeDrawable.setBounds(left, top, left + size, top + size);
            mMeDrawable.draw(canvas);
        }
        if (mOtherDrawable != null) {
            // The right face starts at the right margin, or is pulled in so it ends inside the
            // view.
            int left = Math.min(getWidth() - size, getWidth() - mMarginRight);
            mOtherDrawable.setBounds(left, top, left + size, top + size);
            mOtherDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        List<LyricHelper.LyricSentence> list = sentences();
        // Touch works only in wrapped mode, with touch on and a lyric laid out.
        if (!mCanTouch || mVisibleLines != 0 || list == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                // Returning true on down is what makes the move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only once the finger has moved past the touch slop; a smaller move
                // stays a tap.
                if (!mDraging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    setDraging(true);
                }
                if (mDraging) {
                    mDragOffset = event.getY() - mDownY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean draging = mDraging;
                // The line is found before the offset is reset, because lineAt uses mDragOffset:
                // after a drag it is the line in the middle, after a tap the line under the
                // finger.
                int line = lineAt(list, draging ? getHeight() / 2f : event.getY());
                if (draging) {
                    mDragOffset = 0;
                    setDraging(false);
                    invalidate();
                }
                // A cancel only ends the drag; only ACTION_UP seeks.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (!draging) {
                        // performClick runs only for taps.
                        performClick();
                    }
                    if (mSeekToCallback != null) {
                        long time = list.get(line).getTimeStart();
                        // Capped at the total time when one is set.
                        mSeekToCallback.seekTo(mTotalTime > 0 ? Math.min(time, mTotalTime) : time);
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The line drawn at this height.
     */
    private int lineAt(List<LyricHelper.LyricSentence> list, float y) {
        int first = firstLine(list);
        int last = lastLine(list);
        int focus = Math.max(first, Math.min(mCurrentLine, last));
        // Reverses onDraw's row placement; e.g. focus first row 4, y 130 px below the middle, rows
        // of 60 px: round(2.17) = 2, so row 6.
        int row = list.get(focus).getFirstRow() + Math.round((y - getHeight() / 2f - mDragOffset) / mRowHeight);
        int line = first;
        // Walks to the last line whose first row is at or above that row, so heights above or
        // below the lyric give first or last.
        while (line < last && list.get(line + 1).getFirstRow() <= row) {
            line++;
        }
        return line;
    }

    private void setDraging(boolean draging) {
        mDraging = draging;
        if (mSeekToolBar != null) {
            if (draging) {
                // The current visibility is saved before the bar is shown, and put back when the
                // drag ends.
                mSeekToolBarVisibility = mSeekToolBar.getVisibility();
                mSeekToolBar.setVisibility(VISIBLE);
            } else {
                mSeekToolBar.setVisibility(mSeekToolBarVisibility);
            }
        }
        onDragStateChanged(draging);
    }
}
