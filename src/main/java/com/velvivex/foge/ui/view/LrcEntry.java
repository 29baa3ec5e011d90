package com.velvivex.foge.ui.view;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One line of an LRC lyric: its start time in milliseconds and its text.
 */
public class LrcEntry implements Comparable<LrcEntry> {

    /**
     * [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx]; a line may start with several of them.
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private final long time;
    private final String text;

    private LrcEntry(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(LrcEntry other) {
        return Long.compare(time, other.time);
    }

    /**
     * The timed lines of an LRC text, ordered by time. A line with several time tags gives one
     * entry for each; tag-only lines ([ar:…], [ti:…]) and lines without text are left out.
     */
    static List<LrcEntry> parseLrc(String lrcText) {
        List<LrcEntry> entries = new ArrayList<>();
        if (TextUtils.isEmpty(lrcText)) {
            return entries;
        }
        for (String line : lrcText.split("\\r?\\n")) {
            line = line.trim();
            Matcher matcher = TIME_TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long ms = Long.parseLong(matcher.group(1)) * 60000L + Long.parseLong(matcher.group(2)) * 1000L;
                String fraction = matcher.group(3);
                if (fraction != null) {
                    ms += Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
                }
                times.add(ms);
                end = matcher.end();
            }
            String text = line.substring(end).trim();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            for (Long time : times) {
                entries.add(new LrcEntry(time, text));
            }
        }
        Collections.sort(entries);
        return entries;
    }
}
