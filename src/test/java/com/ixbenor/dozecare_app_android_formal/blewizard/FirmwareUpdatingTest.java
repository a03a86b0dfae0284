/*
 * Checks a full firmware update. The wearable goes first with its title prompt and a percent
 * progress. The receiver follows. Both end at 4.1.5, each transferred once, and done opens the
 * main screen.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdatingTest extends FirmwareStandIns {

    @Test
    public void theWearableThenTheReceiverAreUpdated() {
        tap(R.id.btn_blewizard_forward);
        // After 3 s the wearable's transfer is running, so the title is the wearable prompt.
        Host.run(3000);
        assertEquals(Host.current().getString(R.string.config_firmware_updating_wearable_title_prompt),
                text(R.id.tv_blewizard_title_prompt));
        // Progress must read as whole digits followed by %, for example 37%.
        assertTrue(text(R.id.tv_firmware_update_progress).matches("\\d+%"));
        runUpdate(60);
        Host.current(FirmwareUpdatedActivity.class);
        assertEquals(1, wearable.transfers);
        assertEquals(1, receiver.transfers);
        // The new versions must be saved in preferences, not just shown.
        assertEquals("4.1.5", DozecarePreferences.getInstance().getCurrentWearableVersion());
        assertEquals("4.1.5", DozecarePreferences.getInstance().getCurrentReceiverVersion());
        tap(R.id.btn_blewizard_single);
        Host.current(MainActivity.class);
    }
}
