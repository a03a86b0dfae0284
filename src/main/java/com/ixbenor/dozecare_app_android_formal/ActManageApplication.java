/*
 * Keeps a process-wide, static list of live activities so that any screen can be looked up by
 * class or finished in bulk. onCreate works out the current process name, and only in the main
 * process does it store the application context and app name and register lifecycle callbacks.
 * Those callbacks add each activity as it is created and remove it when it is destroyed. In any
 * other process the statics stay null and the list is never filled. findActivity, finishAll and
 * finishAllExceptSteponeActivity all read or rewrite that one shared list, and a subclass supplies
 * the app name through getAppName.
 */
package com.ixbenor.dozecare_app_android_formal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class ActManageApplication extends Application {
    //Activity host maintenance container
    private static List<Activity> activityList = Collections.synchronizedList(new LinkedList<Activity>());
    //Used to get Context
    protected static Context appContext;
    //App name, set only in the main process
    protected static String appName;

    @Override
    public void onCreate() {
        super.onCreate();
        String packageName;
        // Only the main process, whose name equals the package name, sets the static context and
        // registers callbacks. In other processes, or when the name is unknown, appContext and
        // appName stay null.
        packageName = getProcessName(this, android.os.Process.myPid());
        if (!TextUtils.isEmpty(packageName)) {
            if (packageName.equals(getPackageName())) {
                appContext = getApplicationContext();
                appName = getAppName();
                registerLifecycleCallbacks();
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Returns the application context.
     *
     * @return
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Scans the running app processes for the one with this pid. Returns null if the system gives
     * no list or no entry matches, which onCreate treats like a non-main process.
     */
    public String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Called from onCreate only in the main process, after appContext is set.
     */
    protected abstract String getAppName();

    public void addActivity(Activity activity) {
        activityList.add(activity);
        LogUtils.d("ActManageApplication", "activityList:size:" + activityList.size());
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
        LogUtils.d("ActManageApplication", "activityList:size:" + activityList.size());
    }

    /**
     * Matches on the exact runtime class via equals, so an instance of a subclass of cls is not
     * returned.
     */
    public static Activity findActivity(Class<?> cls) {
        if (null != activityList) {
            for (Activity activity : activityList) {
                if (activity.getClass().equals(cls)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Finishes each tracked activity, then empties the list. Their later onActivityDestroyed calls
     * find nothing to remove because of the contains check there.
     */
    public static void finishAll() {
        if (null == activityList) {
            return;
        }
        for (Activity act : activityList) {
            act.finish();
        }
        activityList.clear();
    }

    public static void finishAllExceptSteponeActivity() {
        if (null == activityList) {
            return;
        }
        // Looked up before anything is finished; if several SteponeActivity instances exist, only
        // the oldest is kept and the rest are finished.
        Activity steponeActivity = ActManageApplication.findActivity(SteponeActivity.class);

        for (Activity act : activityList) {
            if (act != steponeActivity) {    // Compare by pointers, not equals
                act.finish();
            }
        }
        // The list is rebuilt so that the kept screen stays tracked and onActivityDestroyed can
        // still remove it later.
        activityList.clear();
        if (null != steponeActivity) {
            activityList.add(steponeActivity);
        }
    }

    private void registerLifecycleCallbacks() {
        // Lifecycle callbacks are registered only on API 14 and higher; on older versions the list
        // stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Each created activity is tracked from here on; this is the only place
                    // activities are added.
                    addActivity(activity);

                    // Disable the global font scale
                    Resources res = getResources();
                    Configuration config = res.getConfiguration();
                    config.fontScale = 1.0f;
                    res.updateConfiguration(null, null);
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (null == activityList && activityList.isEmpty()) {
                        return;
                    }
                    // Skips activities that are no longer tracked, for example after finishAll or
                    // finishAllExceptSteponeActivity cleared the list.
                    if (activityList.contains(activity)) {
                        removeActivity(activity);
                    }
                }
            });
        }
    }
}
