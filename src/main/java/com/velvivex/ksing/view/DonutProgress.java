package com.velvivex.ksing.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A progress ring around the play button of the floating player, without text.
 */
public class DonutProgress extends RoundProgressBar {

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShowText = false;
    }
}
