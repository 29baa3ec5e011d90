package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): a filter node that would crop each frame to
 * the given normalised rectangle.
 */
public class CropFilter extends BasicFilter {

    public CropFilter(float left, float top, float right, float bottom) {
    }

    public void resetCurRotation() {
    }
}
