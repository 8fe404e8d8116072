/*
 * Walks the signed-in app through the vehicle locator, the route planner's timeout, activity
 * history, eco ranking, charging stations and help, checking both the requests the server recorded
 * and what the screens show. received() matches recorded requests by method and path suffix,
 * openLocator() and openHistory() reach their screens from the drawer, and addTile() moves a
 * widget into the selected set in the widget manager so that its home tile can be tapped. Expected
 * values are read from the server state through app.server, and change() edits that state before a
 * screen loads whenever a test needs extra data.
 */
package com.ralrovex.android.nissan_NCI.MapsAndNavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The locator, activity history, eco ranking, charging stations and help screens, reached after sign-in. */
public class PlacesAndReportsTest extends SignedInTest {
    /**
     * Matches on the end of the path, so any prefix before the given part still counts.
     */
    private boolean received(String method, String pathEnd) {
        return app.server.requests().stream().anyMatch(r -> r.method().equals(method) && r.path().endsWith(pathEnd));
    }

    @Test
    public void vehicleLocatorAsksTheServerAndShowsWhenTheCarWasSeen() {
        openLocator();
        // The locator's path carries both the VIN and the account id read from the server state.
        assertTrue(app.waitFor(() -> received("GET", "/vehicleLocator/vehicles/" + VIN + "/accounts/" + accountId() + "/getVehicleLocation")));
        // The label counts as filled once it starts with the updated-date text followed by a
        // space.
        assertTrue(app.waitFor(() -> app.text(R.id.refreshdate).startsWith(app.current.getString(R.string.updated_date) + " ")));
        // isShown needs the label and every parent to be visible, not only that it holds text.
        assertTrue(app.current.findViewById(R.id.refreshdate).isShown());
    }

    @Test
    public void vehicleLocatorShowsWhenTheCarWasSeenInTheChosenTimeZone() {
        // Row 6 leads to the screen where timezone_layout opens the zone spinner, and two Backs
        // return home.
        app.pick(R.id.navigationList, 6);
        app.current.findViewById(R.id.timezone_layout).performClick();
        app.settle();
        ((Spinner) app.current.findViewById(R.id.zone_spinner)).setSelection(3);
        app.settle();
        app.current.onBackPressed();
        app.settle();
        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());

