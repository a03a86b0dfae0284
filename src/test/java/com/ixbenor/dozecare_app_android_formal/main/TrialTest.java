/*
 * Starts the app from the launcher with Bluetooth on and nothing paired, backs out of the first
 * wizard screen onto MainActivity, then taps the main area and expects SteponeActivity on top.
 */
package com.ixbenor.dozecare_app_android_formal.main;


import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

/** A fresh install leaves the wizard for the main screen in the trial state; its guide restarts the wizard. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

    private static void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(200);
    }

    @Test
    public void theTrialGuideRestartsTheWizard() throws Exception {
        Host.powerOn(true);
        Host.launchApp();
        // Gives the launch screen 1.5 s of phone time to hand over to the wizard; tap throws when
        // the view it looks up is not on the screen on top.
        Host.run(1500);
        tap(R.id.btn_blewizard_back);
        Host.current(MainActivity.class);
        tap(R.id.fl_monitor_main);
        Host.current(SteponeActivity.class);
    }
}
