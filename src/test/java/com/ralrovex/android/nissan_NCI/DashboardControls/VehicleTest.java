/*
 * Exercises vehicle commands from a signed-in home screen: charging, climate on and off, the
 * climate timer, lights and horn from the vehicle controls list with their failure dialogs, and
 * the PIN reset followed by a door command that uses the new PIN. Each test picks a navigation
 * row, taps through the screen, then checks both the dialog the app shows and the server state or
 * request log the command changed. Failure cases are made by editing the server's JSON with
 * app.server.change before or during a command. tapAndTurn holds the server's lock so a screen can
 * be recreated while its request is still waiting for an answer. The default locale is put back
 * after every test.
 */
package com.ralrovex.android.nissan_NCI.DashboardControls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/** Charging, climate and its timer, the vehicle controls' lights and horn and the PIN reset, each driven from the home screen. */
public class VehicleTest extends SignedInTest {
    /**
     * Captured when the test instance is built, before any step runs, so deviceLanguage can undo a
     * change to the default locale such as switching the app's language may make.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void deviceLanguage() {
        Locale.setDefault(deviceLocale);
    }

    /**
     * Called again after each command rather than kept, so each check looks the vehicle up as the
     * server holds it at that point.
     */
    private JsonObject vehicle() {
        return app.server.vehicle(VIN);
    }

    /**
     * Walks the whole request log and keeps overwriting with each match, so the body of the last
     * request whose path ends with pathEnd wins; returns null when none matches, and the body must
     * parse as a JSON object.
     */
    private JsonObject lastRequest(String pathEnd) {
        JsonObject last = null;
        for (var request : app.server.requests()) {
            if (request.path().endsWith(pathEnd)) {
                last = JsonParser.parseString(request.body()).getAsJsonObject();
            }
        }
        return last;
    }

    @Test
    public void chargingScreenStartsChargingAndSaysSo() {
        // Row 0 opens charging; tapping on must show the success dialog and leave the server's
        // batteryChargingStatus at NORMAL_CHARGING.
        app.pick(R.id.navigationList, 0);
        app.tap(R.id.on);

        assertTrue(app.dialogSays(R.string.charging_success));
        assertEquals("NORMAL_CHARGING", vehicle().getAsJsonObject("batteryRecords").getAsJsonObject("batteryStatus")
                .get("batteryChargingStatus").getAsString());
    }

    @Test
    public void climateStartsAtTheSetTemperatureAndStops() {
        app.pick(R.id.navigationList, 1);
        assertEquals(app.current.getString(R.string.start_now), app.text(R.id.start_now));
        ((SeekBar) app.current.findViewById(R.id.handle)).setProgress(18);
        // Reads back the text the screen shows for the slider's new position, whatever unit it
        // uses; the server must later hold the same value, built as preACtemp, a degree sign and
        // preACunit.
        String shown = app.text(R.id.temp_content2);

        app.tap(R.id.start_now);
        assertTrue(app.dialogSays(R.string.climate_on_success));
        JsonObject hvac = vehicle().getAsJsonObject("hvac");
        assertEquals("ON", hvac.get("status").getAsString());
        assertEquals(shown, hvac.get("preACtemp").getAsString() + "°" + hvac.get("preACunit").getAsString());
        assertEquals(app.current.getString(R.string.stop_now), app.text(R.id.start_now));

        // Dismisses the success dialog so the next tap reaches the button underneath.
        app.pressInDialog(R.id.ios_dialog_positive);
        // The button now reads stop_now, so this second tap on the same view turns climate off and
        // the label must return to start_now.
        app.tap(R.id.start_now);
        assertTrue(app.dialogSays(R.string.climate_off_success));
        assertEquals("OFF", vehicle().getAsJsonObject("hvac").get("status").getAsString());
        assertEquals(app.current.getString(R.string.start_now), app.text(R.id.start_now));
    }

    /** Turns a wheel of the timer's date and time picker to the value, as a user's swipe does. */
    private void turn(NumberPicker wheel, int value) {
        // The old value is taken before setValue because setValue does not notify the change
        // listener; the listener is called by hand through the shadow, as a swipe would call it.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
    }

