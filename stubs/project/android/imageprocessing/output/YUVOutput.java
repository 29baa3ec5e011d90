package project.android.imageprocessing.output;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): the graph's frame output for the encoder.
 * Nothing is rendered, so no frame ever reaches the callback.
 */
public class YUVOutput {

    public YUVOutput(YUVOutputCallback callback) {
    }

    public void setRenderSize(int width, int height) {
    }

    public void destroy() {
    }

    public interface YUVOutputCallback {
        void yuvDataCreated(byte[] data);
    }
}
