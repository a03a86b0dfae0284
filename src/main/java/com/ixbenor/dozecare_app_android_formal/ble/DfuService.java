/*
 * Plugs the app into the Nordic DFU library's service, naming the screen its notification opens
 * and turning on the library's debug logging.
 */
package com.ixbenor.dozecare_app_android_formal.ble;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Runs the firmware transfer that BleServiceManager.startDfu starts. Its progress notification
 * opens NotificationActivity.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }

    // The app logs everything (LogUtils switch on, level 1), so the library logs too.
    @Override
    protected boolean isDebug() {
        return true;
    }
}