    /** Opens the timer, picks 9:30 (AM) the given number of days from today and saves; returns that time in UTC. */
    private String scheduleInDays(int days) {
        // The picker's children are read as day, hour and minute wheels, with a fourth wheel set
        // to 0 for AM only when the picker has more than three children.
        app.tap(R.id.start_timer);
        ViewGroup picker = app.current.findViewById(R.id.single_day_picker);
        NumberPicker day = (NumberPicker) picker.getChildAt(0);
        // Moves the day wheel relative to its current value, which is taken as today.
        turn(day, day.getValue() + days);
        turn((NumberPicker) picker.getChildAt(1), 9);
        turn((NumberPicker) picker.getChildAt(2), 30);
        if (picker.getChildCount() > 3) {
            turn((NumberPicker) picker.getChildAt(3), 0);
        }
        app.tap(R.id.set_timer);

        // The expected time is built in the device's zone and formatted in UTC; with days 1 and a
        // zone at UTC+2, 9:30 tomorrow comes out as 07:30:00Z on tomorrow's date. Milliseconds are
        // left as they are because the pattern does not print them.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 30);
        time.set(Calendar.SECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        return utc.format(time.getTime());
    }

    private JsonElement scheduled() {
        return vehicle().getAsJsonObject("hvacSchedule").get("ExecuteTime");
    }

    @Test
    public void climateTimerIsScheduledChangedAndCancelled() {
        app.pick(R.id.navigationList, 1);

        String first = scheduleInDays(1);
        // After the first save the timer button must read update_timer, and ExecuteTime must equal
        // the expected UTC string exactly.
        assertTrue(app.waitFor(() -> app.current.getString(R.string.update_timer).equals(app.text(R.id.start_timer))));
        assertEquals(first, scheduled().getAsString());

        String changed = scheduleInDays(2);
        // getAsString on a JSON null throws, so a null ExecuteTime is mapped to null and the wait
        // keeps polling instead of failing.
        assertTrue(app.waitFor(() -> changed.equals(scheduled().isJsonNull() ? null : scheduled().getAsString())));

        // Reopening the timer and cancelling must clear ExecuteTime to JSON null and reset the
        // refresh text to select_schedual_time.
        app.tap(R.id.start_timer);
        app.tap(R.id.cancel_timer);
        assertTrue(app.waitFor(() -> scheduled().isJsonNull()));
        assertEquals(app.current.getString(R.string.select_schedual_time), app.text(R.id.refresh));
    }

    @Test
    public void vehicleControlsListSendsTheLightsCommand() {
        app.pick(R.id.navigationList, 2);
        ListView list = app.current.findViewById(R.id.dashboardlist);
        // Row 1's label must match index 1 of car_controls_array; the adapter builds a fresh row
        // view only to read its text.
        String lights = app.current.getResources().getStringArray(R.array.car_controls_array)[1];
        assertEquals(lights, ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt)).getText().toString());

        app.pick(R.id.dashboardlist, 1);
        app.tap(R.id.on_layout);

