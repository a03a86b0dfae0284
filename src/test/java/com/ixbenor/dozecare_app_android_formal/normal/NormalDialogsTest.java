package com.ixbenor.dozecare_app_android_formal.normal;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.blewizard.LockPairingErrorActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The prompts and guides of normal/, from the taps and events that open them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NormalDialogsTest {
    /**
     * Tests read its link state, switch it off before launch or drop its link while monitoring.
     */
    private StandInDevice wearable;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        // Built after powerOn, on the adapter powerOn has just switched on; advertising puts it in
        // the running scan and every later one.
        wearable = StandInDevice.wearable().advertise().savePaired();
    }

    /** The app keeps its state in statics that outlive a test: end each one with monitoring off. */
    @After
    public void stopMonitoring() {
        DozecareStateHelper.turnOffDozecareMonitor("test end");
        Host.run(2500);
    }

    private void launch() {
        Host.launchApp();
        // 2.5 s of phone time lets the launch screen settle before a test looks up views on the
        // screen on top.
        Host.run(2500);
    }

    private static void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(500);
    }

    /** The dialog on top is of the type, shown full width at the bottom over the blurred screen; back keeps it. */
    private static Dialog shown(Class<? extends Dialog> type, int title) throws Exception {
        // Host.dialog gives null when no dialog shows, so the first check's message then reads
        // "null".
        Dialog d = Host.dialog();
        assertTrue(String.valueOf(d), type.isInstance(d));
        WindowManager.LayoutParams lp = d.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        // Only the vertical bits are compared, so a horizontal gravity added to BOTTOM still
        // passes.
        assertEquals(Gravity.BOTTOM, lp.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        Rect frame = new Rect();
        Host.current().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The height must equal the visible frame of the screen below, so the dialog covers all of
        // it.
        assertEquals(frame.height(), lp.height);
        // the blur is made on a background thread
        for (int t = 0; t < 40 && !(d.getWindow().getDecorView().getBackground() instanceof BitmapDrawable); t++) {
            Thread.sleep(25);
            Host.run(50);
        }
        // Fails when no bitmap arrived within the 40 tries above, about 1 s of wall time and 2 s
        // of phone time.
        assertTrue(d.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        // A back press must leave the dialog showing, and a touch outside must not cancel it
        // either.
        d.onBackPressed();
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        assertTrue(d.isShowing());
        // A title of 0 skips the text check, for a dialog such as DeviceReconnected that is
        // checked without one.
        if (title != 0) {
            assertEquals(RuntimeEnvironment.getApplication().getString(title),
                    ((TextView) d.findViewById(R.id.tv_normal_title)).getText().toString());
        }
        // Writes for example target/screens/normal-StartMonitor.png; a later call for the same
        // type overwrites it.
        Host.shoot(new File("target/screens/normal-" + type.getSimpleName() + ".png"));
        return d;
    }

    private static void press(Dialog d, int button) {
        d.findViewById(button).performClick();
        Host.run(500);
    }

    @Test
    public void startMonitorBackCancelsAndForwardConnects() throws Exception {
        launch();
        tap(R.id.fl_monitor_power_switch);
        // The dialog is checked and its back button pressed in one step; press runs 500 ms so the
        // dismissal is done before the null check.
        press(shown(StartMonitor.class, R.string.normal_tv_start_monitor_title), R.id.btn_normal_back);
        assertNull(Host.dialog());
        // Three seconds after back, no connection may exist, showing that back started nothing.
        Host.run(3000);
        assertFalse(wearable.isConnected());
        tap(R.id.fl_monitor_power_switch);
        press(shown(StartMonitor.class, R.string.normal_tv_start_monitor_title), R.id.btn_normal_forward);
        assertNull(Host.dialog());
        Host.run(3500);
        assertTrue(wearable.isConnected());
    }

    @Test
    public void stopMonitorNoKeepsMonitoringAndYesStopsIt() throws Exception {
        launch();
        tap(R.id.fl_monitor_power_switch);
        // The first dialog is StartMonitor, checked in full by the test above, so forward alone
        // turns monitoring on; 4 s lets it connect.
        press(Host.dialog(), R.id.btn_normal_forward);
        Host.run(4000);
        tap(R.id.fl_monitor_power_switch);
        // With monitoring on, the same switch opens StopMonitor instead.
        press(shown(StopMonitor.class, R.string.normal_tv_stop_monitor_title), R.id.btn_normal_back);
        assertNull(Host.dialog());
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_ON, DozecareStateHelper.getMonitorStatus());
        tap(R.id.fl_monitor_power_switch);
        press(Host.dialog(), R.id.btn_normal_forward);
        assertNull(Host.dialog());
        // Yes turns monitoring off within press's 500 ms, with no further wait.
        assertEquals(DozecareStateHelper.MonitorStatus.MONITOR_OFF, DozecareStateHelper.getMonitorStatus());
    }

    @Test
    public void babyphoneModeBackRestoresTheToggleAndTheGuideLeadsToTheSetting() throws Exception {
        launch();
        tap(R.id.fl_monitor_power_switch);
        press(Host.dialog(), R.id.btn_normal_forward);
        Host.run(4000);
        tap(R.id.nav_item_config);
        tap(R.id.tb_config_babyphone);
        press(shown(StartBabyphoneMode.class, R.string.normal_tv_start_babyphone_title), R.id.btn_normal_back);
        assertNull(Host.dialog());
        // Back leaves the mode at MONITOR_ALL, so babyphone mode was never applied.
        assertEquals(DozecareStateHelper.MonitorMode.MONITOR_ALL, DozecareStateHelper.getMonitorMode());
        // back on: the next tap switches it off again and asks again
        tap(R.id.tb_config_babyphone);
        assertTrue(Host.dialog() instanceof StartBabyphoneMode);
        press(Host.dialog(), R.id.btn_normal_forward);
        tap(R.id.nav_item_monitor);
        tap(R.id.fl_monitor_main);
        // With the mode applied, the main area opens BabyphoneModeGuide, which shares the start
        // prompt's title; its forward button leads to the setting.
        press(shown(BabyphoneModeGuide.class, R.string.normal_tv_start_babyphone_title), R.id.btn_normal_forward);
        assertNull(Host.dialog());
        // isShown is true only when the toggle and all its parents are visible, so the config page
        // must be on screen.
        assertTrue(Host.current().findViewById(R.id.tb_config_babyphone).isShown());
    }

    @Test
    public void startMonitorGuideAndDeviceCannotFoundClose() throws Exception {
        // Switched off before launch, the wearable holds back the app's connection attempt, so it
        // never connects in this test.
        wearable.power(false);
        launch();
        tap(R.id.fl_monitor_main);
        // With monitoring off, the main area opens StartMonitorGuide, a dialog with a single
        // button.
        press(shown(StartMonitorGuide.class, R.string.normal_tv_start_monitor_guide_title), R.id.btn_normal_single);
        assertNull(Host.dialog());
        tap(R.id.fl_monitor_power_switch);
        press(Host.dialog(), R.id.btn_normal_forward);
        // Six seconds with no device answering lead the app to show DeviceCannotFound.
        Host.run(6000);
        press(shown(DeviceCannotFound.class, R.string.normal_tv_cannot_find_device_title), R.id.btn_normal_single);
        assertNull(Host.dialog());
    }

    @Test
    public void lockPairingGuideOpensFromTheErrorScreen() throws Exception {
        // Opened straight by an explicit intent, without going through the wizard.
        Host.launch(LockPairingErrorActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LockPairingErrorActivity.class));
        tap(R.id.btn_blewizard_forward);
        // This guide's title is the error screen's forward button text.
        press(shown(LockPairingGuide.class, R.string.blewizard_fifteenerror_btn_forward), R.id.btn_normal_single);
        assertNull(Host.dialog());
    }

    @Test
    public void deviceReconnectedClosesItselfAfter5s() throws Exception {
        launch();
        tap(R.id.fl_monitor_power_switch);
        press(Host.dialog(), R.id.btn_normal_forward);
        // Nine seconds for monitoring to connect before the link drops.
        Host.run(9000);
        wearable.dropLink();
        // Polls at most 40 times 250 ms, 10 s of phone time, for the reconnect dialog to appear.
        for (int t = 0; t < 40 && Host.dialog() == null; t++) {
            Host.run(250);
        }
        shown(DeviceReconnected.class, 0);
        // Five seconds of phone time later the dialog must have closed itself.
        Host.run(5000);
        assertNull(Host.dialog());
    }

    @Test
    public void theForegroundCheckSeesTheAppInTheBackground() throws Exception {
        launch();
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // the platform lists only the caller's own tasks, so the app's screen is always on top there
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = Host.current().getComponentName();
        shadowOf(am).setTasks(Collections.singletonList(task));
        // The process is named by the package, with pid 1.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Cached importance: both checks must report background although the app's screen is the
        // top task.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        CommonDialog dialog = new StartMonitorGuide(Host.current());
        assertFalse(dialog.IsForeground(app));
        assertFalse(DozecareUtils.IsForeground(app));
        // Only the importance changes and both checks flip, so both decide by the process
        // importance.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(dialog.IsForeground(app));
        assertTrue(DozecareUtils.IsForeground(app));
    }
}
