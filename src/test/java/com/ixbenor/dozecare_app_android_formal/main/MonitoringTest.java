/*
 * Each test launches MainActivity with a paired wearable and turns off babyphone-only mode and the
 * position monitor in the saved preferences. Most tests then start monitoring and wait 9000 ms.
 * The wearable pushes status frames through status, which asserts that the send succeeded and runs
 * 300 ms so the screen can update, or audio packets through sendAudio. Checks read visibilities,
 * texts, text colors and drawable levels from main. The test that sets the state helper directly
 * switches monitoring off at its end.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.media.AudioTrack;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** While monitoring, the screen follows the device: its states, alerts, battery and babyphone audio. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    // Eight G.729 frames each (bcg729's encoder): a loud 440 Hz tone, and silence.
    private static final byte[] LOUD = hex("8b7bc0a000fac23201fc8dda4d190b95aa2165218db04d44abaa2fb27b11"
            + "8db24caef3ce72a4fdf708f7cd03abaf0e8abb5e23634d4ffe623080b633055e8ca6208871c5479123b6ccfb000a32bdb4cb");
    /**
     * Builds eight copies of one ten-byte frame by replacing each of eight NUL characters with the
     * same hex string.
     */
    private static final byte[] QUIET = hex(new String(new char[8]).replace("\0", "78cfc0a000fac20007d6"));

    private StandInDevice wearable;
    private MainActivity main;

    /**
     * Prefixing "10" keeps any leading zero digits of s and makes the number positive, so
     * toByteArray yields a 0x10 byte followed by exactly the bytes of s, and copyOfRange drops
     * that first byte. For example, "00ff" becomes 0x1000ff, which gives the bytes 10 00 ff and
     * then 00 ff. s must have an even number of digits.
     */
    private static byte[] hex(String s) {
        byte[] b = new BigInteger("10" + s, 16).toByteArray();
        return java.util.Arrays.copyOfRange(b, 1, b.length);
    }

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        main = Host.current(MainActivity.class);
        // These modes are set after launch so that each test starts with both off;
        // babyphoneOnlyModeShowsTheBabyphoneView turns babyphone-only mode back on before it
        // starts.
        DozecarePreferences.getInstance().setBabyphoneOnlyMode(false);
        DozecarePreferences.getInstance().setBabyPositionMonitor(false);
    }

    private void startMonitoring() {
        main.findViewById(R.id.fl_monitor_power_switch).performClick();
        Host.run(200);
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        // The 9000 ms covers connecting and arming before any frame is sent.
        Host.run(9000);
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void status(int alerts, int state) {
        assertTrue(wearable.sendStatus(alerts, state));
        Host.run(300);
    }

    @Test
    public void theScreenFollowsTheDevicesStateAndBattery() {
        startMonitoring();
        // Status 0x00, 0x08 gives the green shadow level and a running sleep animation, and the
        // battery starts at 80%.
        status(0x00, 0x08);
        assertEquals(DozecareStateHelper.ShadowColor.SHADOW_GREEN.getCode(),
                ((ImageView) main.findViewById(R.id.iv_monitor_shadow)).getDrawable().getLevel());
        assertEquals(View.VISIBLE, visibility(R.id.fl_monitor_sleep_anim));
        assertNotNull(main.findViewById(R.id.iv_monitor_sleep_anim_bottom_z).getAnimation());
        assertEquals("80%", text(R.id.tv_monitor_battery_value));

        // At 60% the battery text takes the amber color.
        wearable.setBattery(60);
        Host.run(300);
        assertEquals("60%", text(R.id.tv_monitor_battery_value));
        assertEquals(DozecareStateHelper.BatteryColor.BATTERY_AMBER.getTextColor(),
                ((TextView) main.findViewById(R.id.tv_monitor_battery_value)).getCurrentTextColor());

        // Status 0x0C instead hides the sleep animation and shows the sleep icon.
        status(0x00, 0x0C);
        assertEquals(View.INVISIBLE, visibility(R.id.fl_monitor_sleep_anim));
        assertEquals(View.VISIBLE, visibility(R.id.iv_monitor_sleep_ic));

        // Each single alert bit shows its own heading: 0x01 technical error, 0x02 backplate, 0x04
        // movement not detected and 0x08 sleep position.
        status(0x01, 0x08);
        assertEquals(main.getString(R.string.alert_heading_technical_error), text(R.id.tv_monitor_alert_text));
        status(0x02, 0x08);
        assertEquals(main.getString(R.string.alert_heading_backplate_alert), text(R.id.tv_monitor_alert_text));
        status(0x04, 0x08);
        assertEquals(main.getString(R.string.alert_heading_movement_not_detected), text(R.id.tv_monitor_alert_text));
        // setUp switched the position monitor off, so the alarm is turned on here before 0x08 is
        // sent.
        main.findViewById(R.id.iv_monitor_position_status).performClick(); // the sleep-position alarm on
        status(0x08, 0x08);
        assertEquals(main.getString(R.string.alert_heading_sleep_position_alert), text(R.id.tv_monitor_alert_text));
    }

    @Test
    public void babyphoneAudioIsDecodedPlayedAndSetsTheCryLevel() {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // The listener collects every byte written to any AudioTrack, so played holds all the
        // decoded audio.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        startMonitoring();
        status(0x00, 0x0C);
        assertTrue(wearable.sendAudio(LOUD));
        assertTrue(wearable.sendAudio(LOUD));
        Host.run(100);
        // Two packets give 2560 bytes, 1280 for each packet of eight frames, which is 160 bytes
        // per frame.
        assertEquals(1280 * 2, played.size());
        assertTrue(DozecareStateHelper.getCryLevel() > 0);
        assertEquals(View.VISIBLE, visibility(R.id.iv_monitor_cry_anim));

        // Three quiet packets followed by 3000 ms must bring the cry level back to 0 and hide the
        // cry animation.
        for (int i = 0; i < 3; i++) {
            wearable.sendAudio(QUIET);
        }
        Host.run(3000);
        assertEquals(0, DozecareStateHelper.getCryLevel());
        assertEquals(View.INVISIBLE, visibility(R.id.iv_monitor_cry_anim));
    }

    @Test
    public void babyphoneOnlyModeShowsTheBabyphoneView() {
        DozecarePreferences.getInstance().setBabyphoneOnlyMode(true);
        startMonitoring();
        status(0x00, 0x08);
        // The saved babyphone-only mode reaches the wearable when monitoring starts.
        assertTrue(wearable.babyphoneOnly);
        assertEquals(View.VISIBLE, visibility(R.id.iv_monitor_babyphone_mode));
        assertEquals(View.VISIBLE, visibility(R.id.tv_monitor_babyphone_mode));
    }

    @Test
    public void aLostLinkIsReportedAndItsReturnAnnounced() {
        startMonitoring();
        status(0x00, 0x08);
        // With the wearable off, 5500 ms is enough for the lost-connection alert to show.
        wearable.power(false);
        Host.run(5500);
        assertTrue(Host.dialog() instanceof com.ixbenor.dozecare_app_android_formal.alert.LostConnectionAlert);
        // Powering the wearable back on reconnects within 2500 ms and shows a reconnected dialog,
        // which must close by itself within 5000 ms.
        wearable.power(true);
        Host.run(2500);
        assertTrue(wearable.isConnected());
        android.app.Dialog reconnected = Host.dialog();
        assertEquals(main.getString(R.string.normal_tv_device_reconnected_btn),
                ((TextView) reconnected.findViewById(R.id.btn_normal_single)).getText().toString());
        Host.run(5000);
        assertTrue(!reconnected.isShowing());
    }

    @Test
    public void aLostLinkWhosePendingAlertIsALostLinkShowsTheLostLink() {
        startMonitoring();
        // Sets the state helper directly to a lost link whose pending alert is also a lost link,
        // with the delay flag set; onMonitorState must then show the no-connection heading.
        DozecareStateHelper.setMonitorMode(DozecareStateHelper.MonitorMode.MONITOR_ALL);
        DozecareStateHelper.setCurrentAlert(DozecareStateHelper.AlertCode.BT_LOST_ALERT);
        DozecareStateHelper.setPendingAlert(DozecareStateHelper.AlertCode.BT_LOST_ALERT);
        DozecareStateHelper.setBtLostDelayed(true);
        com.ixbenor.dozecare_app_android_formal.utils.DialogHelper.getMonitorStateSwitch().onMonitorState("test");
        assertEquals(main.getString(R.string.alert_heading_no_connection), text(R.id.tv_monitor_alert_text));
        // Switches monitoring off and runs the host for 2500 ms so it has stopped before the test
        // ends.
        DozecareStateHelper.turnOffDozecareMonitor("test end");
        Host.run(2500);
    }

    @Test
    public void aDeviceNotFoundWithinSixSecondsIsReported() {
        // With the wearable off, monitoring is already off at 5800 ms, but the not-found dialog
        // appears only within the next 400 ms.
        wearable.power(false);
        main.findViewById(R.id.fl_monitor_power_switch).performClick();
        Host.run(200);
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(5800);
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_OFF, DozecareStateHelper.getMonitorStatus());
        Host.run(400);
        assertTrue(Host.dialog() instanceof com.ixbenor.dozecare_app_android_formal.normal.DeviceCannotFound);
    }
}
