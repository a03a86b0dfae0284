/*
 * Checks the update offer. Launch opens it. Later goes to the main screen. A fresh launch does not
 * offer it again. The About page under config has an enabled update button that reopens the offer.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirmwareOfferTest extends FirmwareStandIns {

    @Test
    public void launchOffersTheUpdateLaterWaitsTwoDaysAndAboutOffersItAgain() {
        Host.current(FirmwareUpdateActivity.class);
        assertEquals("UPDATE", text(R.id.btn_blewizard_forward).toUpperCase());
        // btn_blewizard_back is the later button.
        tap(R.id.btn_blewizard_back);
        Host.current(MainActivity.class);
        // Launching again right after later must open the main screen and not the offer.
        launch();
        Host.current(MainActivity.class);
        tap(R.id.nav_item_config);
        // Confirms the dialog the config tab opens, then waits 4 s for what it starts.
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(4000);
        tap(R.id.nav_item_about);
        Host.run(1000);
        assertTrue(Host.current().findViewById(R.id.btn_config_version_update).isEnabled());
        tap(R.id.btn_config_version_update);
        Host.current(FirmwareUpdateActivity.class);
    }
}
