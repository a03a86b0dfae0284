/*
 * Drives the About page under Robolectric against a paired wearable that reports firmware 4.1.4.
 * setUp blanks the saved receiver serial and versions and launches the app until MainActivity is
 * current, so every test starts from that screen. The helpers view, text and tap look ids up in
 * whichever activity Host.current returns at call time, so after a tap that starts another
 * activity they read that one. The connected tests must go through openAboutConnected before
 * reading the version fields, while the offline test declines the connection dialog instead.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.blewizard.FirmwareUpdateActivity;
import com.ixbenor.dozecare_app_android_formal.blewizard.FirmwareUpdatedActivity;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;
import com.ixbenor.dozecare_app_android_formal.utils.DozecarePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutPageTest {
    private StandInDevice wearable;

    @Before
    public void setUp() throws Exception {
        Host.powerOn(true);
        wearable = StandInDevice.wearable().advertise().savePaired();
        // The About page should show this as the current version, and the update test expects it
        // to read 4.1.5 once the update is sent.
        wearable.wearableVersion = "4.1.4";
        // The app's preferences outlive a test in this class: start with no saved versions.
        DozecarePreferences.getInstance().setCurrentReceiverSn("");
        DozecarePreferences.getInstance().setCurrentReceiverVersion("");
        DozecarePreferences.getInstance().setCurrentWearableVersion("");
        Host.launchApp();
        // The 2500 ms lets the launch reach MainActivity before Host.current checks for it.
        Host.run(2500);
        Host.current(MainActivity.class);
    }

    private View view(int id) {
        return Host.current().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Each tap runs the host for 300 ms, so work posted by the click settles before the next
     * lookup.
     */
    private void tap(int id) {
        view(id).performClick();
        Host.run(300);
    }

    /** The first connection, allowed in the dialog that Settings opens, then the About page. */
    private void openAboutConnected() {
        tap(R.id.nav_item_config);
        // The dialog must be showing at this point; its forward button accepts the connection, and
        // the 3000 ms wait lets the connection finish before About opens.
        Host.dialog().findViewById(R.id.btn_normal_forward).performClick();
        Host.run(3000);
        tap(R.id.nav_item_about);
    }

    @Test
    public void theDeviceVersionsShowAndTheUpdateButtonOpensTheFirmwareUpdate() {
        openAboutConnected();
        // setUp cleared the saved serial and versions, so these values arrive over the connection.
        assertEquals("RX0000001", text(R.id.tv_config_about_dozecare_mac));
        assertEquals("4.1.4", text(R.id.tv_config_about_current_version));
        assertEquals("4.1.5", text(R.id.tv_config_about_lastest_version));
        // With 4.1.5 offered over the current 4.1.4 the button is enabled; the second test shows
        // it disabled once the two versions match.
        assertTrue(view(R.id.btn_config_version_update).isEnabled());
        tap(R.id.btn_config_version_update);
        // The value 1 in firmware_update_entry marks an entry from About; MainScreenTest launches
        // MainActivity with the same extra to return to this page.
        assertEquals(1, Host.current(FirmwareUpdateActivity.class).getIntent().getIntExtra("firmware_update_entry", 0));
    }

    @Test
    public void anUpdateFromAboutEndsWithNoNotFoundDialogAndAboutShowsTheVersionSent() {
        openAboutConnected();
        // Even 6000 ms after connecting, no dialog may be showing.
        Host.run(6000);
        assertNull(Host.dialog());
        tap(R.id.btn_config_version_update);
        tap(R.id.btn_blewizard_forward);
        // Polls in 1000 ms steps, for at most 60 s, until FirmwareUpdatedActivity is current; if
        // that never happens, the taps that follow act on whatever screen remains.
        for (int i = 0; i < 60 && !(Host.current() instanceof FirmwareUpdatedActivity); i++) {
            Host.run(1000);
        }
        assertNull(Host.dialog());
        tap(R.id.btn_blewizard_single);
        Host.current(MainActivity.class);
        // About connects again and reads the versions
        tap(R.id.nav_item_monitor);
        tap(R.id.nav_item_config);
        tap(R.id.nav_item_about);
        // The 6500 ms allows the new connection and the version read to finish before the checks.
        Host.run(6500);
        assertNull(Host.dialog());
        // After the update the wearable reports 4.1.5, equal to the latest version, so the update
        // button is disabled.
        assertEquals("4.1.5", text(R.id.tv_config_about_current_version));
        assertFalse(view(R.id.btn_config_version_update).isEnabled());
    }

    @Test
    public void offlineThePageShowsTheSavedVersionsItsSectionsAndTheAppVersion() {
        // These saved values are what the page shows when the connection is declined.
        DozecarePreferences.getInstance().setCurrentReceiverSn("RX0000002");
        DozecarePreferences.getInstance().setCurrentReceiverVersion("4.1.3");
        tap(R.id.nav_item_config);
        // btn_normal_back declines the connection that opening Settings offers.
        Host.dialog().findViewById(R.id.btn_normal_back).performClick();
        Host.run(300);
        tap(R.id.nav_item_about);
        assertEquals("RX0000002", text(R.id.tv_config_about_dozecare_mac));
        assertEquals("4.1.3", text(R.id.tv_config_about_current_version));
        assertFalse(view(R.id.btn_config_version_update).isEnabled());
        // Each row pairs the id that is tapped with the section it toggles; two taps must flip
        // that section's visibility and then restore it, whatever state it starts in.
        int[][] sections = {{R.id.ll_config_about_firmware_version, R.id.sv_config_about_firmware_version},
                {R.id.iv_config_about_legal_info, R.id.sv_config_about_legal_info},
                {R.id.ll_config_about_service_info, R.id.sv_config_about_service_info},
                {R.id.ll_config_about_device_info, R.id.sv_config_about_device_info}};
        for (int[] s : sections) {
            int before = view(s[1]).getVisibility();
            tap(s[0]);
            assertTrue(view(s[1]).getVisibility() != before);
            tap(s[0]);
            assertEquals(before, view(s[1]).getVisibility());
        }
        Spanned legal = (Spanned) ((TextView) view(R.id.tv_config_about_legal_info2)).getText();
        // The legal text must carry at least one URLSpan link.
        assertTrue(legal.getSpans(0, legal.length(), URLSpan.class).length > 0);
        // Ten clicks on the page root, 100 ms apart, must show a toast with the app version 2.0.5.
        for (int i = 0; i < 10; i++) {
            view(R.id.ll_config_about_main).performClick();
            Host.run(100);
        }
        assertEquals("2.0.5", ShadowToast.getTextOfLatestToast());
    }
}
