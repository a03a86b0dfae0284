/*
 * Checks that transfers which keep failing are retried. The test expects six in all before the
 * error screen, whose button leads back to the update offer.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FirmwareErrorTest extends FirmwareStandIns {

    @Test
    public void failedTransfersAreRetriedThenTheErrorScreenLeadsBackToTheOffer() {
        // 99 failures exceed any retry count, so every transfer fails.
        wearable.failTransfers = 99;
        tap(R.id.btn_blewizard_forward);
        // runUpdate(120) allows up to 120 s for the retries to end.
        runUpdate(120);
        Host.current(FirmwareUpdateErrorActivity.class);
        assertEquals(6, wearable.transfers);
        tap(R.id.btn_blewizard_single);
        Host.current(FirmwareUpdateActivity.class);
    }
}
