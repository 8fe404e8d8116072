/*
 * Each test signs in, opens the profile from the drawer and checks one profile screen against the
 * server's first account. account reads that account from the server state on every call. vehicles
 * collects one field from each of that account's vehicles, so checks made after an action see the
 * server's latest data. The deletion tests check the request sent and what the next sign-in or the
 * error dialog shows. The password test checks that a refused form sends no request.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The profile section, opened from the drawer after sign-in: information, vehicles, subscriptions, security, deletion. */
public class ProfileTest extends SignedInTest {
    @Before
    public void openProfile() {
        app.pick(R.id.navigationList, 5);
        assertEquals(ProfileActivity.class, app.current.getClass());
    }

    private JsonObject account() {
        // A fresh read on each call, so changes made by the app or by server.change are seen.
        return app.server.state().getAsJsonArray("accounts").get(0).getAsJsonObject();
    }

    /** One member of each of the account's vehicles on the server. */
    private List<String> vehicles(String member) {
        List<String> values = new ArrayList<>();
        for (JsonElement vehicle : account().getAsJsonArray("vehicles")) {
            values.add(vehicle.getAsJsonObject().get(member).getAsString());
        }
        return values;
    }

    @Test
    public void myInformationShowsTheServersProfile() {
        app.tap(R.id.myInformation);
        JsonObject profile = account().getAsJsonObject("profile");

        // Polls until the information screen exists and its e-mail matches the server's, because
        // the profile arrives after the tap. The other fields are then read once.
        assertTrue(app.waitFor(() -> app.current.findViewById(R.id.emailId) != null
                && profile.get("emailID").getAsString().equals(app.text(R.id.emailId))));
        // The shown name is the first and last name joined by one space.
        assertEquals(profile.get("firstName").getAsString() + " " + profile.get("lastName").getAsString(), app.text(R.id.name));
        assertEquals(profile.get("address").getAsString(), app.text(R.id.address));
        assertEquals(profile.get("postalCode").getAsString(), app.text(R.id.pincode));
    }

    @Test
    public void myVehiclesListsTheAccountsVehicles() {
        app.tap(R.id.myVehicleslayout);
        List<String> expected = vehicles("nickname");

        ListView list = app.list(R.id.myVehicles_listview, expected.size());
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < expected.size(); row++) {
            shown.add(app.rowText(list, row, R.id.CarName));
        }
        // Both lists are sorted, so the order in which the screen lists the vehicles does not
        // matter. The list call has already checked the row count.
        expected.sort(null);
        shown.sort(null);
        assertEquals(expected, shown);
    }

    @Test
    public void addVehicleByVinEnrolsItOnTheAccount() {
        // A VIN that the seeded account does not hold, entered with the terms box ticked.
        String vin = "1EVHB2AE0JT300019";
        app.tap(R.id.myVehicleslayout);
        app.tap(R.id.add_layout);
        ((TextView) app.current.findViewById(R.id.tv_vinCode)).setText(vin);
        app.current.findViewById(R.id.accept_terms).performClick();
        app.tap(R.id.btn_save);

        assertTrue(app.dialogSays(R.string.successfully_enrolled));
        // Enrolment is checked on the server through each vehicle's uvi field.
        assertTrue(vehicles("uvi").contains(vin));
    }

    @Test
    public void deleteAccountSendsTheRequestAndTheSignInIsThenRefused() {
        app.tap(R.id.delete);
        app.pressInDialog(R.id.ios_dialog_positive);
        assertEquals(LoginActivity.class, app.current.getClass());
        // The request must use the DELETE method on the deleteAndUnsubscribe path of the signed-in
        // vehicle.
        assertTrue(app.server.requests().stream().anyMatch(r -> r.method().equals("DELETE")
                && r.path().equals("/auth/vehicles/" + VIN + "/deleteAndUnsubscribe")));

        // The same credentials are then refused and the app stays on LoginActivity. Two
        // authenticateUser requests show that the second attempt reached the server.
        app.signIn("driver@example.com", "Secret123");
        assertEquals(LoginActivity.class, app.current.getClass());
        app.dialogWith(R.id.ios_dialog_positive);
        assertEquals(2, app.server.requests().stream().filter(r -> r.path().startsWith("/auth/authenticateUser")).count());
    }

    @Test
    public void deleteAccountTheServerRefusesShowsWhyAndStaysSignedIn() {
        // The car left the account elsewhere after sign-in (the seed's first vehicle is VIN).
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles").remove(0));
        app.tap(R.id.delete);
        app.pressInDialog(R.id.ios_dialog_positive);

        // The server's refusal names the VIN. The app shows it, stays on the profile, and the
        // account remains.
        assertTrue(app.dialogSays("Vehicle " + VIN + " is not on this account"));
        assertEquals(ProfileActivity.class, app.current.getClass());
        assertEquals(1, app.server.state().getAsJsonArray("accounts").size());
    }

    @Test
    public void subscriptionsShowTheServersExpiryDates() {
        app.tap(R.id.subscription);
        JsonObject subscription = app.server.vehicle(VIN).getAsJsonArray("subcriptionList").get(0).getAsJsonObject();
        // The server's ISO date is reformatted as the screen shows it: a three-letter month, a
        // two-digit day, a comma and a four-digit year.
        String end = LocalDate.parse(subscription.get("subscriptionEndDate").getAsString()).format(DateTimeFormatter.ofPattern("MMM dd, yyyy"));

        ListView list = app.list(R.id.subscription_list, 1);
        assertEquals(subscription.getAsJsonObject("product").get("productName").getAsString(), app.rowText(list, 0, R.id.subscription_premiunplustxt));
        // The expiry string is followed directly by the date, with no separator added here.
        assertEquals(app.current.getString(R.string.expiry) + end, app.rowText(list, 0, R.id.subscription_validitytext));
    }

    @Test
    public void changePasswordRefusesAWeakPasswordAndSendsNothing() {
        app.tap(R.id.loginandsecurity);
        app.tap(R.id.change_password_layout);
        // Counted before the form is filled, so the final check can show that no request went out.
        int sent = app.server.requests().size();
        ((TextView) app.current.findViewById(R.id.enterpasswordEdit)).setText("driver@example.com");
        ((TextView) app.current.findViewById(R.id.reenterpasswordEdit)).setText("drive2go");
        // The form's own save button, not the app bar's one of the same id.
        ((ProfileActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder)
                .getView().findViewById(R.id.btn_save).performClick();
        // settle lets the click's checks run and show their dialog before it is read.
        app.settle();

        // The form's checks show the texts ChangePasswordFragment writes out.
        assertTrue(app.dialogSays("Invalid password"));
        assertEquals(sent, app.server.requests().size());
    }
}
