/*
 * Builds fresh Glide RequestOptions presets on each call: one centre-cropped with ic_default as
 * placeholder and error image, and one only centre-cropped.
 */
package com.velvivex.base.utils;

import com.bumptech.glide.request.RequestOptions;
import com.velvivex.base.R;

public class GlideUtil {

    public static RequestOptions defaultRequestOption() {
        RequestOptions indexRequestOptions = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default);
        return indexRequestOptions;
    }
    public static RequestOptions adRequestOption() {
        RequestOptions indexRequestOptions = new RequestOptions().centerCrop();
        return indexRequestOptions;
    }
}
