/*
 * Drives settings, maps, help and profile screens from the home screen the base class signs into.
 * Each is checked against the server's vehicle record or the Robolectric shadows. click fires a
 * list row's item click and then settles, openSettingsAlert goes through the settings drawer entry
 * to one alert list row, and alerts reads one array of the vehicle by VIN. The speed and curfew
 * tests edit through the alert forms and confirm the saved dialog before reading the server. The
 * other tests check shown text, a loaded web address or a started intent.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;
import com.ralrovex.android.nissan_NCI.UserProfile.OwnerPortalFragment;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, maps, profile and help screens, each reached from the drawer after sign-in. */
public class SettingsAndPlacesTest extends SignedInTest {
    /**
     * performItemClick needs the row's view, so the adapter builds a fresh one. The row index is
     * passed as both position and id.
     */
    private void click(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        app.settle();
    }

    private void openSettingsAlert(int row) {
        app.pick(R.id.navigationList, 6);
        app.pick(R.id.alertList, row);
    }

    private JsonArray alerts(String kind) {
        return app.server.vehicle(VIN).getAsJsonArray(kind);
    }

    @Test
    public void speedAlertListShowsEditsAndDeletesTheServersAlerts() {
        openSettingsAlert(0);
        ListView list = app.list(R.id.speed_alert_list, 1);
        assertEquals("Highway", app.rowText(list, 0, R.id.tv_alert_name));
        assertEquals("110 km/h", app.rowText(list, 0, R.id.tv_speed_threshold));

        click(list, 0);
        app.current.findViewById(R.id.in_vehicle_speed_switch).performClick();
        app.current.findViewById(R.id.done).performClick();
        app.pressInDialog(R.id.okay);
        // One press of the in-vehicle switch, then Done and OK, must leave inVehicleWarning false
        // on the server.
        assertTrue(!alerts("speedAlerts").get(0).getAsJsonObject().get("inVehicleWarning").getAsBoolean());

        click(app.list(R.id.speed_alert_list, 1), 0);
        app.current.findViewById(R.id.delete).performClick();
        // Deletion is checked by polling the server until the array is empty, then by the list
        // having no rows and the empty-state view being shown.
        assertTrue(app.waitFor(() -> alerts("speedAlerts").isEmpty()));
        app.list(R.id.speed_alert_list, 0);
        assertTrue(app.current.findViewById(R.id.speed_no_alerts).isShown());
    }

    @Test
    public void speedAlertInKilometresIsSavedInMilesConverted() {
        // The alert list is picked straight after this call, so the test relies on distanceInMiles
        // ending on the settings screen.
        app.distanceInMiles();

        app.pick(R.id.alertList, 0);
        click(app.list(R.id.speed_alert_list, 1), 0);
        assertEquals("MPH", app.text(R.id.seekArcUnit));
        // The arc stays where it is; the in-vehicle switch makes Save send.
        app.current.findViewById(R.id.in_vehicle_speed_switch).performClick();
        app.current.findViewById(R.id.done).performClick();
        app.pressInDialog(R.id.okay);

        // Seed: 110 KPH, i.e. 110 * .62 rounded.
        JsonObject threshold = alerts("speedAlerts").get(0).getAsJsonObject().getAsJsonObject("speedThreshold");
        // Type and value are joined so that one assertion checks both the unit and the converted
        // number.
        assertEquals("MPH 68", threshold.get("type").getAsString() + " " + threshold.get("value").getAsInt());
    }

