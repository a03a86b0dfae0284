/*
 * Checks that aborting a firmware transfer returns to the update offer and that a new update can
 * start at once. The test polls until progress leaves 0%, aborts, and then runs a full update to
 * the done screen.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirmwareAbortTest extends FirmwareStandIns {

    @Test
    public void abortDuringTheTransferReturnsToTheOfferAndAnUpdateCanStartAgainAtOnce() {
        tap(R.id.btn_blewizard_forward);
        // Polls every 100 ms, for up to 50 tries (5 s), until progress shows more than 0%.
        for (int i = 0; i < 50 && text(R.id.tv_firmware_update_progress).equals("0%"); i++) {
            Host.run(100);
        }
        assertTrue(wearable.transfers == 1 && !text(R.id.tv_firmware_update_progress).equals("0%"));
        // btn_blewizard_single aborts the transfer while it is running.
        tap(R.id.btn_blewizard_single);
        runUpdate(20);
        Host.current(FirmwareUpdateActivity.class);
        tap(R.id.btn_blewizard_forward);
        runUpdate(60);
        Host.current(FirmwareUpdatedActivity.class);
    }
}
