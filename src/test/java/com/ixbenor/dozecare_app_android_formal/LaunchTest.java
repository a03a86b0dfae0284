package com.ixbenor.dozecare_app_android_formal;

import android.content.Intent;

import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensTheWizardsFirstStep() throws Exception {
        Host.powerOn(true);
        Host.launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        Host.run(1500);
        Host.current(SteponeActivity.class);
    }
}
