package com.velvivex.ksing.imageprocessing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL beauty filter (a renderer, not rebuilt): keeps its strength and draws nothing.
 */
public class BeautifulFilter extends BasicFilter {
    private final float mLevel;

    public BeautifulFilter(float level) {
        mLevel = level;
    }

    /** The strength of a beauty step (0 is off). */
    public static float getBeautiful(int step) {
        return Math.max(0, step) / 5f;
    }
}
