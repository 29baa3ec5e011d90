package com.gun0912.tedpermission;

import java.util.List;

/**
 * Small working replacement for TedPermission's result (not served): the permissions a request left denied.
 */
public class TedPermissionResult {

    private final List<String> mDeniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        mDeniedPermissions = deniedPermissions;
    }

    public boolean isGranted() {
        return mDeniedPermissions == null || mDeniedPermissions.isEmpty();
    }
}
