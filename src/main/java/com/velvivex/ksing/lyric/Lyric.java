package com.velvivex.ksing.lyric;

import java.util.List;

/**
 * A parsed lyric: its lines in time order (see LyricHelper.parse).
 */
public class Lyric {
    private final List<Sentence> mSentences;

    public Lyric(List<Sentence> sentences) {
        mSentences = sentences;
    }

    public List<Sentence> getSentences() {
        return mSentences;
    }

    /**
     * Start of the first line.
     */
    public long getTimeStart() {
        return mSentences.get(0).getTimeStart();
    }

    /**
     * The line for a time: the last line that has started by then, or -1 before the first line.
     */
    public int getSentenceIndex(long time) {
        int index = -1;
        for (int i = 0; i < mSentences.size() && mSentences.get(i).getTimeStart() <= time; i++) {
            index = i;
        }
        return index;
    }
}