        assertTrue(app.dialogSays(R.string.light_success));
        JsonArray history = vehicle().getAsJsonArray("remoteHistory");
        // The last remoteHistory entry is the newest command, and its requestedState must be
        // FLASHING.
        assertEquals("FLASHING", history.get(history.size() - 1).getAsJsonObject().get("requestedState").getAsString());
    }

    @Test
    public void hornAndLightsShowTheFailureWhenTheCarIsOutOfReach() {
        assertTrue(commandToUnreachableCarSays(2, R.string.horn_failure));
    }

    @Test
    public void lightsShowTheFailureWhenTheCarIsOutOfReach() {
        assertTrue(commandToUnreachableCarSays(1, R.string.light_failure));
    }

    /** Sends the vehicle controls' command on the given row to a car the server can't reach. */
    private boolean commandToUnreachableCarSays(int row, int message) {
        // Marks the first vehicle unreachable on the server before the controls screen is opened.
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles")
                .get(0).getAsJsonObject().addProperty("reachable", false));
        app.pick(R.id.navigationList, 2);
        app.pick(R.id.dashboardlist, row);
        app.tap(R.id.on_layout);
        return app.dialogSays(message);
    }

    @Test
    public void hornAndLightsShowTheServersError() {
        app.pick(R.id.navigationList, 2);
        app.pick(R.id.dashboardlist, 2);
        // The car is taken off the account elsewhere before the command is sent.
        app.server.change(state -> state.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("vehicles").remove(0));
        app.tap(R.id.on_layout);

        // The dialog must carry the server's error message word for word, naming the VIN.
        assertTrue(app.dialogSays("Vehicle " + VIN + " is not on this account"));
    }

    /**
     * Taps the view and turns the phone before the server answers: the stand-in answers under its
     * own lock, so holding it keeps the request running while the screen is built anew.
     */
    private void tapAndTurn(int viewId) {
        // The lock is held across the tap, settle and recreate, so the server cannot answer the
        // request until the new screen exists.
        synchronized (app.server) {
            app.current.findViewById(viewId).performClick();
            app.settle();
            app.current.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            // recreate builds a new activity instance, so app.current is moved to the resumed one;
            // the old reference would point at the destroyed screen.
            app.current = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        }
        // Settling after the lock is released lets the held request finish and its answer land on
        // the recreated screen.
        app.settle();
    }

    private void openPinScreen() {
        // Row 5, then the PIN security entry, opens the PIN reset screen.
        app.pick(R.id.navigationList, 5);
        app.tap(R.id.pinsecurityLayout);
    }

    @Test
    public void pinResetWithNoQuestionOnRecordSaysTheQuestionsAreUnavailable() {
        // A second account: its PIN is set, but the server holds no security question for it; and
        // no French questions, so the app in French is answered 405 and asks for the English ones.
        app.server.change(state -> {
            // A deep copy, so changing the second account's ids and answers leaves the first
            // account untouched.
            JsonObject second = state.getAsJsonArray("accounts").get(0).getAsJsonObject().deepCopy();
            second.addProperty("accountID", "70012346");
            second.addProperty("userId", "second@example.com");
            second.add("securityAnswers", new JsonArray());
            state.getAsJsonArray("accounts").add(second);
            state.getAsJsonObject("settings").getAsJsonObject("securityQuestions").remove("fr");
        });
        // Row 9 signs out before signing in as the second account; the first-run pages are skipped
        // if that sign-in shows them.
        app.pick(R.id.navigationList, 9);
        app.signIn("second@example.com", "Secret123");
        if (app.current instanceof OnBoardingActivity) {
            app.tap(R.id.onboarding_skip);
        }
        // Row 6 holds the language setting; spinner entry 1 is chosen and saved with done before
        // the PIN screen is opened.
        app.pick(R.id.navigationList, 6);
        app.tap(R.id.language_input_layout);
        ((Spinner) app.current.findViewById(R.id.language_spinner)).setSelection(1);
        app.settle();
        app.tap(R.id.done);
        openPinScreen();

        assertTrue(app.dialogSays(R.string.security_ques_unavailable));
    }

    @Test
    public void pinScreenTurnedWhileTheQuestionLoadsShowsItWhenOpenedAgain() {
        app.pick(R.id.navigationList, 5);
        tapAndTurn(R.id.pinsecurityLayout);
        app.tap(R.id.pinsecurityLayout);

        // The question must appear once the screen is opened again after the turn.
        assertTrue(app.waitFor(() -> !app.text(R.id.security_question_tv).isEmpty()));
    }

    @Test
    public void pinResetTurnedWhileSavingSetsThePin() {
        openPinScreen();
        // The new PIN and answer are typed only after the question has loaded.
        assertTrue(app.waitFor(() -> !app.text(R.id.security_question_tv).isEmpty()));
        ((TextView) app.current.findViewById(R.id.enter_new_pin)).setText("5678");
        ((TextView) app.current.findViewById(R.id.security_ans)).setText("Kingston");
        tapAndTurn(R.id.save_reset_pin);

        // Checked straight after tapAndTurn, so the save's request must have completed although
        // the screen was rebuilt while it was waiting.
        assertEquals("5678", app.server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("pin").getAsString());
    }

    @Test
    public void resetPinIsWhatTheNextDoorCommandSends() {
        app.pick(R.id.navigationList, 5);
        app.tap(R.id.pinsecurityLayout);
        assertTrue(app.waitFor(() -> !app.text(R.id.security_question_tv).isEmpty()));
        ((TextView) app.current.findViewById(R.id.enter_new_pin)).setText("5678");
        ((TextView) app.current.findViewById(R.id.security_ans)).setText("Kingston");
        app.tap(R.id.save_reset_pin);

        assertTrue(app.dialogSays(R.string.reset_pin_success));
        assertEquals("5678", app.server.state().getAsJsonArray("accounts").get(0).getAsJsonObject().get("pin").getAsString());
        app.pressInDialog(R.id.ios_dialog_positive);
        // Back from the PIN screen must return to the home screen.
        app.current.onBackPressed();
        assertEquals(HomeScreenActivity.class, app.settle().getClass());

        app.pick(R.id.navigationList, 2);
        // Row 0 of the vehicle controls, then off and confirming the dialog, must lead to
        // PinEntryActivity, where the new PIN is typed.
        app.pick(R.id.dashboardlist, 0);
        app.tap(R.id.off);
        app.pressInDialog(R.id.ios_dialog_positive);
        assertEquals(PinEntryActivity.class, app.current.getClass());
        ((TextView) app.current.findViewById(R.id.enter_new_pin)).setText("5678");
        app.tap(R.id.submit_pin);

        assertTrue(app.dialogSays(R.string.door_unlock_success));
        assertEquals("UNLOCKED", vehicle().get("doors").getAsString());
        // The authorizationKey of the last createRDUL request must be 5678, showing that the
        // unlock sent the reset PIN.
        assertEquals("5678", lastRequest("/rdul/createRDUL").getAsJsonObject("remoteRequest").get("authorizationKey").getAsString());
    }
}
