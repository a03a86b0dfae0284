/*
 * Every test starts from MainActivity, launched with a paired wearable and kept in main, and
 * drives it with taps, key events and touch events. The tests then check the wearable's fields,
 * the monitor status, notifications, audio and the running services. startMonitoring taps the
 * power switch, accepts the first-start dialog and allows 4000 ms for the wearable to connect and
 * arm. Services are looked up in Host.services, whose entries are gone once the services stop.
 */
package com.ixbenor.dozecare_app_android_formal.main;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.config.ConfigFragment;
import com.ixbenor.dozecare_app_android_formal.keepalive.AppAliveEnhenceService;
import com.ixbenor.dozecare_app_android_formal.keepalive.DaemonService;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.SoundUtils;
import com.warkiz.tickseekbar.TickSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: tabs, starting and stopping monitoring, the volume, position and guide icons, keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StandInDevice wearable;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        main = Host.current(MainActivity.class);
    }

    private void tap(int id) {
        Host.current().findViewById(id).performClick();
        // Each tap runs the host for 200 ms afterwards.
        Host.run(200);
    }

    private void startMonitoring() {
        tap(R.id.fl_monitor_power_switch);
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(4000);
    }

    private NotificationManager notifications() {
        // Returns the application's notification manager, which the tests read through its shadow
        // to count posted notifications.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theTabsShowTheirPages() {
        assertEquals("Monitoring is off. Tap the power button to start.",
                ((TextView) main.findViewById(R.id.tv_monitor_prompt)).getText().toString());
        tap(R.id.nav_item_config);
        assertTrue(main.getNavFragment().getCurrentItem().getFragment() instanceof ConfigFragment);
        // The power switch exists only on the monitor page, so it is absent while Settings shows
        // and present again on the monitor tab.
        assertNull(main.findViewById(R.id.fl_monitor_power_switch));
        tap(R.id.nav_item_monitor);
        assertNotNull(main.findViewById(R.id.fl_monitor_power_switch));
    }

    @Test
    public void theFirmwareScreensReturnToTheAboutPage() {
        // The About update button sends this extra; when MainActivity is launched with it, it must
        // open Settings on the About page, which the current-version field confirms.
        MainActivity fromUpdate = Host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).putExtra("firmware_update_entry", 1));
        Host.run(500);
        assertTrue(fromUpdate.getNavFragment().getCurrentItem().getFragment() instanceof ConfigFragment);
        assertNotNull(fromUpdate.findViewById(R.id.tv_config_about_current_version));
    }

    @Test
    public void thePowerSwitchStartsAndStopsMonitoring() {
        startMonitoring();
        assertTrue(wearable.armed);
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_ON, DozecareStateHelper.getMonitorStatus());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_monitor_power_on).getVisibility());
        // Monitoring posts exactly one notification, and stopping must remove it.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

        tap(R.id.fl_monitor_power_switch);
        Dialog stop = Host.dialog();
        // Stopping asks for confirmation, and its forward button carries the stop-specific label.
        assertEquals(main.getString(R.string.normal_btn_stop_monitor_yes),
                ((TextView) stop.findViewById(R.id.btn_normal_forward)).getText().toString());
        stop.findViewById(R.id.btn_normal_forward).performClick();
        Host.run(2500);
        // Stopping disarms the wearable and also drops the connection; the 2500 ms lets the
        // disconnect finish.
        assertFalse(wearable.armed);
        assertFalse(wearable.isConnected());
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_OFF, DozecareStateHelper.getMonitorStatus());
        assertEquals(View.GONE, main.findViewById(R.id.iv_monitor_power_on).getVisibility());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        tap(R.id.fl_monitor_power_switch); // a later start connects without asking
        assertNull(Host.dialog());
        Host.run(4000);
        assertTrue(wearable.armed);
    }

    @Test
    public void theMonitoringNotificationBringsBackTheSameMainScreen() throws Exception {
        startMonitoring();
        Host.run(5000); // status frames count once pairing has settled
        // Notification id 1 is the monitoring notification; sending its content intent must bring
        // back the existing MainActivity, and the activity count of 1 shows that no second one was
        // created.
        shadowOf(notifications()).getNotification(1).contentIntent.send();
        Host.run(300);
        assertSame(main, Host.current());
        assertEquals(1, Host.activities.size());
        // These frames prove that the returned screen still follows the device: 0x00, 0x0C hides
        // the sleep animation, and a battery of 40 shows as 40%.
        assertTrue(wearable.sendStatus(0x00, 0x0C));
        wearable.setBattery(40);
        Host.run(300);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.fl_monitor_sleep_anim).getVisibility());
        assertEquals("40%", ((TextView) main.findViewById(R.id.tv_monitor_battery_value)).getText().toString());
        assertNotNull(Host.services.get(DaemonService.class));
    }

    @Test
    public void theVolumeSliderAndKeysSetTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        Host.run(500);
        tap(R.id.iv_monitor_babyphone_vol);
        TickSeekBar bar = (TickSeekBar) main.findViewById(R.id.tsb_monitor_vol);
        assertEquals(View.VISIBLE, bar.getVisibility());
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        Host.run(50);
        // A press and release at the bar's right edge, at y 1, sets the slider to its maximum;
        // that maximum must become both the music stream volume and the saved babyphone volume.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth(), 1, 0));
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(max, (int) DozecarePreferences.getInstance().getBabyphoneVolume());
        // At maximum volume the icon's drawable level is 3; the key presses below bring it to
        // level 0.
        assertEquals(3, ((android.widget.ImageView) main.findViewById(R.id.iv_monitor_babyphone_vol)).getDrawable().getLevel());
        // soundPool is private and is read by reflection; it can still be null while the tone
        // loads, hence the null check. The poll sleeps in real time and also runs the host, for at
        // most 100 rounds of 10 ms.
        java.lang.reflect.Field pool = SoundUtils.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        boolean played = false;
        for (int i = 0; i < 100 && !played; i++) {
            Thread.sleep(10); // the tone loads on a background thread
            Host.run(10);
            played = pool.get(SoundUtils.getInstance()) != null && shadowOf((android.media.SoundPool)
                    pool.get(SoundUtils.getInstance())).wasResourcePlayed(R.raw.volume_change_neg_6db);
        }
        assertTrue(played);
        // After 5000 ms without a touch the volume bar hides again.
        Host.run(5000);
        assertEquals(View.INVISIBLE, bar.getVisibility());

        // Twenty volume-down presses must take the music stream from its maximum down to 0.
        for (int i = 0; i < 20; i++) {
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        }
        Host.run(200);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0, ((android.widget.ImageView) main.findViewById(R.id.iv_monitor_babyphone_vol)).getDrawable().getLevel());
    }

    @Test
    public void thePositionIconSwitchesTheDevicesAlarm() {
        startMonitoring();
        // The test does not assume the alarm's starting state; one tap must invert it and a second
        // tap restore it.
        boolean was = wearable.positionAlarm;
        tap(R.id.iv_monitor_position_status);
        assertEquals(!was, wearable.positionAlarm);
        tap(R.id.iv_monitor_position_status);
        assertEquals(was, wearable.positionAlarm);
    }

    @Test
    public void theGuideOpensForTheStateShown() {
        // Tapping the main area while monitoring is off opens the guide for starting monitoring.
        tap(R.id.fl_monitor_main);
        assertEquals(main.getString(R.string.normal_tv_start_monitor_guide_title),
                ((TextView) Host.dialog().findViewById(R.id.tv_normal_title)).getText().toString());
    }

    @Test
    public void theKeepAliveServicesRunWithTheMainScreen() throws Exception {
        assertNotNull(Host.services.get(DaemonService.class));
        // player is private and is read by reflection from the running service instance, then
        // polled for up to 100 rounds of 10 ms.
        java.lang.reflect.Field field = AppAliveEnhenceService.class.getDeclaredField("player");
        field.setAccessible(true);
        android.media.MediaPlayer player = (android.media.MediaPlayer)
                field.get(Host.services.get(AppAliveEnhenceService.class).get());
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            Thread.sleep(10); // the silent sound starts on its own thread
        }
        // The sound must also loop, so it never ends on its own.
        assertTrue(player.isPlaying() && player.isLooping());
        // the system brings a killed sticky service back with no intent
        for (Class<?> cls : new Class<?>[]{DaemonService.class, AppAliveEnhenceService.class}) {
            // Each service must accept a null intent with flags 0 and start id 2 without failing.
            Host.services.get(cls).get().onStartCommand(null, 0, 2);
        }
        // Finishing MainActivity must stop both services, which removes their entries from
        // Host.services.
        main.finish();
        Host.run(200);
        assertNull(Host.services.get(DaemonService.class));
        assertNull(Host.services.get(AppAliveEnhenceService.class));
    }
}
