package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;

import com.ms_square.etsyblur.b;
import com.ms_square.etsyblur.l;

/**
 * SmartAsyncPolicy instance holder.
 */
public enum SmartAsyncPolicyHolder {
    /**
     * Enum singleton. smartAsyncPolicy() returns null until init runs, and each init call replaces
     * the held instance.
     */
    INSTANCE;

    private b smartAsyncPolicy;

    public void init(Context context) {
        smartAsyncPolicy = new l(context, true);
    }

    public b smartAsyncPolicy() {
        return smartAsyncPolicy;
    }
}
