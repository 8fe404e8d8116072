/*
 * Covers home-screen work beyond the display: fetching the profile again on return, switching the
 * selected vehicle through the drop-down dialog, saving changes made in the widget manager, and a
 * Climate home-screen widget acting on the selected car. asked() counts the server's recorded
 * requests that match a method and path, so tests can check whether, and how often, a call was
 * made. switchTo() drives the vehicle dialog and waits until the title shows the chosen car's
 * nickname, so any test that calls it first sees that car as the current one.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;
import com.ralrovex.android.nissan_NCI.SingleButtonWidget.ClimateON;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** Home's own jobs: the refresh on return, the vehicle switch, the widget manager and the home-screen widgets. */
public class HomeJobsTest extends SignedInTest {
    /**
     * A second vehicle on the signed-in account, distinct from the inherited VIN.
     */
    private static final String SECOND_VIN = "0EVHB2AE5HT100017";
    private long asked(String method, String path) {
        return app.server.requests().stream().filter(r -> r.method().equals(method) && r.path().equals(path)).count();
    }

    /** Home's auto refresh, on its start, asks for the account afresh. */
    @Test
    public void comingBackHomeRefreshesFromTheServer() {
        // Row 6 leads away from home; the profile count taken while away is the baseline.
        app.pick(R.id.navigationList, 6);
        long whileAway = asked("GET", "/auth/getUserProfile");

        app.current.onBackPressed();
        app.settle();

        assertEquals(HomeScreenActivity.class, app.current.getClass());
        // Checked through waitFor rather than once, since the new request may be made after settle
        // returns.
        assertTrue(app.waitFor(() -> asked("GET", "/auth/getUserProfile") > whileAway));
    }

    /** Home's vehicle drop-down: picks the car with the VIN. */
    private void switchTo(String vin) {
        app.current.findViewById(R.id.dropdown).performClick();
        app.settle();
        ListView vehicles = ShadowDialog.getLatestDialog().findViewById(R.id.my_vehicles_list);
        // Scans the rows until the VIN matches, which assumes the VIN is in the list.
        int row = 0;
        while (!vin.equals(((Vehicles) vehicles.getItemAtPosition(row)).getUvi())) {
            row++;
        }
        // performItemClick needs the row's view, so one is built from the adapter for that
        // position.
        vehicles.performItemClick(vehicles.getAdapter().getView(row, null, vehicles), row, row);
        app.settle();
        String nickname = app.server.vehicle(vin).get("nickname").getAsString();
        // The title changing to the nickname the server holds for that car marks the switch as
        // done.
        assertTrue(app.waitFor(() -> nickname.equals(app.text(R.id.title))));
    }

    @Test
    public void switchingVehicleShowsTheSecondCar() {
        switchTo(SECOND_VIN);

        JsonObject battery = app.server.vehicle(SECOND_VIN).getAsJsonObject("batteryRecords");
        // The range labels show the server's metres divided by 1000 with integer division, e.g.
        // 180999 becomes "180".
        assertEquals(String.valueOf(battery.get("cruisingRangeAcOn").getAsInt() / 1000), app.text(R.id.minval));
        assertEquals(String.valueOf(battery.get("cruisingRangeAcOff").getAsInt() / 1000), app.text(R.id.maxval));
        // Exactly one ChangeDefaultVehicle call for the new car, so the switch is not sent twice.
        assertEquals(1, asked("GET", "/auth/vehicles/" + SECOND_VIN + "/ChangeDefaultVehicle"));
    }

    @Test
    @Config(qualifiers = "w411dp-h3200dp")
    public void widgetManagerKeepsAnAddedAndARemovedTile() {
        List<String> rows = app.openWidgetManager();
        // Selected widgets sit above the unselected header and the others below it, so the row
        // just above it is selected and the row just below is not.
        int others = rows.indexOf(app.current.getString(R.string.widget_unselected));
        String removed = rows.get(others - 1);
        String added = rows.get(others + 1);

        // Dragging a row to the header moves it to the other side: the selected one goes down
        // among the others and the unselected one comes up.
        app.dragRow(removed, app.current.getString(R.string.widget_unselected));
        app.dragRow(added, app.current.getString(R.string.widget_unselected));
        app.current.findViewById(R.id.done).performClick();
        app.settle();
        assertEquals(HomeScreenActivity.class, app.current.getClass());

        // Reopening the manager shows what Done saved.
        rows = app.openWidgetManager();
        others = rows.indexOf(app.current.getString(R.string.widget_unselected));
        assertTrue(rows.subList(0, others).contains(added));
        assertFalse(rows.subList(0, others).contains(removed));
        assertTrue(rows.subList(others, rows.size()).contains(removed));
    }

    @Test
    public void climateWidgetTapStartsTheClimateOfTheSelectedCar() {
        switchTo(SECOND_VIN);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creates a ClimateON widget with its layout and gets its rendered view.
        View widget = widgets.getViewFor(widgets.createWidget(ClimateON.class, R.layout.climate_on));

        widget.findViewById(R.id.climate_on).performClick();
        app.runJobs();

        // At least one: Robolectric also hands an explicit broadcast to the ClimateON instances the app registered itself.
        assertTrue(asked("POST", "/hvac/vehicles/" + SECOND_VIN + "/activateHVAC") > 0);
        // No activation may go to the first car, so the widget must follow the selection made
        // through the switch.
        assertEquals(0, asked("POST", "/hvac/vehicles/" + VIN + "/activateHVAC"));
    }
}
