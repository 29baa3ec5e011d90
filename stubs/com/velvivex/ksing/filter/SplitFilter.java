package com.velvivex.ksing.filter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL split-screen filter of a duet (a renderer, not rebuilt): keeps its inputs and
 * split ratio, draws nothing.
 */
public class SplitFilter extends BasicFilter {
    private final List<GLTextureOutputRenderer> mLocations = new ArrayList<>();
    private float mRatio;

    public SplitFilter(float ratio) {
        mRatio = ratio;
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void registerFilterLocation(GLTextureOutputRenderer input) {
        mLocations.add(input);
    }

    public void clearRegisteredFilterLocations() {
        mLocations.clear();
    }
}
