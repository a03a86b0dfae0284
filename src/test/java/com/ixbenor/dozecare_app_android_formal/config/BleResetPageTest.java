/*
 * Checks that the Bluetooth reset page unpairs the wearable, clears the saved device address and
 * versions, sets the first-launch flag and returns to SteponeActivity. The test accepts the
 * connection dialog that Settings opens, then opens the reset page and presses its button. It
 * waits 3000 ms after each step so the connection and the reset can finish.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.bluetooth.BluetoothDevice;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BleResetPageTest {

    private void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(500);
    }

    @Test
    public void theResetForgetsTheDeviceAndRestartsTheWizard() throws Exception {
        Host.powerOn(true);
        StandInDevice wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        Host.current(MainActivity.class);
        tap(R.id.nav_item_config);
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(3000);
        tap(R.id.nav_item_bluetooth_reset);
        Host.run(3000);
        tap(R.id.btn_config_bluetooth_reset);
        Host.run(3000);
        Host.current(SteponeActivity.class);
        // BOND_NONE on the wearable's BluetoothDevice shows that the bond itself was removed, not
        // only the saved address.
        assertEquals(BluetoothDevice.BOND_NONE, wearable.device.getBondState());
        DozecarePreferences prefs = DozecarePreferences.getInstance();
        assertEquals("", prefs.getDeviceAddress());
        assertEquals("", prefs.getCurrentWearableVersion());
        assertEquals("", prefs.getCurrentReceiverVersion());
        assertTrue(prefs.isFirstTimeLaunch());
    }
}