        openLocator();
        // The locator must still fill its date label after the zone chosen at index 3.
        assertTrue(app.waitFor(() -> app.text(R.id.refreshdate).startsWith(app.current.getString(R.string.updated_date) + " ")));
    }

    private void openLocator() {
        app.pick(R.id.navigationList, 3);
        // Finds the locator's row by its label in maps_array instead of a fixed position, so the
        // row still matches if the menu order changes.
        int row = List.of(app.current.getResources().getStringArray(R.array.maps_array)).indexOf(app.current.getString(R.string.vehicle_loc));
        app.pick(R.id.maps_list, row);
    }

    @Test
    public void leavingTheRoutePlannerBeforeItsTokenArrivesKeepsTheMapsMenuOpenAfterItsTimeout() throws InterruptedException {
        app.pick(R.id.navigationList, 3);
        ListView menu = app.current.findViewById(R.id.maps_list);
        // Row 0 of the maps menu opens the route planner, which asks for /drive/getRoutePlanner.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // Polls in real time until the server has recorded the planner's request.
        while (!received("GET", "/drive/getRoutePlanner")) {
            Thread.sleep(20);
        }
        // The server is busy, so the planner's token answer comes only after the user has gone back.
        CountDownLatch busy = new CountDownLatch(1);
        // held signals that the helper thread is inside change(), and busy keeps it there until
        // the test has gone back.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> app.server.change(state -> {
            held.countDown();
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag if the wait is cut short.
                Thread.currentThread().interrupt();
            }
        })).start();
        held.await();
        // Back is pressed only once the planner's web view placeholder exists, so the planner is
        // the screen being left.
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.webview_placeholder) != null));
        app.current.onBackPressed();
        app.settle();
        // Releasing busy lets the held answer arrive after the user has left the planner.
        busy.countDown();

        // The planner's timeout is one minute.
        Thread.sleep(61000);
        // The real sleep lets work on other threads pass sixty seconds, and idleFor moves the main
        // looper's simulated clock just as far so callbacks posted there also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        app.settle();
        // The timeout must neither close nor replace the maps menu the user returned to.
        assertEquals(MapsAndNavigationActivity.class, app.current.getClass());
        assertFalse(app.current.isFinishing());
        assertTrue(app.current.findViewById(R.id.maps_list).isShown());
    }

    private String accountId() {
        // The first account's id, which the locator's path includes.
        return app.server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("accountID").getAsString();
    }

    /** Opens the activity history and waits until it lists every entry the server holds. */
    private ListView openHistory() {
        int entries = app.server.vehicle(VIN).getAsJsonArray("remoteHistory").size();
        // Row 4 of the drawer opens the activity history.
        app.pick(R.id.navigationList, 4);
        return app.list(R.id.history_list, entries);
    }

    @Test
    public void activityHistoryListsTheServersEntriesNewestFirst() {
        ListView list = openHistory();
        // The newest entry comes first with its failed status, and the other two follow in
        // descending time.
        assertEquals(app.current.getString(R.string.doorunlock_wid_), app.rowText(list, 0, R.id.activity_history));
        assertEquals(app.current.getString(R.string.failed_text), app.rowText(list, 0, R.id.status));
        assertEquals(app.current.getString(R.string.hornlights), app.rowText(list, 1, R.id.activity_history));
        assertEquals(app.current.getString(R.string.doorlock_wid_), app.rowText(list, 2, R.id.activity_history));
    }

    @Test
    public void activityHistoryListsAnEntryWithAnEmptyStatusTimeLast() {
        // Adds a pending entry with an activation time but an empty status-change time, which must
        // land in row 3, after the three dated entries.
        app.server.change(state -> {
            JsonObject undated = new JsonObject();
            undated.addProperty("serviceRequestId", "6C0B4E52-1F1A-4C55-9A57-1D3C2B7A0010");
            undated.addProperty("serviceType", "REMOTE_HORNBLOW_LIGHTFLASH");
            undated.addProperty("command", "LIGHT_ONLY");
            undated.addProperty("requestedState", "FLASHING");
            undated.addProperty("status", "PENDING");
            undated.addProperty("activationDateTime", "2024-04-29T08:00:00Z");
            undated.addProperty("statusChangeDateTime", "");
            state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles").get(0)
                    .getAsJsonObject().getAsJsonArray("remoteHistory").add(undated);
        });
        ListView list = openHistory();
        assertEquals(app.current.getString(R.string.doorunlock_wid_), app.rowText(list, 0, R.id.activity_history));
        assertEquals(app.current.getString(R.string.hornlights), app.rowText(list, 1, R.id.activity_history));
        assertEquals(app.current.getString(R.string.doorlock_wid_), app.rowText(list, 2, R.id.activity_history));
        // The LIGHT_ONLY command is labelled with the lights text, and PENDING with the pending
        // text.
        assertEquals(app.current.getString(R.string.vehiclecontrol_Lights), app.rowText(list, 3, R.id.activity_history));
        assertEquals(app.current.getString(R.string.pending_text), app.rowText(list, 3, R.id.status));
    }

    @Test
    @Config(qualifiers = "w411dp-h3200dp")
    public void ecoRankingShowsTheServersRanking() {
        // The tile starts among the unselected widgets, so addTile brings it to home first.
        addTile(R.string.eco_ranking_widget);
        app.tile(R.string.eco_ranking_widget).performClick();
        app.settle();

        JsonArray months = app.server.vehicle(VIN).getAsJsonObject("ranking").getAsJsonArray("months");
        // The last month in the server's ranking array is the one the screen shows, for both
        // number and class.
        JsonObject latest = months.get(months.size() - 1).getAsJsonObject();
        assertTrue(app.waitFor(() -> app.text(R.id.ranking_number).equals(latest.get("rankingNumber").getAsString())));
        assertEquals(latest.get("rankingClass").getAsString(), app.text(R.id.ranking_class));
        assertTrue(app.current.findViewById(R.id.ranking_number).isShown());
    }

    @Test
    @Config(qualifiers = "w411dp-h3200dp")
    public void chargingStationsTileOpensAnHttpsPage() {
        addTile(R.string.charge_station_widget);
        app.tile(R.string.charge_station_widget).performClick();

        // The tile leaves the app: the next started activity is a VIEW intent.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https", view.getData().getScheme());
    }

    @Test
    public void helpCallsCustomerServiceAtItsNumber() {
        // CALL_PHONE is granted up front, since ACTION_CALL needs it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.pick(R.id.navigationList, 8);
        String shown = app.text(R.id.phone_number);
        app.current.findViewById(R.id.phone_layout).performClick();

        // The dialog is found by its positive button, and its title and button labels are checked
        // before the tap.
        Dialog dialog = app.dialogWith(R.id.ios_dialog_positive);
        assertEquals(app.current.getString(R.string.customer_service_title), ((TextView) dialog.findViewById(R.id.ios_dialog_title)).getText().toString());
        assertEquals(app.current.getString(R.string.call), ((TextView) dialog.findViewById(R.id.ios_dialog_positive)).getText().toString());
        dialog.findViewById(R.id.ios_dialog_positive).performClick();

        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dialled URI holds only the digits of the shown number, e.g. "1-800-555-0100" gives
        // tel:18005550100.
        assertEquals("tel:" + shown.replaceAll("[^0-9]", ""), call.getDataString());
    }

    /** In the widget manager, the widget's row goes up across the other widgets' header; saved, home shows its tile. */
    private void addTile(int nameId) {
        app.openWidgetManager();
        app.dragRow(app.current.getString(nameId), app.current.getString(R.string.widget_unselected));
        app.current.findViewById(R.id.done).performClick();
        app.settle();
        assertEquals(HomeScreenActivity.class, app.current.getClass());
        assertNotNull(app.tile(nameId));
    }
}
