/*
 * Extends SpannableStringBuilder with chainable appends that attach spans to the text just added.
 * Every span set through the three-argument setSpan uses one adjustable flag.
 */
package com.velvivex.foge.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

public class KSpannableStringBuilder extends SpannableStringBuilder {
    /**
     * Defaults to SPAN_EXCLUSIVE_EXCLUSIVE; setFlag changes it only for spans set afterwards.
     */
    private int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public KSpannableStringBuilder() {
        super("");
    }

    public KSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    public KSpannableStringBuilder(CharSequence text, Object what) {
        super(text);
        setSpan(what, 0, text.length());
    }

    public KSpannableStringBuilder(CharSequence text, Object... what) {
        super(text);
        for (Object o : what) {
            setSpan(o, 0, length());
        }
    }

    public KSpannableStringBuilder append(CharSequence text, Object... what) {
        append(text);
        for (Object o : what) {
            // The range is the last text.length() characters, exactly what was appended; appending
            // "ab" to "xyz" spans 3 to 5.
            setSpan(o, length() - text.length(), length());
        }
        return this;
    }

    public KSpannableStringBuilder append(CharSequence text, Object what) {
        append(text);
        setSpan(what, length() - text.length(), length());
        return this;
    }

    /**
     * Spans the trailing textLength characters, for text that was appended earlier without spans.
     */
    public KSpannableStringBuilder setSpanOffset(int textLength, Object what) {
        setSpan(what, length() - textLength, length());
        return this;
    }

    public KSpannableStringBuilder append(CharSequence text, ImageSpan imageSpan) {
        // A dot placeholder is prepended and the image span covers only that character; appending
        // "ab" to "xyz" adds ".ab" and the image covers 3 to 4.
        text = "." + text;
        append(text);
        setSpan(imageSpan, length() - text.length(), length() - text.length() + 1);
        return this;

    }

    @Override
    public KSpannableStringBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    @Deprecated
    public KSpannableStringBuilder appendText(CharSequence text) {
        return this.append(text);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSpan(Object what, int start, int end) {
        setSpan(what, start, end, flag);
    }

    public KSpannableStringBuilder findAndSpan(CharSequence text, GetSpan getSpan) {
        int offset = 0;
        // Matches do not overlap because the search resumes after each match: finding "aa" in
        // "aaaa" spans 0 to 2 and 2 to 4, with getSpan called once per match.
        while (offset != -1) {
            offset = this.toString().indexOf(text.toString(), offset);
            if (offset != -1) {
                setSpan(getSpan.getSpan(), offset, offset + text.length());
                offset += text.length();
            }
        }
        return this;
    }

    public interface GetSpan {
        Object getSpan();
    }


    public static SpannableString spanText(CharSequence text, Object... spans) {
        SpannableString spannableString = new SpannableString(text);
        for (Object span : spans) {
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE; these static helpers ignore any flag set on an
            // instance.
            spannableString.setSpan(span, 0, text.length(), 33);
        }
        return spannableString;
    }

    public static SpannableString spanText(CharSequence text, Object span) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(span, 0, text.length(), 33);
        return spannableString;
    }
}
