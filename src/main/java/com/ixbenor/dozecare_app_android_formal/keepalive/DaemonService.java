/*
 * Started service with no work of its own. It returns START_STICKY and starts itself again from
 * onDestroy unless the last start intent carried DAEMON_EXIT true.
 */
package com.ixbenor.dozecare_app_android_formal.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixbenor.dozecare_app_android_formal.utils.DebugLog;

public class DaemonService extends Service {

    private static final String TAG = "DaemonService";
    private boolean daemonExit;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.debug(TAG, "DaemonService---->onCreate被调用，启动前台service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug(TAG, "DaemonService---->onStartCommand被调用");
        // Read on each start, and a null intent yields false. The restart intent in onDestroy has
        // no extra, so the next instance keeps restarting until it is started with DAEMON_EXIT.
        daemonExit = intent != null && intent.getBooleanExtra("DAEMON_EXIT",false);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (daemonExit) {
            DebugLog.debug(TAG, "DaemonService---->onDestroy不再重启服务");
            return ;
        }
        DebugLog.debug(TAG, "DaemonService---->onDestroy重启服务");
        startService(new Intent(getApplicationContext(), DaemonService.class));
    }

}
