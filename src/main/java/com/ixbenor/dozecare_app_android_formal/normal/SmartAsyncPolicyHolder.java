/*
 * Holds one process-wide SmartAsyncPolicy in an enum singleton; smartAsyncPolicy returns null
 * until init is called, and each init replaces the policy.
 */
package com.ixbenor.dozecare_app_android_formal.normal;

import android.content.Context;

import com.ms_square.etsyblur.AsyncPolicy;
import com.ms_square.etsyblur.SmartAsyncPolicy;

/**
 * SmartAsyncPolicy instance holder.
 */
public enum SmartAsyncPolicyHolder {
    INSTANCE;

    private AsyncPolicy smartAsyncPolicy;

    public void init(Context context) {
        smartAsyncPolicy = new SmartAsyncPolicy(context, true);
    }

    public AsyncPolicy smartAsyncPolicy() {
        return smartAsyncPolicy;
    }
}
