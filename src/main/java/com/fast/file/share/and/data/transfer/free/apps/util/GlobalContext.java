/*
 * Keeps one application Context in a static field; getAppContext returns null until setAppContext
 * stores one.
 */
package com.fast.file.share.and.data.transfer.free.apps.util;

import android.content.Context;

public class GlobalContext {
    private static Context sAppContext = null;

    private GlobalContext() {
    }

    public static final void setAppContext(Context context) {
        // Null is ignored and the old value kept; the application context is stored, not the
        // caller's.
        if (null != context) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static final Context getAppContext() {
        return sAppContext;
    }
}
