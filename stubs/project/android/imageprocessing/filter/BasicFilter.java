package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): a shader filter node. Nothing draws, so the
 * shader hooks subclasses override are never run and there is no GL program.
 */
public class BasicFilter extends GLTextureOutputRenderer {

    protected int programHandle;

    protected String getVertexShader() {
        return "";
    }

    protected String getFragmentShader() {
        return "";
    }

    protected void initShaderHandles() {
    }

    protected void passShaderValues() {
    }
}
