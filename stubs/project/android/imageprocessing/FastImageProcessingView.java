package project.android.imageprocessing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): the camera preview view of a layout. It
 * accepts its pipeline and draws nothing.
 */
public class FastImageProcessingView extends View {

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
    }
}
