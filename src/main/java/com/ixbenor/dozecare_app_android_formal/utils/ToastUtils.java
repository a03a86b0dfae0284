/*
 * The shorter showToast overloads pass their arguments down to the four-argument version, filling
 * in the application context, Gravity.BOTTOM and a zero vertical offset where they are missing.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.Context;
import android.view.Gravity;

import com.ixbenor.dozecare_app_android_formal.DozecareApplication;

public class ToastUtils {
    public static void showToast(String msg) {
        showToast(DozecareApplication.getGlobalContext(), msg, Gravity.BOTTOM, 0);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, 0);
    }

    public static void showToast(Context context, String msg, int offsetY) {
        showToast(context, msg, Gravity.BOTTOM, offsetY);
    }

    public static void showToast(Context context, String msg, int gravity, int offsetY) {
        // 当前不显示任何提示
    }
}
