/*
 * Exercises the Options page of Settings: the babyphone toggle, the noise-threshold slider, the
 * language spinner and the prompt to turn Bluetooth on. setUp leaves MainActivity showing with a
 * paired wearable. connect opens Settings and accepts the connection dialog, which the device
 * tests need before their controls can act on the wearable. tap asserts that a control is enabled
 * before clicking it, so a control left disabled fails at the tap rather than later.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.normal.StartBabyphoneMode;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OptionPageTest {
    private StandInDevice wearable;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        Host.current(MainActivity.class);
    }

    private View view(int id) {
        return Host.current().findViewById(id);
    }

    private void tap(int id) {
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        Host.run(500);
    }

    private void connect() {
        tap(R.id.nav_item_config);
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(3000);
    }

    @Test
    public void theTogglesSetTheModeOnTheDevice() {
        connect();
        // Turning babyphone mode on first asks for confirmation in a StartBabyphoneMode dialog;
        // the device and the saved flag change only after forward is pressed. Turning it off shows
        // no dialog.
        tap(R.id.tb_config_babyphone);
        Dialog d = Host.dialog();
        assertTrue(d instanceof StartBabyphoneMode);
        d.findViewById(R.id.btn_normal_forward).performClick();
        Host.run(500);
        assertTrue(wearable.babyphoneOnly);
        assertTrue(DozecarePreferences.getInstance().isBabyphoneOnlyMode());
        tap(R.id.tb_config_babyphone);
        assertFalse(wearable.babyphoneOnly);
        assertFalse(DozecarePreferences.getInstance().isBabyphoneOnlyMode());
    }

    @Test
    public void theThresholdGoesToTheDeviceAndIsSaved() {
        connect();
        View bar = view(R.id.tsb_config_option_vol_threshold);
        assertTrue(bar.isEnabled());
        // A drag along the middle of the bar from x 0 to its full width moves the slider to its
        // end; the three events share one down time and are 50 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        Host.run(500);
        // At the slider's end, the value sent to the device (-65) and the value saved (-30)
        // differ, so both are checked.
        assertEquals(-65, wearable.noiseThreshold);
        assertEquals(-30, DozecarePreferences.getInstance().getBabyphoneThreshold());
    }

    @Test
    public void theLanguageIsSavedAndApplied() {
        tap(R.id.nav_item_config);
        // Robolectric's recreate() waits for the new window's first frame, which a paused Choreographer never draws.
        ShadowChoreographer.setPaused(false);
        ((android.widget.Spinner) view(R.id.sp_config_language)).setSelection(4);
        Host.run(1000);
        // Pauses the Choreographer again once the 1000 ms have let the recreated activity draw.
        ShadowChoreographer.setPaused(true);
        assertEquals(4, DozecarePreferences.getInstance().getLanguage());
        assertEquals("de", Host.current(MainActivity.class).getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The spinner showing after the recreate shows that the Settings tab is restored in the
        // new activity.
        assertTrue(view(R.id.sp_config_language).isShown());
    }

    @Test
    public void withoutBluetoothThePageAsksToSwitchItOn() {
        // With the adapter disabled, opening Settings must send ACTION_REQUEST_ENABLE as the first
        // system request.
        org.robolectric.Shadows.shadowOf(Host.adapter()).setEnabled(false);
        tap(R.id.nav_item_config);
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, Host.systemRequests.get(0).getAction());
    }
}
