/*
 * Launches the app, taps demo mode and waits for the intent that starts HomeScreenActivity, then
 * parses that intent's "Login" extra with Gson into LoginResponse to check that the nested
 * vehicle, battery, charge-time, temperature and subscription fields are mapped. The driver is
 * closed by try-with-resources when the checks end, even if one fails.
 */
package com.ralrovex.android.nissan_NCI.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in body as Gson reads it, here the one the demo mode hands to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DemoLoginTest {

    @Test
    public void theDemoSignInBodyReadsIntoVehiclesWithTheirBatteryRecords() {
        try (AppDriver app = new AppDriver()) {
            app.launch();
            app.current.findViewById(R.id.demoMode).performClick();
            // A one-element array lets the lambda hand out the matching intent, since locals
            // captured by a lambda must be effectively final.
            Intent[] home = new Intent[1];
            assertTrue(app.waitFor(() -> {
                // peek leaves the intent queued, so the condition can be checked again until the
                // home intent shows up.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                home[0] = next;
                return next != null && HomeScreenActivity.class.getName().equals(next.getComponent().getClassName());
            }));

            // The Login extra carries the sign-in body as a JSON string.
            LoginResponse login = new Gson().fromJson(home[0].getStringExtra("Login"), LoginResponse.class);

            assertEquals(1, login.getVehicles().size());
            Vehicles first = login.getVehicles().get(0);
            assertEquals("0N8AT2MV7JW300005", first.getUvi());
            assertEquals("2018", first.getModelyear());
            BatteryRecords battery = first.getBatteryRecords();
            // Capacity 12 and remaining 4 show that the nested batteryStatus object was read, not
            // just the top-level fields.
            assertEquals(12, battery.getBatteryStatus().getBatteryCapacity());
            assertEquals(4, battery.getBatteryStatus().getBatteryRemainingAmount());
            assertEquals("CONNECTED", battery.getPluginState());
            // The range is kept as the raw number sent, 260000, with no unit conversion while
            // parsing.
            assertEquals(260000, battery.getCruisingRangeAcOn());
            // The nested charge-time object under this digit-and-underscore name is mapped too.
            assertEquals(4, battery.getTimeRequired200_6kW().getHourRequiredToFull());
            // Interior temperature is read as a string, "18.33".
            assertEquals("18.33", first.getInteriorTempRecords().getInc_temp());
            // The demo body's subscription list holds three entries.
            assertEquals(3, first.getSubcriptionList().size());
        }
    }
}
