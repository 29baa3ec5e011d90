package project.android.imageprocessing;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): the graph's root inputs are accepted, and
 * rendering starts nothing.
 */
public class FastImageProcessingPipeline {

    public void addRootRenderer(GLTextureOutputRenderer root) {
    }

    public void removeRootRenderer(GLTextureOutputRenderer root) {
    }

    public void startRendering() {
    }
}
