package com.velvivex.ksing.huajiao.effsurpport;

import android.content.Context;

/**
 * Plain stand-in for the face-effect model store of the GL camera pipeline (not rebuilt): there are no
 * face-tracking models here, so there is nothing to copy or unpack.
 */
public class MaskManager {

    public static void CopyAndUnzipModelFiles(Context context) {
    }
}
