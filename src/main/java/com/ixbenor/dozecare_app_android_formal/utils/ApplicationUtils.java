package com.ixbenor.dozecare_app_android_formal.utils;

import android.app.Application;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;

public final class ApplicationUtils {

    /**
     * Get the global Application context.
     * @return The global Application Context.
     */
    public static Application getApplication() {
        // The cast throws ClassCastException if the returned context is not an Application.
        return (Application)DozecareApplication.getGlobalContext();
    }

}
