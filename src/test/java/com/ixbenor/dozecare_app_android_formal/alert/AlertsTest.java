/*
 * Drives a paired wearable through monitoring and checks each alert it can raise. setUp turns
 * monitoring on and waits until status frames count. Each test then sends status frames (an alert
 * value and a state) through the wearable. expect checks the resulting dialog, heading and sound
 * for one frame, and tracks the previous dialog in `last` so that only one alert stays open at a
 * time. tearDown turns monitoring off because the app's state lives in statics shared across
 * tests.
 */
package com.ixbenor.dozecare_app_android_formal.alert;

import android.app.Dialog;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alerts raised by the device while monitoring is on: dialog, sound, mute, guide, repeat, stop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlertsTest {
    /**
     * The paired wearable used by every test. setUp creates it, makes it advertise and saves it
     * paired before launch.
     */
    private StandInDevice wearable;
    /**
     * The dialog from the previous expect call. It stays null until the first one, so the first
     * check passes.
     */
    private Dialog last;

    @Before
    public void startMonitoring() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        // 2500 ms lets the launch scan find the saved wearable before the power switch is tapped.
        Host.run(2500);
        Host.current().findViewById(R.id.fl_monitor_power_switch).performClick();
        Host.run(200);
        // Confirms the dialog the power switch opens, which starts monitoring.
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        // status frames count 5 s after arming
        Host.run(9000);
    }

    /** The app keeps its state in statics that outlive a test: end each one with monitoring off. */
    @After
    public void stopMonitoring() {
        DozecareStateHelper.turnOffDozecareMonitor("test end");
        Host.run(2500);
    }

    /**
     * Reads the private soundPool of the SoundUtils singleton by reflection. Returns false while
     * the pool is null, so nothing has been heard before any sound plays.
     */
    private static boolean played(int raw) {
        SoundPool pool = ReflectionHelpers.getField(SoundUtils.getInstance(), "soundPool");
        return pool != null && shadowOf(pool).wasResourcePlayed(raw);
    }

    /**
     * Clears the pool's played record so a later played() call only sees sounds since this call.
     * Does nothing when no pool exists yet.
     */
    private static void clearPlayed() {
        SoundPool pool = ReflectionHelpers.getField(SoundUtils.getInstance(), "soundPool");
        if (pool != null) {
            shadowOf(pool).clearPlayed();
        }
    }

    /** Sends a frame and checks the dialog, its heading and the sound; saves a picture. */
    private Dialog expect(int alerts, int state, Class<? extends Dialog> type, int heading, int raw) throws Exception {
        clearPlayed();
        wearable.sendStatus(alerts, state);
        Host.run(1000);
        Dialog d = Host.dialog();
        assertTrue("frame " + alerts + "/" + state + ": " + d, type.isInstance(d));
        assertEquals(RuntimeEnvironment.getApplication().getString(heading),
                ((TextView) d.findViewById(R.id.tv_alert_heading)).getText().toString());
        assertTrue(type.getSimpleName() + " sound", played(raw));
        d.onBackPressed();
        assertTrue(d.isShowing());
        // one alert at a time: the one before it has closed
        assertTrue(last == null || !last.isShowing());
        last = d;
        Host.shoot(new File("target/screens/alert-" + type.getSimpleName() + ".png"));
        return d;
    }

    @Test
    public void eachDeviceAlertOpensItsDialogAndPlaysItsSound() throws Exception {
        // With the baby position monitor off, frame 8/8 opens no dialog. Turning the setting on
        // makes the next 8/8 raise SleepPositioinAlert.
        wearable.sendStatus(8, 8);
        Host.run(1000);
        assertNull("position alarm off", Host.dialog());
        DozecarePreferences.getInstance().setBabyPositionMonitor(true);
        // Each call gets its alert from the frame and closes the previous one. Values 1, 2, 4 and
        // 8 give four different alerts; alert value 0 with state 9 gives battery low.
        expect(1, 8, TechnicalErrorAlert.class, R.string.alert_heading_technical_error, R.raw.technical_failure);
        expect(2, 8, BackplateAlert.class, R.string.alert_heading_backplate_alert, R.raw.sound_backplate_unattached);
        expect(4, 8, ApneaAlert.class, R.string.alert_heading_movement_not_detected,
                R.raw.sound_respiratory_movement_stopped);
        expect(8, 8, SleepPositioinAlert.class, R.string.alert_heading_sleep_position_alert, R.raw.sound_sleep_position);
        expect(0, 9, BatteryLowAlert.class, R.string.alert_heading_battery_low, R.raw.sound_battery_level_1_low);
        clearPlayed();
        // Powering the wearable off drops the link. After 5.5 s the lost-connection alert and its
        // sound must be up.
        wearable.power(false);
        Host.run(5500);
        assertTrue(Host.dialog() instanceof LostConnectionAlert);
        assertTrue(played(R.raw.sound_bt_connection_lost_neg_6db));
        Host.shoot(new File("target/screens/alert-LostConnectionAlert.png"));
    }

    @Test
    public void muteStopsTheSoundMutesTheDeviceAndTheAlertComesBackAfter120s() {
        wearable.sendStatus(4, 8);
        Host.run(1000);
        // btn_alert_back is the mute button. It closes the dialog and must set the wearable's
        // muted flag.
        Host.dialog().findViewById(R.id.btn_alert_back).performClick();
        Host.run(200);
        assertNull(Host.dialog());
        assertTrue(wearable.muted);
        clearPlayed();
        // Five seconds later the apnea sound must not have played again.
        Host.run(5000);
        assertFalse(played(R.raw.sound_respiratory_movement_stopped));
        // The mute came 1000 ms after the frame. 200 + 5000 + 116000 = 121200 ms after the mute is
        // just past 120 s, when the alert must open again with its sound.
        Host.run(116000);
        assertTrue(Host.dialog() instanceof ApneaAlert);
        assertTrue(played(R.raw.sound_respiratory_movement_stopped));
    }

    @Test
    public void getAssistanceOpensTheQuickGuideAndExitClosesIt() throws Exception {
        wearable.sendStatus(4, 8);
        Host.run(1000);
        // btn_alert_forward is the get-assistance button. It replaces the alert with
        // ApneaQuickGuide.
        Host.dialog().findViewById(R.id.btn_alert_forward).performClick();
        Host.run(500);
        Dialog guide = Host.dialog();
        assertTrue(guide instanceof ApneaQuickGuide);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_quick_guide_content_apnea),
                ((TextView) guide.findViewById(R.id.tv_alert_content)).getText().toString());
        Host.shoot(new File("target/screens/alert-ApneaQuickGuide.png"));
        // while the apnea guide is open, a lesser alert does not pop over it
        wearable.sendStatus(6, 8);
        Host.run(1000);
        assertTrue(Host.dialog() == guide);
        // btn_alert_single exits the guide and leaves no dialog showing.
        guide.findViewById(R.id.btn_alert_single).performClick();
        Host.run(200);
        assertNull(Host.dialog());
    }

    @Test
    public void aRepeatedAlertOpensNoSecondDialogAndAStopClosesIt() {
        wearable.sendStatus(4, 8);
        Host.run(1000);
        Dialog first = Host.dialog();
        wearable.sendStatus(4, 8);
        Host.run(1000);
        assertTrue(first.isShowing());
        // getShownDialogs lists every dialog shown in this test. A count of one ApneaAlert proves
        // the second identical frame opened none.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ApneaAlert).count());
        // Turning monitoring off must also close the open alert.
        DozecareStateHelper.turnOffDozecareMonitor("test");
        Host.run(500);
        assertFalse(first.isShowing());
    }
}
