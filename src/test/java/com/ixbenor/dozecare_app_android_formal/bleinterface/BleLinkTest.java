package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.app.Dialog;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    private StandInDevice wearable;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
    }

    /** Taps the power switch and goes on in the first-connection dialog. */
    private void startMonitoring() {
        Host.current().findViewById(R.id.fl_monitor_power_switch).performClick();
        Host.run(200);
        Dialog start = Host.dialog();
        start.findViewById(R.id.btn_normal_forward).performClick();
        Host.run(4000);
    }

    @Test
    public void theScanFindsTheSavedDevice() {
        Host.run(2500);
        Host.current(MainActivity.class);
        assertEquals(wearable.device, com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry.connectedDevice);
    }

    @Test
    public void aConnectionDiscoversTheServicesAndCommandsAreAnswered() {
        Host.run(2500);
        startMonitoring();
        assertTrue(wearable.isConnected());
        assertTrue(wearable.notifying.contains(java.util.UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")));
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x14, 1, 1}, wearable.commands.get(0));
        assertTrue(wearable.armed);
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_ON, DozecareStateHelper.getMonitorStatus());
        assertEquals("4.1.5", DozecareUtils.getDozecareInfo().getWearableInfo().getSerial());
    }

    @Test
    public void aStatusFrameReachesTheAlertState() {
        Host.run(2500);
        startMonitoring();
        Host.run(5000);
        assertTrue(wearable.sendStatus(0x04, 0x08));
        Host.run(500);
        assertEquals(DozecareStateHelper.AlertCode.APNEA_ALERT, DozecareStateHelper.getCurrentAlert());
    }
}
