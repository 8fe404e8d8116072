/*
 * Runs remote commands from home tiles, the alerts list and the doors screen, then checks both the
 * dialog the app shows and the server's recorded state for the car. click() performs a click and
 * lets the app settle, while confirmWithPin() answers the confirmation dialog, expects the PIN
 * screen, types the seed PIN and submits it. The valet test also checks that each request's status
 * was asked for on the vehicle's path, using the request id the server stored.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Remote commands reach the stand-in server with the car's PIN and their status path, and the app shows their result. */
public class RemoteCommandTest extends SignedInTest {
    /**
     * Settling after each click lets the resulting dialogs and activities appear before the next
     * step.
     */
    private void click(View view) {
        view.performClick();
        app.settle();
    }

    /**
     * Takes the string resource id that names the tile.
     */
    private void tapTile(int name) {
        click(app.tile(name));
    }

    /** Answers Yes, refused with the placeholder key, then types the seed PIN. */
    private void confirmWithPin() {
        // Yes on the confirmation must lead to PinEntryActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ios_dialog_positive));
        assertEquals(PinEntryActivity.class, app.current.getClass());
        ((TextView) app.current.findViewById(R.id.enter_new_pin)).setText("1234");
        click(app.current.findViewById(R.id.submit_pin));
    }

    private JsonObject valet() {
        return app.server.vehicle(VIN).getAsJsonObject("valetAlert");
    }

    /**
     * True when any recorded request hit the status path for this request id under this VIN.
     */
    private boolean statusAsked(String requestId) {
        String path = "/remote/vehicles/" + VIN + "/operation/" + requestId + "/getRemoteRequestStatus";
        return app.server.requests().stream().anyMatch(r -> r.path().equals(path));
    }

    @Test
    public void doorLockTileAsksForThePinAndLocks() {
        tapTile(R.string.door_lock_widget);
        confirmWithPin();

        assertTrue(app.dialogSays(R.string.door_lock_success));
        // The server's doors field shows the lock reached the car's state, not only the dialog.
        assertEquals("LOCKED", app.server.vehicle(VIN).get("doors").getAsString());
    }

    @Test
    public void hornAndLightsTileFlashesAndHonks() {
        // No PIN step: the success dialog follows straight from the tap.
        tapTile(R.string.hornlights_on_widget);

        assertTrue(app.dialogSays(R.string.horn_success));
        JsonArray history = app.server.vehicle(VIN).getAsJsonArray("remoteHistory");
        // The newest history entry is the last one in the server's array.
        assertEquals("FLASHING_HONKING", history.get(history.size() - 1).getAsJsonObject().get("requestedState").getAsString());
    }

    @Test
    public void valetGoesOnAndOffAndItsStatusIsAskedOnTheVehiclePath() {
        // Row 6 of the drawer, then row 3 of its alert list, reaches the valet switch.
        app.pick(R.id.navigationList, 6);
        app.pick(R.id.alertList, 3);
        View status = app.current.findViewById(R.id.status_switch);

        status.setPressed(true);
        click(status);
        assertTrue(app.dialogSays(R.string.valet_enable_success));
        assertEquals("ACTIVE", valet().get("status").getAsString());
        // The serviceRequestId is read after each toggle, so each check uses the id of that
        // toggle's own request.
        assertTrue(statusAsked(valet().get("serviceRequestId").getAsString()));

        status.setPressed(true);
        click(status);
        assertTrue(app.dialogSays(R.string.valet_disable_success));
        assertEquals("INACTIVE", valet().get("status").getAsString());
        assertTrue(statusAsked(valet().get("serviceRequestId").getAsString()));
    }

    @Test
    public void doorsScreenAsksForThePinWhenTheKeyIsRefused() {
        app.pick(R.id.navigationList, 2);
        app.pick(R.id.dashboardlist, 0);
        // on_layout on the doors screen sends the lock through the same PIN confirmation as the
        // tile.
        click(app.current.findViewById(R.id.on_layout));
        confirmWithPin();

        assertTrue(app.dialogSays(R.string.door_lock_success));
        assertEquals("LOCKED", app.server.vehicle(VIN).get("doors").getAsString());
    }
}
