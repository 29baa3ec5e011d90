package com.velvivex.ksing.imageprocessing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the skin-smoothing filter of the GL pipeline (a renderer, not rebuilt): a node that would
 * smooth each frame at the given strength; it renders nothing.
 */
public class BeautifulFilter extends BasicFilter {

    public BeautifulFilter(float strength) {
    }

    /**
     * The strength (0 to 1) of the level chosen on screen, 0 to 5.
     */
    public static float getBeautiful(int level) {
        return Math.max(0, Math.min(level, 5)) / 5f;
    }
}
