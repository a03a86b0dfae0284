/*
 * Process-wide singleton that starts SinglePixelActivity and later finishes it. The activity
 * registers itself through setActivity, and finishPixelActivity finishes whichever one is still
 * referenced.
 */
package com.ixbenor.dozecare_app_android_formal.keepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import java.lang.ref.WeakReference;

public class ScreenManager {
    private static ScreenManager instance;
    private static final String TAG = "ScreenManager";
    private WeakReference<Activity> activityRef;
    private Context context;

    private ScreenManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored until reset clears the
     * instance.
     */
    public static ScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenManager(context);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }


    /**
     * 获取SinglePixelActivity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        // Held weakly, so the manager, which outlives the activity, does not keep it from being
        // collected.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 开启1像素
     * */
    public void launchPixelActivity() {
        LogUtils.d(TAG, "准备启动SinglePixelActivity...");
        Intent intent = new Intent(context, SinglePixelActivity.class);
        // NEW_TASK is required because the stored context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 结束1像素
     * */
    public void finishPixelActivity() {
        LogUtils.d(TAG, "准备结束SinglePixelActivity...");
        // Does nothing if no activity was registered or the registered one was already collected.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
