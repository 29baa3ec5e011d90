package com.bytedance.sdk.openadsdk;

/**
 * Plain stand-in for the Bytedance (CSJ) ad SDK (an ad service, not rebuilt): the interaction type of an ad that
 * downloads an app.
 */
public class TTAdConstant {

    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
