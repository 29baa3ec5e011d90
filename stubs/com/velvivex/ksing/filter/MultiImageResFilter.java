package com.velvivex.ksing.filter;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL pipeline's lookup-image filter (a renderer, not rebuilt): a node that would blend the
 * frame with images from raw resources through a shader from raw resources; it renders nothing.
 */
public class MultiImageResFilter extends BasicFilter {

    public MultiImageResFilter(int shaderRes, boolean encrypted) {
    }

    public MultiImageResFilter(int vertexRes, int fragmentRes) {
    }

    public void setRawRes(int[] imageRes) {
    }
}
