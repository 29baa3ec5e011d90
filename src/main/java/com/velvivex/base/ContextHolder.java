/*
 * Process-wide holder for one Context: the nested holder class creates the single instance on the
 * first get() call, and getContext returns null until setContext has run.
 */
package com.velvivex.base;

import android.content.Context;

public class ContextHolder {
    private static class SingletonHolder {
        private static ContextHolder instance = new ContextHolder();
    }

    public static ContextHolder get() {
        return ContextHolder.SingletonHolder.instance;
    }


    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
