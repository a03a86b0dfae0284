/*
 * Receives timer broadcasts and acts on the TIMER_TYPE extra. A mute value hands off to
 * TimerManager's alarm handling. A startup_firmware_update value reports the firmware update
 * countdown as finished to the registered timer callback.
 */
package com.ixbenor.dozecare_app_android_formal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MuteCountDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("TIMER_TYPE");

        // Matching ignores case, and any other value is ignored. The extra must be present,
        // because a missing one gives null and this call then throws.
        if (stringExtra.equalsIgnoreCase("mute")) {
            LogUtils.d("MuteCountDownReceiver", "MUTE");
            TimerManager.handleAlarmState();
        } else if (stringExtra.equalsIgnoreCase("startup_firmware_update")) {
            LogUtils.d("MuteCountDownReceiver", "STARTUP_FIRMWARE_UPDATE");
            // With no callback registered, the finish report is dropped.
            if (TimerManager.getTimerCallback() != null){
                TimerManager.getTimerCallback().onTimerFinish(TimerManager.TimerType.STARTUP_FIRMWARE_UPDATE_COUNTDOWN_TIMER);
            }
        }
    }
}
