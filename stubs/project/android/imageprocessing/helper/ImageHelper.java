package project.android.imageprocessing.helper;

import android.graphics.Bitmap;

/**
 * Plain stand-in for the GL image pipeline (a renderer, not rebuilt): no GL context, so no texture is made: -1,
 * the caller's mark for an empty texture slot.
 */
public class ImageHelper {

    public static int loadTexture(Bitmap bitmap, int texture, boolean recycle) {
        return -1;
    }
}
