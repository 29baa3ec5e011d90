package com.velvivex.ksing.lyric;

import java.util.List;

/**
 * One lyric line: its time span and its words. Every line has at least one word; a plain LRC line
 * gets one word per character, spread evenly over the line.
 */
public class Sentence {
    private final long mTimeStart;
    private final long mTimeEnd;
    private final String mContent;
    private final List<Word> mWords;

    public Sentence(long timeStart, long timeEnd, List<Word> words) {
        mTimeStart = timeStart;
        mTimeEnd = timeEnd;
        mWords = words;
        StringBuilder content = new StringBuilder();
        for (Word word : words) {
            content.append(word.getContent());
        }
        mContent = content.toString();
    }

    public long getTimeStart() {
        return mTimeStart;
    }

    public long getTimeEnd() {
        return mTimeEnd;
    }

    public String getContent() {
        return mContent;
    }

    public List<Word> getWords() {
        return mWords;
    }

    public Word getLastWord() {
        return mWords.isEmpty() ? null : mWords.get(mWords.size() - 1);
    }

    /**
     * How many characters of the line are sung at this time, with the word being sung counted in
     * part: 0 before the line, the whole length after it.
     */
    public float getSungLength(long time) {
        float sung = 0;
        for (Word word : mWords) {
            int length = word.getContent().length();
            if (time >= word.getTimeEnd()) {
                sung += length;
            } else {
                if (time > word.getTimeBegin()) {
                    sung += length * (time - word.getTimeBegin()) / (float) (word.getTimeEnd() - word.getTimeBegin());
                }
                break;
            }
        }
        return sung;
    }

    public static class Word {
        private final long mTimeBegin;
        private final long mTimeEnd;
        private final String mContent;

        public Word(long timeBegin, long timeEnd, String content) {
            mTimeBegin = timeBegin;
            mTimeEnd = Math.max(timeEnd, timeBegin + 1);
            mContent = content;
        }

        public long getTimeBegin() {
            return mTimeBegin;
        }

        public long getTimeEnd() {
            return mTimeEnd;
        }

        public String getContent() {
            return mContent;
        }
    }
}
