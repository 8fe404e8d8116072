/*
 * Signs in, opens Remote Services through drawer row 6 and alert row 4, and checks the switches
 * against the server's record for the vehicle. It then turns one switch off, saves, and checks the
 * record again. toggle looks up a switch on whichever screen is current. optIn scans the vehicle's
 * remoteNotificationPreferences array for a service and reads the optIn flag of that entry's first
 * notification type. The save is checked per service and by the array keeping its length.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.google.gson.JsonElement;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings > Remote Services shows the server's switches and saves a change to them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServicesTest {
    private static final String VIN = "0EVHB2AE6JT200018";
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    private Switch toggle(int id) {
        return app.current.findViewById(id);
    }

    /**
     * Only the first notification type of a matching entry is read. A service with no entry fails
     * the test with the service name as the message.
     */
    private boolean optIn(String service) {
        for (JsonElement preference : app.server.vehicle(VIN).getAsJsonArray("remoteNotificationPreferences")) {
            if (service.equals(preference.getAsJsonObject().get("serviceName").getAsString())) {
                return preference.getAsJsonObject().getAsJsonArray("notificationTypes").get(0).getAsJsonObject().get("optIn").getAsBoolean();
            }
        }
        throw new AssertionError(service);
    }

    @Test
    public void showsAndSavesTheServerSwitches() {
        app.signInHome();
        app.pick(R.id.navigationList, 6);
        app.pick(R.id.alertList, 4);

        // Seed: lock and unlock on, horn and lights off.
        assertTrue(toggle(R.id.doorlock_pushnotify).isChecked());
        assertTrue(toggle(R.id.doorunlock_pushnotify).isChecked());
        assertFalse(toggle(R.id.lights_pushnotify).isChecked());

        // Counted before saving so the last check can show that the save changed entries in place
        // rather than adding new ones.
        int entries = app.server.vehicle(VIN).getAsJsonArray("remoteNotificationPreferences").size();
        toggle(R.id.doorlock_pushnotify).setChecked(false);
        app.current.findViewById(R.id.btn_save).performClick();
        // The server is read only after settle returns, once the click on Save has been handled.
        app.settle();

        assertFalse(optIn("REMOTE_DOOR_LOCK"));
        assertTrue(optIn("REMOTE_DOOR_UNLOCK"));
        // Horn and lights were off before the save and must stay off, so only the switch that was
        // touched changes.
        assertFalse(optIn("REMOTE_HORNBLOW_LIGHTFLASH"));
        assertEquals(entries, app.server.vehicle(VIN).getAsJsonArray("remoteNotificationPreferences").size());
    }
}
