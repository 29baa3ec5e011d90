package project.android.imageprocessing.output;

import project.android.imageprocessing.FastImageProcessingPipeline;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): the graph's on-screen output, which shows
 * nothing.
 */
public class ScreenEndpoint {

    public ScreenEndpoint(FastImageProcessingPipeline pipeline) {
    }
}
