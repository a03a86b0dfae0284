package com.ixbenor.dozecare_app_android_formal;


import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensTheWizardsFirstStep() throws Exception {
        Host.powerOn(true);
        Host.launchApp();
        Host.run(1500);
        Host.current(SteponeActivity.class);
    }
}
