/*
 * Drives the Bluetooth setup wizard. The steps are: step one, step two, a 15 s search, step three
 * (typing the six-digit code), pairing, then the paired or error screens. It also covers Bluetooth
 * and location requests, the count of wrong codes that ends in a lock, and the introduction
 * screen. setUp clears the statics earlier tests leave and marks the next launch as the first.
 * stepThree sets the search's results directly so that code tests can skip the search. Timings
 * come from Host.run in milliseconds.
 */
package com.ixbenor.dozecare_app_android_formal.blewizard;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.normal.LockPairingGuide;
import com.ixbenor.dozecare_app_android_formal.utils.BleDeviceRegistry;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;
import com.ixbenor.dozecare_app_android_formal.utils.DozecareStateHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        // Devices found by an earlier test would show in this test's search list.
        BleDeviceRegistry.scannedDevices.clear();
        // what an earlier test left in the app's statics
        DozecareStateHelper.setCount("Wearable-0001", 0);
        // A first launch is what opens step one and not the main screen.
        DozecarePreferences.getInstance().setFirstTimeLaunch(true);
    }

    /** The phone's Bluetooth goes off, as the system tells it. */
    private static void bluetoothOff() {
        // Both the adapter state and the state broadcast are changed, so code that reads the
        // adapter and code that listens for the broadcast agree.
        shadowOf(Host.adapter()).setEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Host.run(300);
    }

    /**
     * Asserts step one, so every test that calls it starts from the wizard.
     */
    private static void launch() {
        Host.launchApp();
        Host.run(1500);
        Host.current(SteponeActivity.class);
    }

    private static void tap(int id) {
        Host.current().findViewById(id).performClick();
        Host.run(300);
    }

    private static String text(int id) {
        return ((TextView) Host.current().findViewById(id)).getText().toString();
    }

    /** From step one to the search screen. */
    private static void search() {
        launch();
        tap(R.id.btn_blewizard_forward);
        tap(R.id.btn_blewizard_forward);
        Host.current(SearchDozecareActivity.class);
    }

    /** Step three for the given device, as the search leaves it. */
    private static void stepThree(StandInDevice d) {
        DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.BLE_WIZARD);
        BleDeviceRegistry.connectedDevice = d.device;
        BleDeviceRegistry.wearableAddress = d.address();
        Host.launch(StepthreeActivity.class, new Intent(RuntimeEnvironment.getApplication(), StepthreeActivity.class));
    }

    private static void type(String digits) {
        RecyclerView keyboard = Host.current().findViewById(R.id.keyboard_view);
        for (char c : digits.toCharArray()) {
            // '1' to '9' map to positions 0 to 8, '0' to 10 and 'x' to 11. For example "123x45"
            // clicks 0, 1, 2, 11, 3, 4. Position 9 is never used.
            int pos = c == 'x' ? 11 : c == '0' ? 10 : c - '1';
            keyboard.findViewHolderForAdapterPosition(pos).itemView.performClick();
        }
        Host.run(100);
    }

    @Test
    public void stepOneBackOpensTheMainScreenAndForwardStepTwo() {
        launch();
        assertEquals("Set up your device", text(R.id.tv_blewizard_title));
        tap(R.id.btn_blewizard_forward);
        Host.current(SteptwoActivity.class);
        tap(R.id.btn_blewizard_back);
        Host.current(SteponeActivity.class);
        tap(R.id.btn_blewizard_back);
        Host.current(MainActivity.class);
    }

    @Test
    public void oneWearableFoundGoesOnByItselfToStepThree() {
        StandInDevice d = StandInDevice.wearable().advertise();
        search();
        // After 2 s the single advertising wearable shows as one row named Wearable-0001.
        Host.run(2000);
        RecyclerView list = Host.current().findViewById(R.id.rv_blewizard_wearable);
        assertEquals(1, list.getChildCount());
        assertEquals("Wearable-0001", ((TextView) list.getChildAt(0)).getText().toString());
        // 2000 + 13500 = 15500 ms, just past the 15 s search. A single find then goes to step
        // three by itself.
        Host.run(13500);
        Host.current(StepthreeActivity.class);
        assertEquals(d.device, BleDeviceRegistry.connectedDevice);
        assertEquals("(Wearable-0001, code on the receiver label)", text(R.id.tv_blewizard_subtitle_prompt));
    }

    @Test
    public void severalWearablesWaitForTheUsersTap() {
        StandInDevice.wearable().advertise();
        StandInDevice second = new StandInDevice("C0:FF:EE:00:00:02", "Wearable-0002").advertise();
        search();
        // Even after 16 s, two finds keep the search screen open until a row is tapped.
        Host.run(16000);
        RecyclerView list = Host.current().findViewById(R.id.rv_blewizard_wearable);
        Host.current(SearchDozecareActivity.class);
        assertEquals(2, list.getChildCount());
        // The rows are picked by name because their order is not fixed.
        View row = ((TextView) list.getChildAt(0)).getText().equals("Wearable-0002") ? list.getChildAt(0) : list.getChildAt(1);
        row.performClick();
        Host.run(300);
        Host.current(StepthreeActivity.class);
        assertEquals(second.device, BleDeviceRegistry.connectedDevice);
        assertEquals(second.address(), BleDeviceRegistry.wearableAddress);
    }

    @Test
    public void searchAsksForBluetoothAndLocation() {
        StandInDevice.wearable().advertise();
        launch();
        tap(R.id.btn_blewizard_forward);
        // Bluetooth is off and location is denied before forward starts the search.
        bluetoothOff();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(R.id.btn_blewizard_forward);
        Activity search = Host.current();
        // The first system request must be to enable Bluetooth. Answering OK must lead to the
        // location permission request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, Host.systemRequests.get(0).getAction());
        shadowOf(Host.adapter()).setEnabled(true);
        shadowOf(search).receiveResult(Host.systemRequests.get(0), Activity.RESULT_OK, null);
        Host.run(100);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Request code 1 and result 0 (PERMISSION_GRANTED) report the grant. The search then finds
        // the wearable and reaches step three within 16 s.
        search.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0});
        Host.run(16000);
        Host.current(StepthreeActivity.class);
    }

    @Test
    public void searchEndsOnTheCannotFindScreen() {
        // nothing advertises in 15 s; retry goes back to step two
        search();
        Host.run(15500);
        Host.current(CannotFoundErrorActivity.class);
        assertEquals("No sensor found", text(R.id.tv_blewizard_title));
        tap(R.id.btn_blewizard_single);
        Host.current(SteptwoActivity.class);
        // Cancel goes back to step two
        tap(R.id.btn_blewizard_forward);
        tap(R.id.btn_blewizard_single);
        Host.current(SteptwoActivity.class);
        // Bluetooth goes off during the search
        tap(R.id.btn_blewizard_forward);
        Host.run(1000);
        bluetoothOff();
        // Bluetooth going off mid-search must end it on the cannot-find screen without waiting the
        // full 15 s.
        Host.current(CannotFoundErrorActivity.class);
        // asked for Bluetooth and refused
        tap(R.id.btn_blewizard_single);
        tap(R.id.btn_blewizard_forward);
        // Here Bluetooth is still off, so forward asks to enable it. Cancelling that request must
        // end on the cannot-find screen.
        shadowOf(Host.current()).receiveResult(Host.systemRequests.get(0), Activity.RESULT_CANCELED, null);
        Host.run(300);
        Host.current(CannotFoundErrorActivity.class);
    }

    @Test
    public void aCancelledSearchCanBeCancelledAgainAfterBack() {
        search();
        // Cancel goes to step two. Back on step two must reopen the search, and a second cancel
        // must still work.
        tap(R.id.btn_blewizard_single);
        tap(R.id.btn_blewizard_back);
        Host.current(SearchDozecareActivity.class);
        tap(R.id.btn_blewizard_single);
        Host.current(SteptwoActivity.class);
    }

    @Test
    public void keyboardTypesTheSixDigitCode() {
        stepThree(StandInDevice.wearable());
        View keyboard = Host.current().findViewById(R.id.keyboard_view);
        View nav = Host.current().findViewById(R.id.ll_blewizard_nav);
        // 'x' deletes the 3, leaving four digits: 1, 2, 4 and 5. With fewer than six digits the
        // nav stays hidden.
        type("123x45");
        assertEquals(View.GONE, nav.getVisibility());
        // "67" makes six digits, 124567. The keyboard hides, the nav shows, and forward passes the
        // code to PIPActivity.
        type("67");
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(View.VISIBLE, nav.getVisibility());
        tap(R.id.btn_blewizard_forward);
        PIPActivity pip = Host.current(PIPActivity.class);
        assertEquals("124567", pip.getIntent().getStringExtra(pip.getString(R.string.pin_code)));
    }

    @Test
    public void rightCodePairsAndDoneOpensTheMainScreen() {
        StandInDevice d = StandInDevice.wearable();
        stepThree(d);
        type(d.pairCode);
        tap(R.id.btn_blewizard_forward);
        Host.run(500);
        Host.current(DevicePairedActivity.class);
        tap(R.id.btn_blewizard_single);
        Host.current(MainActivity.class);
        // Only MainActivity may remain, so every wizard screen has finished.
        assertEquals(1, Host.activities.size());
        DozecarePreferences prefs = DozecarePreferences.getInstance();
        assertEquals(d.address(), prefs.getDeviceAddress());
        assertEquals(d.pairCode, prefs.getPairCode());
        // Pairing saves the address and code, and ends the first launch.
        assertFalse(prefs.isFirstTimeLaunch());
    }

    @Test
    public void wrongCodesCountDownToTheLockScreen() {
        StandInDevice d = StandInDevice.wearable().advertise();
        // Fourteen wrong codes each open the incorrect-code screen. The prompt shows the tries
        // left, from 14 down to 1.
        for (int left = 14; left > 0; left--) {
            stepThree(d);
            type("000000");
            tap(R.id.btn_blewizard_forward);
            Host.run(500);
            Host.current(IncorrectPairingCodeActivity.class);
            assertTrue(text(R.id.tv_blewizard_prompt1).contains(Integer.toString(left)));
        }
        tap(R.id.btn_blewizard_single);
        Host.current(SearchDozecareActivity.class);
        // The fifteenth wrong code opens the lock screen. Forward there shows LockPairingGuide.
        stepThree(d);
        type("000000");
        tap(R.id.btn_blewizard_forward);
        Host.run(500);
        Host.current(LockPairingErrorActivity.class);
        tap(R.id.btn_blewizard_forward);
        assertTrue(Host.dialog() instanceof LockPairingGuide);
    }

    @Test
    public void noAnswerOpensThePairingErrorWhoseRetryPairsAgain() {
        // a wearable out of reach: nothing answers the bonding
        DozecareStateHelper.setBleFlow(DozecareStateHelper.BleStep.BLE_WIZARD);
        // No device exists at this address yet, so nothing answers the bonding for 15.5 s.
        BleDeviceRegistry.connectedDevice = Host.adapter().getRemoteDevice("C0:FF:EE:00:00:09");
        Host.launch(PIPActivity.class, new Intent(RuntimeEnvironment.getApplication(), PIPActivity.class)
                .putExtra("pin_code", "246810"));
        Host.run(15500);
        Host.current(DevicePairingErrorActivity.class);
        // Creating the device at the same address makes the retry find it and pair.
        new StandInDevice("C0:FF:EE:00:00:09", "Wearable-0009");
        tap(R.id.btn_blewizard_single);
        Host.run(500);
        Host.current(DevicePairedActivity.class);
    }

    @Test
    public void introductionSkipsOrSetsUp() {
        // Back on the introduction opens the main screen. Forward opens step one.
        Intent intro = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class);
        Host.launch(IntroductionActivity.class, intro);
        tap(R.id.btn_blewizard_back);
        Host.current(MainActivity.class);
        Host.launch(IntroductionActivity.class, intro);
        tap(R.id.btn_blewizard_forward);
        Host.current(SteponeActivity.class);
    }
}
