package com.velvivex.ksing.filter;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL pipeline's split-screen filter (a renderer, not rebuilt): a node that would show its
 * registered inputs side by side, split at the ratio; it renders nothing.
 */
public class SplitFilter extends BasicFilter {

    public SplitFilter(float ratio) {
    }

    public void setRatio(float ratio) {
    }

    public void registerFilterLocation(GLTextureOutputRenderer input) {
    }

    public void clearRegisteredFilterLocations() {
    }
}
