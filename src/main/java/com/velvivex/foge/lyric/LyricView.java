package com.velvivex.foge.lyric;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/**
 * The hymn player's LRCX lyric: the scrolling karaoke lyric, whose current line can be shared.
 */
public class LyricView extends com.velvivex.ksing.view.LyricView implements LyricRender {

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentLineIndex() {
        return mCurrentLine;
    }

    /**
     * The line being sung, "" before the first line or without a lyric.
     */
    public String getCurrentSentenceContent() {
        List<LyricHelper.LyricSentence> sentences = getAllRealSentences();
        return sentences == null || mCurrentLine < 0 ? "" : sentences.get(mCurrentLine).getContent();
    }
}
