package com.ixbenor.dozecare_app_android_formal.main;

import android.content.Intent;

import com.ixbenor.dozecare_app_android_formal.LaunchActivity;
import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Host.launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        Host.run(1500);
        tap(R.id.btn_blewizard_back);
        Host.current(MainActivity.class);
        tap(R.id.fl_monitor_main);
        Host.current(SteponeActivity.class);
    }
}
