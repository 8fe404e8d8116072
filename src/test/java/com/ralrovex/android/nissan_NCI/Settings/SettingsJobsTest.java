/*
 * Each test starts signed in on the home screen and opens settings from the drawer. It then checks
 * that a change reaches the server, is still there on a return to the screen or in a new process,
 * or leaves nothing running. newStart ends the task and the process and restores the device locale
 * and resource qualifiers, so the next sign-in sees only what the app stored. The After method
 * restores the locale again for tests that change it. toggle and language read from whatever
 * screen is current when they are called.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.hardware.fingerprint.FingerprintManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** Settings jobs reached from the drawer after sign-in: notifications, boundary alerts, language and fingerprint. */
public class SettingsJobsTest extends SignedInTest {
    /**
     * Captured when the test object is created, before any test changes the default locale.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void deviceLanguage() {
        Locale.setDefault(deviceLocale);
    }

    private void openSettings() {
        app.pick(R.id.navigationList, 6);
    }

    private CompoundButton toggle(int id) {
        return app.current.findViewById(id);
    }

    /** The task is removed and the process ends; a new process starts in the device's language. */
    private void newStart() {
        app.closeTask();
        AppDriver.endProcess();
        // Locale and qualifiers are reset after the process ends, so any French seen afterwards
        // can only come from what the app saved.
        Locale.setDefault(deviceLocale);
        RuntimeEnvironment.setQualifiers("+" + deviceLocale.getLanguage());
    }

    private String language() {
        // Reads the first locale of the current screen's resource configuration rather than
        // Locale.getDefault.
        return app.current.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void notificationSwitchIsSavedOnTheServer() {
        openSettings();
        app.tap(R.id.notification_text);
        // The server's preferences are shown (seed: charge complete by email on, heater status push off).
        assertTrue(app.waitFor(() -> toggle(R.id.batterystatus_email_notify).isChecked()));
        assertFalse(toggle(R.id.batteryheater_push_notify).isChecked());
        toggle(R.id.batteryheater_push_notify).performClick();
        app.tap(R.id.done);

        // heaterStatusApple is the server field this test expects the heater push switch to set.
        // The check polls because the save follows Done.
        assertTrue(app.waitFor(() -> app.server.vehicle(VIN).getAsJsonObject("notificationPreferences").get("heaterStatusApple").getAsBoolean()));
    }

    @Test
    public void newBoundaryAlertReachesTheServerAndTheList() {
        openSettings();
        app.pick(R.id.alertList, 2);
        app.tap(R.id.add_boundary_alert);
        ((TextView) app.current.findViewById(R.id.boundary_name)).setText("School");
        ((TextView) app.current.findViewById(R.id.boundary_address)).setText("1 Main Street");
        app.tap(R.id.done);
        app.pressInDialog(R.id.okay);

        JsonArray zones = app.server.vehicle(VIN).getAsJsonArray("drivezones");
        // The seed has one drive zone, so the new zone is the second entry, and its name is stored
        // in that zone's first schedule.
        assertEquals(2, zones.size());
        assertEquals("School", zones.get(1).getAsJsonObject().getAsJsonArray("schedules").get(0).getAsJsonObject().get("name").getAsString());
        // Polls until the list is shown with both zones, the seeded one and the new one.
        assertTrue(app.waitFor(() -> {
            ListView list = app.current.findViewById(R.id.boundary_alert_list);
            return list.isShown() && list.getAdapter().getCount() == 2;
        }));
    }

    @Test
    public void chosenLanguageIsKeptAndTheScreensFollowIt() {
        openSettings();
        app.tap(R.id.language_input_layout);
        ((Spinner) app.current.findViewById(R.id.language_spinner)).setSelection(1);
        app.settle();
        app.tap(R.id.done);
        // Done returns straight to the home screen, which is already in the chosen language.
        assertEquals(HomeScreenActivity.class, app.current.getClass());
        assertEquals("fr", language());

        // After a new process in the device language, the sign-in, the home screen and settings
        // still use French, and the spinner reopens on position 1.
        newStart();
        app.signInHome();
        assertEquals("fr", language());
        openSettings();
        assertEquals("fr", language());
        app.tap(R.id.language_input_layout);
        assertEquals(1, ((Spinner) app.current.findViewById(R.id.language_spinner)).getSelectedItemPosition());
    }

    @Test
    public void chosenCountryIsKept() {
        openSettings();
        app.tap(R.id.language_input_layout);
        // Signing in stored Canada; the user picks United States.
        Spinner country = app.current.findViewById(R.id.country_spinner);
        assertEquals(1, country.getSelectedItemPosition());
        country.setSelection(0);
        app.settle();
        app.tap(R.id.done);
        assertEquals(HomeScreenActivity.class, app.current.getClass());

        openSettings();
        app.tap(R.id.language_input_layout);
        assertEquals(0, ((Spinner) app.current.findViewById(R.id.country_spinner)).getSelectedItemPosition());
    }

    @Test
    public void fingerprintRowShowsAndItsSwitchIsKept() {
        openSettings();
        assertTrue(app.current.findViewById(R.id.touch_id).isShown());
        toggle(R.id.finger_print_switch).performClick();
        // Turning the switch on asks for confirmation, and the yes button accepts it.
        app.pressInDialog(R.id.noti_dlg_yes);

        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());
        openSettings();
        // Settings is reopened from home, so the switch being on shows that the choice was stored.
        assertTrue(toggle(R.id.finger_print_switch).isChecked());
    }

    @Test
    public void fingerprintScanEndsWhenSettingsIsLeft() {
        ShadowFingerprintManager sensor = Shadow.extract(app.current.getSystemService(FingerprintManager.class));
        // One enrolled fingerprint on the shadow sensor lets the touch row start a scan.
        sensor.setDefaultFingerprints(1);
        openSettings();
        app.tap(R.id.touch_id);
        app.pressInDialog(R.id.noti_dlg_ok);

        // Leaving settings must cancel the scan. Without a pending request, the shadow's
        // authenticationSucceeds throws IllegalStateException.
        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());
        // No scan is left running for the settings screen that is gone.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
    }

    @Test
    public void valetAlertInMilesUntouchedSendsNothingOnDone() {
        app.distanceInMiles();
        // Back to the home screen first, because openSettings picks from the drawer.
        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());

        // Seed: an inactive valet alert with a 1.5 km radius, shown as 0.93 mi.
        openSettings();
        app.pick(R.id.alertList, 3);
        // 1.5 km times 0.62 gives 0.93. The label is polled until the alert has loaded from the
        // server.
        assertTrue(app.waitFor(() -> "(0.93mi)".equals(app.text(R.id.value2))));
        app.tap(R.id.btn_save);

        // Done on an untouched alert must send no activate request and leave the server's status
        // INACTIVE.
        assertFalse("Done sent an activate request", app.server.requests().stream().anyMatch(r -> r.path().contains("activateValetAlert")));
        assertEquals("INACTIVE", app.server.vehicle(VIN).getAsJsonObject("valetAlert").get("status").getAsString());
    }
}
