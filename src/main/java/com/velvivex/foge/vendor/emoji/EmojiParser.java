/*
 * Turns emoji names in a string into inline images. The names and drawable ids are two arrays
 * paired by index, loaded once into a map by the single instance. addEmojiSpans finds each
 * bracketed run in the text and covers those that are known names with an ImageSpan, leaving the
 * characters themselves in the text.
 */
package com.velvivex.foge.vendor.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.velvivex.base.utils.DisplayUtil;
import com.velvivex.foge.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's emoji: each is written in text as a bracketed name (mEmojiTexts) and shown as the image
 * at the same index of DEFAULT_EMOJI_RES_IDS.
 */
public class EmojiParser {

    public static final Integer[] DEFAULT_EMOJI_RES_IDS = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04,
            R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08
    };

    public static final String[] mEmojiTexts = {
            "[微笑]", "[大笑]", "[流泪]", "[爱心]", "[合十]", "[莲花]", "[赞]", "[玫瑰]"
    };

    /**
     * Any text in square brackets with no brackets inside; whether it is an emoji is decided by
     * the map lookup, so "[foo]" matches here and is then left as plain text.
     */
    private static final Pattern EMOJI_TEXT = Pattern.compile("\\[[^\\[\\]]+\\]");

    private final Map<String, Integer> mEmojiToRes = new HashMap<>();

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialised.
         */
        private static final EmojiParser instance = new EmojiParser();
    }

    private EmojiParser() {
        for (int i = 0; i < mEmojiTexts.length; i++) {
            mEmojiToRes.put(mEmojiTexts[i], DEFAULT_EMOJI_RES_IDS[i]);
        }
    }

    public static EmojiParser getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The text with each known emoji name replaced on screen by its image.
     */
    public CharSequence addEmojiSpans(String text, Context context) {
        SpannableString spannable = new SpannableString(text);
        // Every image is drawn as a 20dp square; ImageSpan takes its size from the drawable's
        // bounds set below.
        int size = DisplayUtil.dp2px(context, 20.0F);
        Matcher matcher = EMOJI_TEXT.matcher(text);
        while (matcher.find()) {
            Integer res = mEmojiToRes.get(matcher.group());
            if (res == null) {
                continue;
            }
            Drawable drawable = ContextCompat.getDrawable(context, res);
            drawable.setBounds(0, 0, size, size);
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the name is not taken into
            // the span.
            spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
