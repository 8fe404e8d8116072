/*
 * Checks that home shows the server's current state after a refresh: each test signs in, edits the
 * server state through change(), then triggers a refresh and waits for the screen to follow. Two
 * tests tap the refresh icon, while the third signs in with remember-me and keep-signed-in on,
 * empties the account's vehicles, ends the task and the process, and relaunches, expecting the
 * automatic sign-in to report that no vehicle is left. It builds its own AppDriver instead of
 * extending SignedInTest and closes it after each test.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A refresh on home (by hand, or the sign-in afresh when the app reopens kept signed in) shows the state the server reports now. */
@RunWith(RobolectricTestRunner.class)
public class HomeRefreshTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void refreshShowsTheNewState() {
        app.signInHome();
        // The seed range with climate on is 180000 m, shown as 180.
        assertEquals("180", app.text(R.id.minval));

        app.server.change(state -> {
            // The first vehicle of the first account is the one home shows after sign-in.
            JsonObject battery = state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles")
                    .get(0).getAsJsonObject().getAsJsonObject("batteryRecords");
            battery.addProperty("cruisingRangeAcOn", 120000);
            battery.addProperty("cruisingRangeAcOff", 130000);
            battery.getAsJsonObject("batteryStatus").addProperty("batteryRemainingAmount", 120);
        });
        app.current.findViewById(R.id.refresh_icon).performClick();

        // Waits for the range, then reads the other fields once: 120000 m shows as 120 and 130000
        // m as 130.
        assertTrue(app.waitFor(() -> "120".equals(app.text(R.id.minval))));
        assertEquals("130", app.text(R.id.maxval));
        // A remaining amount of 120 shows as 50 in the plug-in status field.
        assertEquals("50", app.text(R.id.pluginstatus));
    }

    @Test
    public void refreshShowsTrickleChargingAsCharging() {
        app.signInHome();
        assertEquals(app.current.getString(R.string.plugged), app.text(R.id.charge));

        // Only the charging status changes, and the trickle state must be labelled like ordinary
        // charging.
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles")
                .get(0).getAsJsonObject().getAsJsonObject("batteryRecords").getAsJsonObject("batteryStatus")
                .addProperty("batteryChargingStatus", "TRICKLE_CHARGING"));
        app.current.findViewById(R.id.refresh_icon).performClick();

        String charging = app.current.getString(R.string.charging___);
        assertTrue("home shows " + app.text(R.id.charge), app.waitFor(() -> charging.equals(app.text(R.id.charge))));
    }

    @Test
    public void reopeningKeptSignedInWhenTheAccountHasNoVehicleLeftSaysSo() {
        app.launch();
        app.tap(R.id.btnsignin);
        // Both switches are turned on, so the session is kept across the process ending.
        app.tap(R.id.rememberme_switchlogin);
        app.tap(R.id.keepme_switchlogin);
        ((TextView) app.current.findViewById(R.id.username)).setText("driver@example.com");
        ((TextView) app.current.findViewById(R.id.passwordEdit)).setText("Secret123");
        app.tap(R.id.signin);
        // Onboarding may come between sign-in and home, and skipping it reaches home either way.
        if (app.current instanceof OnBoardingActivity) {
            app.tap(R.id.onboarding_skip);
        }
        assertEquals(HomeScreenActivity.class, app.current.getClass());

        app.server.change(state -> {
            // Both edits land before the process ends, so only the relaunch's automatic sign-in
            // sees them.
            state.getAsJsonObject("settings").addProperty("emptyVehicleList", true);
            state.getAsJsonArray("accounts").get(0).getAsJsonObject().add("vehicles", new JsonArray());
        });
        // Closing the task and ending the process makes the next launch a cold start that relies
        // on the kept sign-in.
        app.closeTask();
        AppDriver.endProcess();
        app.launch();

        assertTrue(app.dialogSays("No Vehicles. Please login to Owners Portal to add a vehicle."));
    }
}
