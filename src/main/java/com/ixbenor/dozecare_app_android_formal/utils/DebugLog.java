/*
 * Writes a debug log line only when enabled is true and both tag and message are non-empty, and
 * drops it silently otherwise.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.text.TextUtils;
import android.util.Log;

public class DebugLog {

    private static boolean enabled;

    public static void debug(String tag, String msg) {
        if (enabled) {
            if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) {
                Log.d(tag, msg);
            }
        }
    }
}
