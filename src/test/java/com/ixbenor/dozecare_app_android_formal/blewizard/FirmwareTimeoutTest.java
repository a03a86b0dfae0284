/*
 * Checks that a transfer that never starts gives up after five minutes and returns to the update
 * offer.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import com.ixbenor.dozecare_app_android_formal.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class FirmwareTimeoutTest extends FirmwareStandIns {

    @Test
    public void aTransferThatNeverStartsEndsAfterFiveMinutesAtTheOffer() {
        // A dfuHandler that does nothing means no transfer ever begins.
        Host.dfuHandler = start -> { };
        tap(R.id.btn_blewizard_forward);
        // At 299 s the updating screen must still be up. Within 20 s more it must have gone back
        // to the offer.
        runUpdate(299);
        Host.current(FirmwareUpdatingActivity.class);
        runUpdate(20);
        Host.current(FirmwareUpdateActivity.class);
    }
}
