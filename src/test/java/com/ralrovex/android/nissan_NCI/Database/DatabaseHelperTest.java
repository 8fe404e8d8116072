/*
 * Exercises the app's DatabaseHelper against Robolectric's SQLite in three scenarios: the seed
 * data written by a launch, vehicle rows with their battery and temperature records kept per user,
 * and per-user widget rows. Each test reaches the database through db(), which looks the instance
 * up for the Robolectric application, and the @After hook ends the driven process after every
 * test. The two tests that write their own rows never launch the app, so they depend only on the
 * helper's methods and not on seed data.
 */
package com.ralrovex.android.nissan_NCI.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.Objects.Widget;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database on Robolectric's SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    /**
     * Vehicle key for every row written and queried here; each query pairs it with a user name.
     */
    private static final String VIN = "0EVHB2AE6JT200018";

    /**
     * Runs after each test, including the two that never launch the app.
     */
    @After
    public void endProcess() {
        AppDriver.endProcess();
    }

    /**
     * Fetched on each call rather than held in a field.
     */
    private static DatabaseHelper db() {
        return DatabaseHelper.getDBInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theStartSeedsTheWidgetsAndPicksTheListsOfTheNearestEarlierModelYear() {
        // try-with-resources closes the driver when the checks finish, even if one fails.
        try (AppDriver app = new AppDriver()) {
            app.launch();
            // The seeded master table maps this name to widget id 19, while an unknown name yields
            // null rather than an exception.
            assertEquals(19, db().queryWidgetFromMaster("Start Charge", true).getWidgetId());
            assertNull(db().queryWidgetFromMaster("No Such Widget", true));
            // Picks the seeded list of the nearest earlier seeded model year: 2015 falls back to
            // 2011, 2017 to 2016 and 2022 to 2018, while 2010 has no earlier seeded year and gets
            // null.
            assertEquals("2011", db().queryWidgetData("2015").getModel());
            assertEquals("2016", db().queryWidgetData("2017").getModel());
            assertEquals("2018", db().queryWidgetData("2022").getModel());
            assertNull(db().queryWidgetData("2010"));
        }
    }

    @Test
    public void vehiclesAndTheirBatteryBelongToOneUserUntilDeleted() {
        // Built from JSON so the nested battery and interior-temperature records are filled
        // through Gson rather than through setters.
        Vehicles vehicle = new Gson().fromJson("{\"uvi\":\"" + VIN + "\",\"nickname\":\"Blue\",\"modelyear\":\"2018\","
                + "\"batteryRecords\":{\"lastUpdatedDateAndTime\":\"2024-05-01T08:30:00Z\",\"batteryStatus\":{\"batteryRemainingAmount\":180}},"
                + "\"interiorTempRecords\":{\"inc_temp\":\"21\"}}", Vehicles.class);
        // The flag passed last is read back by isVehicleSubscribed as the string "true".
        db().insertInToVehicleTable(vehicle, "ann", true);

        assertEquals(1, db().queryVehiclesList("ann").size());
        // Rows are keyed by user, so a second user sees none of the first user's vehicles.
        assertEquals(0, db().queryVehiclesList("bob").size());
        assertEquals("Blue", db().queryCarName(VIN, "ann"));
        assertEquals("true", db().isVehicleSubscribed(VIN, "ann"));
        assertEquals(180, db().queryBatteryRecords(VIN, "ann").getBatteryStatus().getBatteryRemainingAmount());
        assertEquals("21", db().queryInteriorTemperature(VIN, "ann"));
        assertEquals("2024-05-01T08:30:00Z", db().queryLastUpdatedDate(VIN, "ann"));

        // Deleting the pair also removes its battery record; afterwards the last-updated date
        // falls back to an empty string rather than null.
        db().deleteUserVins(VIN, "ann");

        assertEquals(0, db().getVehicleCount("ann"));
        assertNull(db().queryBatteryRecords(VIN, "ann"));
        assertEquals("", db().queryLastUpdatedDate(VIN, "ann"));
    }

    @Test
    public void aUsersWidgetsKeepTheirOrderAndAreUpdatedInPlace() {
        // Ids 20 and 19 are written in that order; the third write of id 20 must update its row in
        // place, neither appending a duplicate nor moving it to the end.
        Widget lock = new Widget(20, "Door Lock", "ic_lock", 2, "");
        Widget charge = new Widget(19, "Start Charge", "ic_charge", 2, "");
        lock.setSelected(true);
        charge.setSelected(true);
        db().updateChildWidgetTable(VIN, "ann", lock);
        db().updateChildWidgetTable(VIN, "ann", charge);
        lock.setSelected(false);
        db().updateChildWidgetTable(VIN, "ann", lock);

        List<Integer> all = new ArrayList<>();
        for (Widget widget : db().queryUserWidgets(VIN, "ann")) {
            all.add(widget.getWidgetId());
        }
        // Order follows the first inserts, and only widget 19 is still selected.
        assertEquals(List.of(20, 19), all);
        assertEquals(1, db().queryUserSelectedWidgets(VIN, "ann", true).size());
        assertEquals(19, db().queryUserSelectedWidgets(VIN, "ann", true).get(0).getWidgetId());
        // A user with no rows for this VIN gets 0.
        assertEquals(0, db().isWidgetAvailable(VIN, "bob"));

        // Clearing removes every widget row for this VIN and user.
        db().clearChildWidgetTable(VIN, "ann");

        assertTrue(db().queryUserWidgets(VIN, "ann").isEmpty());
    }
}
