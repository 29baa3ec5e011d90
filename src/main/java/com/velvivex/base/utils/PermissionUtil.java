/*
 * Returns the subset of the given permissions that ContextCompat reports as not granted, so a
 * caller can ask the user only for those.
 */
package com.velvivex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The permissions among those given that are not granted, in the given order.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        // A null array gives an empty list rather than an exception, so callers can test isEmpty()
        // without a null check.
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }
}
