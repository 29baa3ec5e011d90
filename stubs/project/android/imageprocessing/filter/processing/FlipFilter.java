package project.android.imageprocessing.filter.processing;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): a filter node that would mirror each frame.
 */
public class FlipFilter extends BasicFilter {

    public FlipFilter(int direction) {
    }
}
