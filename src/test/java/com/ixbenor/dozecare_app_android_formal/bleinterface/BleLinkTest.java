/*
 * Checks the Bluetooth link between the app and a paired wearable. This covers the launch scan,
 * connection and service discovery, the first command, status frames, batch scan results,
 * restarting a scan after Bluetooth was off, and disconnect requests. setUp saves the wearable
 * paired and launches the app. Most tests then wait 2500 ms for the scan before starting
 * monitoring through the power switch and its dialog. Private BleComm state is reached by
 * reflection where no public path exists.
 */
package com.ixbenor.dozecare_app_android_formal.bleinterface;

import android.app.Dialog;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInDevice;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {
    /**
     * The paired wearable. setUp makes it advertise and saves it before launch.
     */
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
        // With only launch and a 2500 ms wait, the scan alone must have set connectedDevice to the
        // saved wearable.
        Host.run(2500);
        Host.current(MainActivity.class);
        assertEquals(wearable.device, com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry.connectedDevice);
    }

    @Test
    public void aConnectionDiscoversTheServicesAndCommandsAreAnswered() {
        Host.run(2500);
        startMonitoring();
        assertTrue(wearable.isConnected());
        // The app must have enabled notifications on this characteristic during discovery.
        assertTrue(wearable.notifying.contains(java.util.UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")));
        // The first command the wearable receives must be exactly these five bytes. After that the
        // wearable must report itself armed and the app must show monitoring on.
        assertArrayEquals(new byte[]{(byte) 0xAA, 0x55, 0x14, 1, 1}, wearable.commands.get(0));
        assertTrue(wearable.armed);
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_ON, DozecareStateHelper.getMonitorStatus());
        // The firmware version the wearable reports must reach the app's wearable info.
        assertEquals("4.1.5", DozecareUtils.getDozecareInfo().getWearableInfo().getFirmwareVersion());
    }

    @Test
    public void aStatusFrameReachesTheAlertState() {
        Host.run(2500);
        startMonitoring();
        // The extra 5000 ms passes the delay after arming before status frames count.
        Host.run(5000);
        assertTrue(wearable.sendStatus(0x04, 0x08));
        Host.run(500);
        assertEquals(DozecareStateHelper.AlertCode.APNEA_ALERT, DozecareStateHelper.getCurrentAlert());
        // a frame too short to be a status changes nothing
        assertTrue(wearable.notifyValue(java.util.UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb"), new byte[]{0}));
        Host.run(100);
        assertEquals(DozecareStateHelper.AlertCode.APNEA_ALERT, DozecareStateHelper.getCurrentAlert());
    }

    @Test
    public void aBatchWithTheSameDeviceTwiceSelectsIt() throws Exception {
        // instance and scanCallback are private in BleComm. instance is static, so get(null) reads
        // the singleton.
        java.lang.reflect.Field instance = BleComm.class.getDeclaredField("instance");
        java.lang.reflect.Field field = BleComm.class.getDeclaredField("scanCallback");
        instance.setAccessible(true);
        field.setAccessible(true);
        ScanCallback callback = (ScanCallback) field.get(instance.get(null));
        // Clearing the device first proves the batch itself sets it.
        BleDeviceRegistry.connectedDevice = null;
        ScanResult result = new ScanResult(wearable.device, null, -50, 0);
        // The same result twice in one batch must still select the device and not fail.
        callback.onBatchScanResults(java.util.Arrays.asList(result, result));
        assertEquals(wearable.device, BleDeviceRegistry.connectedDevice);
    }

    @Test
    public void aScanStoppedWhileBluetoothIsOffScansAgainOnceItIsOn() {
        Host.run(2500);
        BleComm.startScan();
        // Bluetooth goes off: the system ends the running scan
        BluetoothLeScanner scanner = Host.adapter().getBluetoothLeScanner();
        // This stops every running scan through the scanner, as the system does when Bluetooth
        // goes off. The list is copied so stopScan can remove callbacks while the loop walks them.
        for (android.bluetooth.le.ScanCallback running : new java.util.ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            scanner.stopScan(running);
        }
        shadowOf(Host.adapter()).setEnabled(false);
        // stopScan is called while the adapter is off. After Bluetooth comes back, startScan must
        // register exactly one new callback, no more and no fewer.
        BleComm.stopScan();
        shadowOf(Host.adapter()).setEnabled(true);
        BleComm.startScan();
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
    }

    @Test
    public void aDisconnectRequestFromTheAppDropsTheLink() {
        Host.run(2500);
        startMonitoring();
        Context app = RuntimeEnvironment.getApplication();
        Intent request = new Intent("ACTION_DISCONNECT");
        // one with no device, and one sent to every app, do nothing
        LocalBroadcastManager.getInstance(app).sendBroadcast(request);
        // This broadcast is a copy with the device extra, sent system-wide and not through
        // LocalBroadcastManager. The first, local broadcast has no extra yet. Neither may drop the
        // link.
        app.sendBroadcast(new Intent(request).putExtra("EXTRA_DEVICE", wearable.device));
        Host.run(100);
        assertTrue(wearable.isConnected());
        // putExtra here changes the original request. Only this local broadcast carries the
        // device, and it must disconnect.
        LocalBroadcastManager.getInstance(app).sendBroadcast(request.putExtra("EXTRA_DEVICE", wearable.device));
        Host.run(100);
        assertFalse(wearable.isConnected());
    }
}
