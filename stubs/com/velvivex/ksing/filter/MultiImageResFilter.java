package com.velvivex.ksing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL colour filter over raw-resource images (a renderer, not rebuilt): keeps its
 * shader and image resources, draws nothing.
 */
public class MultiImageResFilter extends BasicFilter {
    private final int mFragmentRes;
    private int[] mRawRes = new int[0];

    public MultiImageResFilter(int fragmentRes, boolean unused) {
        mFragmentRes = fragmentRes;
    }

    public MultiImageResFilter(int vertexRes, int fragmentRes) {
        mFragmentRes = fragmentRes;
    }

    public void setRawRes(int[] rawRes) {
        mRawRes = rawRes;
    }
}
