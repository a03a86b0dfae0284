package com.ixbenor.dozecare_app_android_formal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.ixbenor.dozecare_app_android_formal.bleinterface.BleComm;
import com.ixbenor.dozecare_app_android_formal.utils.CrashHandler;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.LogUtils;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.util.ArrayList;

/**
 * Application for this app. It repeats the main-process check of the base class so its own setup
 * runs only in the main process.
 */
public class DozecareApplication extends ActManageApplication {
    //application context
    private static Context dozecareContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        String packageName = getProcessName(this, android.os.Process.myPid());
        if (TextUtils.isEmpty(packageName) || !packageName.equals(getPackageName())) {
            return;// Only the main process initializes the content.
        }
        // Set before the helpers below, since BleComm receives it and other code reads it through
        // getDozecareContext.
        dozecareContext = this;
        // Preferences are kept under the name "dozecare_sp"; changing it points at a different
        // store than the one already saved.
        initSharedPreferences();
        //Initialize bluetooth data class
        BleComm.init(dozecareContext);

        // Installs a view interceptor so views can take a custom font from the fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
        initLogUtils();
        // Registered last. A crash on any thread logs the thread name and relaunches the app.
        initCrashHandler();
    }

    @Override
    protected String getAppName() {
        return getResources().getString(R.string.app_name);
    }

    private void initSharedPreferences() {
        DozecarePreferences.init(this, "dozecare_sp");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    public static Context getDozecareContext() {
        return dozecareContext;
    }

    public static Context getInstance() {
        return dozecareContext;
    }

    // The global context getter.
    public static Context getGlobalContext() {
        return dozecareContext;
    }

    public void initLogUtils() {
        // The finished config is also logged once as text through toString.
        LogUtils.d(LogUtils.getConfig()
                .setLogSwitch(true)// 设置log总开关，包括输出到控制台和文件
                .setShowThreadInfo(false)// 显示线程信息
                .setTag(null)// Setting the global log tag
                .setShowBorder(true)// Set the border log
                .setShowStackTrace(true)// Set log stack tracking to display
                .setTagPrefix("")// Display the tag before it
                .setGlobalTag("dozecare")// The global tag
                .setLogToFile(false)// Whether it is written to a file
                .setLogToConsole(true)// Whether to print on the console
                .setMethodOffset(3)// Set the method offset
                .setMethodCount(6)// Set the number of method lines to print
                .setLogLevel(1)// The lowest log level that is displayed
                .setMaxLength(0)// Maximum length for log printing for each line
                .setFileCount(3) // The number of log files
                .setFormatter(new LogUtils.Formatter<ArrayList>() {
                    @Override
                    public String format(ArrayList arrayList) {
                        return "LogUtils Formatter ArrayList { " + arrayList.toString() + " }";
                    }
                }).toString());
    }

    @SuppressLint("MissingPermission")
    private void initCrashHandler() {
        CrashHandler.setCrashListener(new CrashHandler.CrashListener() {
            @Override
            public void onCrash(String threadName, Throwable e) {
                LogUtils.e(threadName);
                DozecareUtils.relaunchApp();
            }
        });
    }
}