    /**
     * Opens the field's time picker, sets it with updateTime and presses the positive button, so
     * the form gets the time as if the user had confirmed it. The latest dialog is taken to be the
     * picker that this click opened.
     */
    private void pickTime(int field, int hour, int minute) {
        app.current.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Adds a curfew alert on the first day box from 7:00 to the given end and confirms the saved dialog. */
    private void addCurfewFromSeven(String name, int endHour, int endMinute) {
        openSettingsAlert(1);
        app.current.findViewById(R.id.add_curfew_alert).performClick();
        app.settle();
        ((TextView) app.current.findViewById(R.id.alertNameTitle)).setText(name);
        pickTime(R.id.startTime, 7, 0);
        pickTime(R.id.endTime, endHour, endMinute);
        app.current.findViewById(R.id.checkBox1).performClick();
        app.current.findViewById(R.id.done).performClick();
        app.pressInDialog(R.id.okay);
    }

    @Test
    public void curfewListShowsANewAlertsTimes() {
        addCurfewFromSeven("Weekday mornings", 9, 30);
        // After one added alert the server holds two, so the seed holds one curfew alert.
        assertEquals(2, alerts("curfewAlerts").size());

        ListView list = app.list(R.id.curfew_alert_list, 2);
        assertEquals("Weekday mornings", app.rowText(list, 1, R.id.tv_alert_name));
        // The new alert is the second row, and its times are shown on a 12-hour clock with
        // zero-padded hours and an AM/PM mark on each.
        assertEquals("07:00 AM - 09:30 AM", app.rowText(list, 1, R.id.tv_start_end_time));
    }

    @Test
    public void curfewEndingAfterNoonSendsItsDuration() {
        addCurfewFromSeven("Late mornings", 12, 30);
        assertEquals(2, alerts("curfewAlerts").size());

        JsonObject schedule = alerts("curfewAlerts").get(1).getAsJsonObject().getAsJsonArray("schedules").get(0).getAsJsonObject();
        // From 7:00 to 12:30 is five hours thirty minutes, which is sent as the ISO-8601 duration
        // PT5H30M. An end after noon checks that the hours past twelve are counted.
        assertEquals("PT5H30M", schedule.get("duration").getAsString());
    }

    @Test
    public void anotherTimeZoneMovesTheHomeScreensUpdatedTime() {
        // Read before the zone change so it can be compared after the return to the home screen.
        String before = ((TextView) app.current.findViewById(R.id.refreshdate)).getText().toString();
        assertTrue(before.startsWith(app.current.getString(R.string.updated_date)));

        app.pick(R.id.navigationList, 6);
        app.current.findViewById(R.id.timezone_layout).performClick();
        app.settle();
        // EST, or GMT when the device's own zone has no offset.
        ((Spinner) app.current.findViewById(R.id.zone_spinner)).setSelection(TimeZone.getDefault().getRawOffset() == 0 ? 2 : 3);
        app.settle();
        // Two back presses are needed: the first leaves the time zone screen and the second leaves
        // settings, and settle then returns the home screen.
        app.current.onBackPressed();
        app.settle();
        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());

        String after = ((TextView) app.current.findViewById(R.id.refreshdate)).getText().toString();
        assertTrue(after.startsWith(app.current.getString(R.string.updated_date)));
        // Only inequality is checked, so the test holds whatever the exact hour difference between
        // the device zone and the chosen one.
        assertNotEquals(before, after);
    }

    @Test
    public void routePlannerLoadsAnHttpsAddressWithTheVinAndToken() {
        app.pick(R.id.navigationList, 3);
        ListView menu = app.current.findViewById(R.id.maps_list);
        // The route row is found by comparing each adapter item's text with the plan-your-route
        // string, not by a fixed position.
        for (int row = 0; row < menu.getAdapter().getCount(); row++) {
            if (app.current.getString(R.string.plan_your_route).equals(menu.getAdapter().getItem(row).toString())) {
                click(menu, row);
            }
        }
        // The web view and its page may come up after the click, so this polls until the last
        // loaded address carries the etoken parameter.
        assertTrue(app.waitFor(() -> {
            WebView web = app.current.findViewById(R.id.webview_placeholder);
            return web != null && shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().contains("etoken=");
        }));
        String url = shadowOf((WebView) app.current.findViewById(R.id.webview_placeholder)).getLastLoadedUrl();
        // The address must be the configured base followed by refer, the VIN and then the token
        // parameter, in that order. The next check adds the https scheme.
        assertTrue(url, url.startsWith(app.current.getString(R.string.plan_route_url) + "refer=oa&vin=" + VIN + "&etoken="));
        assertTrue(url, url.startsWith("https://"));
    }

    @Test
    public void faqOpensItsQuestions() {
        app.pick(R.id.navigationList, 8);
        app.current.findViewById(R.id.help_layout).performClick();
        app.settle();
        ListView questions = app.list(R.id.exp_list, -1);
        // The first group header must equal the first entry of the US FAQ keys array.
        String first = app.current.getResources().getStringArray(R.array.all_faq_pair_keys_us)[0];
        assertEquals(first, app.rowText(questions, 0, R.id.lblListHeader));
    }

    @Test
    public void profileOpensTheDealerLocatorAndTheEmergencyContactEditor() {
        app.pick(R.id.navigationList, 5);
        app.current.findViewById(R.id.dealerinformation).performClick();
        // The dealer locator opens outside the app, so it is read as the next started activity's
        // intent rather than as a screen.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", view.getData().getScheme());

        app.current.findViewById(R.id.emergengycontact).performClick();
        app.settle();
        app.current.findViewById(R.id.btnedit).performClick();
        app.settle();
        // The edit button replaces the fragment holder's content instead of starting an activity.
        assertTrue(((androidx.fragment.app.FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentHolder) instanceof OwnerPortalFragment);
    }
}
