/*
 * Drives the app's background work through one AppDriver per test: Firebase messaging intents
 * started as services, sign-out stopping the watch service, a watch message handled by
 * WearableServicePhone, the periodic refresh jobs and closing the task. Each test signs in or
 * launches, changes server state or starts a service, then polls with app.waitFor until the effect
 * shows up in the server's request log, the notification manager, the database or the recorded
 * broadcasts. Several polls run pending jobs on each pass, so work the app schedules as jobs gets
 * a chance to run before each check.
 */
package com.ralrovex.android.nissan_NCI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.android.gms.wearable.MessageEvent;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/** What runs in the background: push, the watch listener, the task's close and the refresh job. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    /**
     * JUnit builds a new instance for every test method, so each test gets its own driver, which
     * stop() closes afterwards.
     */
    private final AppDriver app = new AppDriver();
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Runs after each test even when it fails, so the driver made for that test is always closed.
     */
    @After
    public void stop() {
        app.close();
    }

    /**
     * Fails at once if sign-in lands anywhere but the home screen, so a later failure points at
     * the background behaviour and not at sign-in.
     */
    private void signIn() {
        app.signInHome();
        assertEquals(HomeScreenActivity.class, app.current.getClass());
    }

    @Test
    public void theNewPushTokenGoesWithThePushRegistration() {
        // The token arrives before sign-in, so the test expects it to be held and sent only with
        // the push registration made once signed in.
        app.startService(MESSAGING_EVENT, new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-7"));
        signIn();

        // Jobs are run on every poll; the wait ends only on a request under
        // /SXMPushwooshNotification/ ending in /register whose body carries deviceToken token-7.
        assertTrue(app.waitFor(() -> {
            app.runJobs();
            return app.server.requests().stream().anyMatch(r -> r.path().startsWith("/SXMPushwooshNotification/")
                    && r.path().endsWith("/register") && r.body().contains("\"deviceToken\":\"token-7\""));
        }));
    }

    @Test
    public void aPushMessageIsShownAsANotification() {
        // Only launches, with no sign-in, so the notification must be posted for an app that is
        // not signed in.
        app.launch();
        app.startService(MESSAGING_EVENT, new Intent(MESSAGING_EVENT).putExtra("gcm.n.title", "Charge").putExtra("gcm.n.body", "Charging has stopped"));

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Waits for exactly one notification; a second one posted would leave the count at two and
        // the wait would time out.
        assertTrue(app.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.default_notification_channel_id), shown.getChannelId());
        assertEquals("Charging has stopped", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void signOutStopsTheWatchService() {
        signIn();
        // Row 9 of the navigation list signs out, as the LoginActivity check below confirms.
        app.pick(R.id.navigationList, 9);
        assertEquals(LoginActivity.class, app.settle().getClass());

        // Robolectric records stopped services in order; the next one must be the watch service.
        Intent stopped = shadowOf(context).getNextStoppedService();
        assertEquals(WearableServicePhone.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void aWatchAsksForTheVehicleDetailsFirstAndGetsTheServersBattery() {
        signIn();
        // Sets the first vehicle's batteryRemainingAmount on the server to 120 after sign-in, so
        // the watch's answer has to come from a new server read.
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles").get(0)
                .getAsJsonObject().getAsJsonObject("batteryRecords").getAsJsonObject("batteryStatus")
                .addProperty("batteryRemainingAmount", 120));

        // Robolectric creates the service without the app starting it, and its listener is called
        // directly with a hand-made MessageEvent asking for /VEHICLE_DETAILS.
        WearableServicePhone listener = Robolectric.buildService(WearableServicePhone.class).create().get();
        listener.onMessageReceived(new MessageEvent() {
            public int getRequestId() { return 1; }
            public String getPath() { return "/VEHICLE_DETAILS"; }
            public byte[] getData() { return new byte[0]; }
            public String getSourceNodeId() { return "watch"; }
        });

        // pluginValue is set on the listener once it has handled the request; the test waits until
        // it reads "50".
        assertTrue(app.waitFor(() -> "50".equals(listener.pluginValue)));
    }

    @Test
    public void thePeriodicRefreshWritesTheServersBatteryIntoTheDatabase() {
        signIn();
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles").get(0)
                .getAsJsonObject().getAsJsonObject("batteryRecords").getAsJsonObject("batteryStatus")
                .addProperty("batteryRemainingAmount", 120));

        // Each pass runs pending jobs, then reads the battery record stored for this vehicle and
        // user; the wait ends once it holds the server's 120.
        assertTrue(app.waitFor(() -> {
            app.runJobs();
            return DatabaseHelper.getDBInstance(context).queryBatteryRecords("0EVHB2AE6JT200018", "driver@example.com")
                    .getBatteryStatus().getBatteryRemainingAmount() == 120;
        }));
    }

    @Test
    public void closingTheTaskSignsTheWidgetsOutWhenNotKeptSignedIn() {
        signIn();
        // Drops broadcasts sent during sign-in, so only the ones caused by closing the task are
        // checked.
        shadowOf(context).clearBroadcastIntents();

        app.closeTask();

        assertFalse(SecurePreferences.getInstance(context).getBoolean(Utils.IS_APP_LOGGED));
        // The default of true means a widget broadcast that carries no IS_APP_LOGGED extra does
        // not count; it must say false explicitly.
        assertTrue(shadowOf(context).getBroadcastIntents().stream().anyMatch(i -> Utils.APP4WIDGET_LISTENER.equals(i.getAction())
                && !i.getBooleanExtra(Utils.IS_APP_LOGGED, true)));
    }
}
