/*
 * Checks that each button of the Settings tab shows its own page, and that leaving the tab and
 * coming back shows the page opened last. shown treats a view that is missing from the current
 * layout the same as a hidden one. tap waits 500 ms after each click.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.view.View;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigTabTest {
    private StandInDevice wearable;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        Host.current(MainActivity.class);
    }

    private void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(500);
    }

    private boolean shown(int id) {
        View v = Host.current().findViewById(id);
        return v != null && v.isShown();
    }

    /** Taps each page button in turn, the FAQ last, and checks that its page shows. */
    private void eachButtonShowsItsPage() {
        // Each pair is a page button and a view that page shows; the FAQ comes last so the test
        // can later check that it is the remembered page.
        int[][] pages = {{R.id.nav_item_option, R.id.sp_config_language},
                {R.id.nav_item_bluetooth_reset, R.id.btn_config_bluetooth_reset},
                {R.id.nav_item_about, R.id.ll_config_about_main}, {R.id.nav_item_faq, R.id.sv_config_faq_root}};
        for (int[] page : pages) {
            tap(page[0]);
            assertTrue(shown(page[1]));
        }
    }

    @Test
    public void eachButtonShowsItsPageAndTheLastOneComesBack() {
        tap(R.id.nav_item_config);
        assertTrue(shown(R.id.sp_config_language));
        eachButtonShowsItsPage();
        // Two round trips through the monitor tab check that the remembered page lasts through
        // more than one switch.
        for (int round = 0; round < 2; round++) {
            tap(R.id.nav_item_monitor);
            tap(R.id.nav_item_config);
        }
        assertTrue(shown(R.id.sv_config_faq_root));
        eachButtonShowsItsPage();
    }
}
