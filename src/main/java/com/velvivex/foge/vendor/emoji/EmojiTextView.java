package com.velvivex.foge.vendor.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text (comments) that shows the emoji names in it as their images.
 */
public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text != null && text.length() > 0) {
            text = EmojiParser.getInstance().addEmojiSpans(text.toString(), getContext());
        }
        super.setText(text, type);
    }
}
