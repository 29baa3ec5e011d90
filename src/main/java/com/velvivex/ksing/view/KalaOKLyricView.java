package com.velvivex.ksing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Two-line karaoke lyric: the line being sung and the next one take turns in the two rows.
 */
public class KalaOKLyricView extends LyricView {

    public KalaOKLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVisibleLines = 2;
        mCanTouch = false;
    }

    /**
     * @param size text size in px
     */
    public void changeLyricTextSize(float size) {
        setLyricTextSize(size);
    }
}
