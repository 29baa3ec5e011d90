/*
 * Base bean that copies properties to or from another object through PropertyCopyUtil, in the
 * direction each method names.
 */
package com.velvivex.base.bean;

import com.velvivex.base.interfaces.Copiable;
import com.velvivex.base.utils.LogUtil;
import com.velvivex.base.utils.PropertyCopyUtil;

public class CopiableBean implements Copiable {
    @Override
    public void copyFrom(Object other) {
        // Any exception is logged and swallowed, so callers get no signal that a copy failed.
        try {
            PropertyCopyUtil.copyProperties(other, this);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    @Override
    public void copyTo(Object other) {
        try {
            PropertyCopyUtil.copyProperties(this, other);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }

    /**
     * Same as copyTo(Object), but skips the named fields.
     */
    public void copyTo(Object other, String[] excludeFields) {
        try {
            PropertyCopyUtil.copyPropertiesExclude(this, other, excludeFields);
        } catch (Exception e) {
            LogUtil.exception(e);
        }
    }
}
