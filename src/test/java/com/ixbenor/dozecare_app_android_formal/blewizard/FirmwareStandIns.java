/*
 * Base class for the firmware update tests. setUp gives the wearable and its receiver version
 * 4.1.4 (below the update the app offers), saves the wearable paired, and launches the app. The
 * helpers act on the current activity: tap clicks a view and waits, text reads a TextView, and
 * runUpdate waits while the updating screen is shown. Subclasses share the wearable and receiver
 * fields to count transfers and set failures.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.widget.TextView;


import org.junit.Before;

import standin.Host;
import standin.StandInDevice;

/** The start of the firmware update tests: a paired wearable and its receiver that run 4.1.4, the app launched. */
abstract class FirmwareStandIns {
    /**
     * The tests read transfers on both fields and set failTransfers on the wearable.
     */
    StandInDevice wearable, receiver;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable();
        // Versions are set before advertise and savePaired, so the app reads 4.1.4 at launch.
        wearable.wearableVersion = "4.1.4";
        wearable.receiverVersion = "4.1.4";
        wearable.advertise().savePaired();
        // The receiver's name is built from the wearable's receiverSerial. It advertises but is
        // not saved paired.
        receiver = new StandInDevice("C0:FF:EE:00:00:02", "Receiver-" + wearable.receiverSerial).advertise();
        // launch waits 2500 ms, so the first screen is ready when a test starts.
        launch();
    }

    static void launch() {
        Host.launchApp();
        Host.run(2500);
    }

    /**
     * 100 ms lets the click's screen change or dialog settle before the next check.
     */
    static void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(100);
    }

    static String text(int id) {
        return ((TextView) Host.current().findViewById(id)).getText().toString();
    }

    /** Runs until the updating screen has gone, at most the given seconds. */
    static void runUpdate(int seconds) {
        for (int i = 0; i < seconds && Host.current() instanceof FirmwareUpdatingActivity; i++) {
            Host.run(1000);
        }
    }
}
