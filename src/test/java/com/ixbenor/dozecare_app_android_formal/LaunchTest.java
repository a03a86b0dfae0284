/*
 * Checks how the app starts. A plain launch lands on step one of the setup wizard. A MainActivity
 * started with FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes itself at once. A larger system font scale
 * is reset to one inside the app's DesignResources. Each test first calls Host.powerOn(true) and
 * then drives the app through Host.
 */
package com.ixbenor.dozecare_app_android_formal;


import android.content.Intent;
import android.content.res.Resources;

import com.ixbenor.dozecare_app_android_formal.blewizard.SteponeActivity;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.base.activity.screen.DesignResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensTheWizardsFirstStep() throws Exception {
        Host.powerOn(true);
        Host.launchApp();
        // Host.run takes milliseconds, as the timings across these tests show. 1500 ms gives the
        // launch time to open the wizard.
        Host.run(1500);
        Host.current(SteponeActivity.class);
    }

    @Test
    public void aScreenStartedToBringTheAppToTheFrontCloses() throws Exception {
        Host.powerOn(true);
        MainActivity main = Host.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLargerSystemFontKeepsTheDesignScaleWithFontsAtOne() throws Exception {
        // The font scale is raised before launch, so the app's resources are built under it.
        RuntimeEnvironment.setFontScale(1.3f);
        Host.powerOn(true);
        Resources res = Host.launchApp().getResources();
        assertTrue(res instanceof DesignResources);
        // A fontScale of exactly 1 means scaledDensity must equal density, so sp and dp give the
        // same size. The 0.001 allows for float rounding.
        assertEquals(1f, res.getConfiguration().fontScale, 0f);
        assertEquals(res.getDisplayMetrics().density, res.getDisplayMetrics().scaledDensity, 0.001f);
    }
}
