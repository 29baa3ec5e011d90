package com.velvivex.ksing.lyric;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the lyric formats the server sends and lays lines out for the lyric views.
 * <p>
 * LRC: lines "[mm:ss.xx]text"; a line may carry several time tags, tags that are not times
 * ([ti:..], [ar:..]) are skipped. LRCX is LRC with the time of each word: "[00:12.00]<00:12.00>Amazing
 * <00:12.80>grace<00:13.90>", each word starting at the tag before it; a tag with no text after it
 * ends the last word. A line with no text ends the line before it. Without an end, a line lasts
 * until the next one, the last one {@link #LAST_LINE_TIME} ms.
 */
public class LyricHelper {
    public static final long LAST_LINE_TIME = 5000;

    private static final Pattern LINE_TIME = Pattern.compile("^\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
    private static final Pattern WORD_TIME = Pattern.compile("<(\\d+):(\\d+)(?:[.:](\\d+))?>");

    /**
     * @param lrcx read the word times of LRCX; a line without them is read as LRC
     * @return null when the content holds no timed line
     */
    public static Lyric parse(String content, boolean lrcx) {
        List<long[]> times = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (String line : content.split("\\r?\\n")) {
            line = line.trim();
            List<Long> lineTimes = new ArrayList<>();
            Matcher matcher = LINE_TIME.matcher(line);
            while (matcher.find()) {
                lineTimes.add(toMillis(matcher));
                line = line.substring(matcher.end()).trim();
                matcher = LINE_TIME.matcher(line);
            }
            for (Long time : lineTimes) {
                times.add(new long[]{time, texts.size()});
                texts.add(line);
            }
        }
        Collections.sort(times, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] < b[0] ? -1 : (a[0] == b[0] ? 0 : 1);
            }
        });
        List<Sentence> sentences = new ArrayList<>();
        for (int i = 0; i < times.size(); i++) {
            String text = texts.get((int) times.get(i)[1]);
            long start = times.get(i)[0];
            long end = i + 1 < times.size() ? times.get(i + 1)[0] : start + LAST_LINE_TIME;
            List<Sentence.Word> words = lrcx ? readWords(text, start, end) : null;
            if (words == null) {
                words = spread(text, start, end);
            }
            if (!words.isEmpty()) {
                sentences.add(new Sentence(start, words.get(words.size() - 1).getTimeEnd(), words));
            }
        }
        return sentences.isEmpty() ? null : new Lyric(sentences);
    }

    /**
     * The words of an LRCX line, null when it has no word times.
     */
    private static List<Sentence.Word> readWords(String text, long start, long end) {
        Matcher matcher = WORD_TIME.matcher(text);
        if (!matcher.find()) {
            return null;
        }
        List<Sentence.Word> words = new ArrayList<>();
        if (matcher.start() > 0) {
            words.add(new Sentence.Word(start, toMillis(matcher), text.substring(0, matcher.start())));
        }
        while (true) {
            long begin = toMillis(matcher);
            int from = matcher.end();
            boolean more = matcher.find();
            String word = text.substring(from, more ? matcher.start() : text.length());
            if (!word.isEmpty()) {
                words.add(new Sentence.Word(begin, more ? toMillis(matcher) : Math.max(end, begin), word));
            }
            if (!more) {
                return words;
            }
        }
    }

    /**
     * An LRC line: one word per character, the line's time shared out evenly.
     */
    private static List<Sentence.Word> spread(String text, long start, long end) {
        List<Sentence.Word> words = new ArrayList<>();
        int count = text.length();
        for (int i = 0; i < count; i++) {
            words.add(new Sentence.Word(start + (end - start) * i / count, start + (end - start) * (i + 1) / count,
                    text.substring(i, i + 1)));
        }
        return words;
    }

    private static long toMillis(Matcher matcher) {
        long millis = (Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000;
        String fraction = matcher.group(3);
        if (fraction != null) {
            millis += Math.round(Long.parseLong(fraction) * Math.pow(10, 3 - fraction.length()));
        }
        return millis;
    }

    /**
     * Lays each line out in rows no wider than width.
     */
    public static List<LyricSentence> layout(Lyric lyric, Paint paint, float width) {
        List<LyricSentence> list = new ArrayList<>();
        int row = 0;
        for (Sentence sentence : lyric.getSentences()) {
            LyricSentence lyricSentence = new LyricSentence(sentence, row);
            String content = sentence.getContent();
            int from = 0;
            while (from < content.length()) {
                int count = width > 0 ? Math.max(1, paint.breakText(content, from, content.length(), true, width, null))
                        : content.length() - from;
                lyricSentence.mRows.add(content.substring(from, from + count));
                from += count;
            }
            row += lyricSentence.mRows.size();
            list.add(lyricSentence);
        }
        return list;
    }

    /**
     * A line as a lyric view shows it: the sentence and the rows it is wrapped into.
     */
    public static class LyricSentence {
        private final Sentence mSentence;
        final List<String> mRows = new ArrayList<>();
        /**
         * Rows of all lines before this one.
         */
        final int mFirstRow;

        LyricSentence(Sentence sentence, int firstRow) {
            mSentence = sentence;
            mFirstRow = firstRow;
        }

        public Sentence getSentence() {
            return mSentence;
        }

        public List<String> getRows() {
            return mRows;
        }

        public int getFirstRow() {
            return mFirstRow;
        }

        public String getContent() {
            return mSentence.getContent();
        }

        public long getTimeStart() {
            return mSentence.getTimeStart();
        }

        public Sentence.Word getLastWord() {
            return mSentence.getLastWord();
        }
    }
}
