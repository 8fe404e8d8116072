/*
 * Drives the app's sign-in entry screen through AppDriver, which launches the app fresh before
 * each test and afterwards closes it and its server. Each test taps views, waits for the newest
 * dialog's message, and then checks the server side: either which request paths arrived, through
 * received, or what the server's JSON state holds after enrollment. The helpers keep the taps in
 * the screen's order. Create-account needs the VIN page, the terms consent and Continue before the
 * details page. The one settings change is made through server.change before signing in.
 */
package com.ralrovex.android.nissan_NCI.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.OnBoarding.OnBoardingActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.UserSegmentation.WebViewActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the sign-in entry screen: sign in, demo, create account, terms, forgot password, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A 17-character VIN used for enrollment. The short-VIN test cuts it down to its first 11
     * characters.
     */
    private static final String NEW_VIN = "0EVHB2AE6JT400027";
    /**
     * JUnit builds a new AccountTest for each test, so each test gets its own driver and server.
     */
    private final AppDriver app = new AppDriver();

    @Before
    public void start() {
        // launch starts the splash activity and follows the app until it stays on one screen;
        // every test starts from there.
        app.launch();
    }

    @After
    public void stop() {
        // close clears the base URL property, stops the server and drops the process singletons,
        // so the next test's app starts as a new process would.
        app.close();
    }

    /**
     * Sets the text directly, without key events. It fails with a ClassCastException if the view
     * is not a TextView.
     */
    private void type(int id, String text) {
        ((TextView) app.current.findViewById(id)).setText(text);
    }

    /** Fills the open sign-in form and taps Sign in. */
    private void submit(String user, String password) {
        type(R.id.username, user);
        type(R.id.passwordEdit, password);
        app.tap(R.id.signin);
    }

    /**
     * Matches by prefix, so "/enrollment/" catches every enrollment call. It counts requests from
     * the whole test, not only those since the last tap.
     */
    private boolean received(String pathStart) {
        return app.server.requests().stream().anyMatch(r -> r.path().startsWith(pathStart));
    }

    /** From the entry screen to the first create-account page, with the VIN typed. */
    private void openCreateAccount(String vin) {
        // Leaves the terms unaccepted. Callers tap accept_terms themselves, or check that Continue
        // is refused without it.
        app.tap(R.id.create_account);
        type(R.id.vin, vin);
    }

    @Test
    public void signInFormRefusesAnEmptyAndAMalformedEmailWithoutAsking() {
        // The form sits behind btnsignin, as in AppDriver.signIn.
        app.tap(R.id.btnsignin);
        submit("", "Secret123");
        assertTrue(app.dialogSays(R.string.mail_validation));
        // Closes the first message, so the second submit reaches the form and the next check reads
        // a new dialog.
        app.pressInDialog(R.id.ios_dialog_positive);

        submit("driver.example.com", "Secret123");
        assertTrue(app.dialogSays(R.string.valid_email_pwd_msg));
        // No request at all was sent, so both refusals happened on the device.
        assertTrue(app.server.requests().isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // signIn taps btnsignin itself, so it starts from the entry screen.
        app.signIn("driver@example.com", "Wrong1234");
        // The expected text is the server's message, not a string resource, so this ties the
        // dialog to the server's answer.
        assertTrue(app.dialogSays("The user ID or password is not correct."));
        assertTrue(received("/auth/authenticateUser"));
    }

    @Test
    public void tryDemoShowsTheDemoCarAtHomeWithoutSigningIn() {
        app.tap(R.id.demoMode);
        // The onboarding screen is skipped only when it appears.
        if (app.current instanceof OnBoardingActivity) {
            app.tap(R.id.onboarding_skip);
        }
        assertEquals(HomeScreenActivity.class, app.current.getClass());
        // The demo car's ranges with climate on and off (260 and 270 km), shown in miles.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(List.of("161", "167")));
        // AppDriver.endProcess resets AppConstants.isDemoMode, so demo mode does not carry into
        // later tests.
        assertFalse(received("/auth/authenticateUser"));
    }

    @Test
    public void createAccountRefusesAShortVinAndPutsTheAccountAndItsVehicleOnTheServer() {
        // 11 of the 17 characters, short of a full VIN.
        openCreateAccount(NEW_VIN.substring(0, 11));
        app.tap(R.id.accept_terms);
        app.tap(R.id.continuebtn);
        assertTrue(app.dialogSays(R.string.invalid_VIN));
        // The refusal comes before any enrollment request is sent.
        assertFalse(received("/enrollment/"));
        app.pressInDialog(R.id.ios_dialog_positive);

        // accept_terms is not tapped again; the consent given earlier on this page is expected to
        // hold.
        type(R.id.vin, NEW_VIN);
        app.tap(R.id.continuebtn);
        fillAccountDetails("Tr4vel9Zq");

        assertTrue(app.dialogSays(R.string.successfully_enrolled));
        // Finds the new account in the server state by userId. orElseThrow fails the test if
        // enrollment never stored it.
        JsonObject account = app.server.state().getAsJsonArray("accounts").asList().stream().map(a -> a.getAsJsonObject())
                .filter(a -> a.get("userId").getAsString().equals("new.owner@example.com")).findFirst().orElseThrow();
        // The city from the details page and the VIN as the first vehicle's uvi show that the
        // account and its car reached the server together.
        assertEquals("Ottawa", account.getAsJsonObject("profile").get("city").getAsString());
        assertEquals(NEW_VIN, account.getAsJsonArray("vehicles").get(0).getAsJsonObject().get("uvi").getAsString());
    }

    /** Fills the second create-account page for new.owner@example.com and continues. */
    private void fillAccountDetails(String password) {
        type(R.id.firstname, "Ada");
        type(R.id.lastname, "Byron");
        type(R.id.address, "12 Main Street");
        type(R.id.city, "Ottawa");
        ((Spinner) app.current.findViewById(R.id.state_spinner)).setSelection(7);
        type(R.id.postalcode, "K1A 0B1");
        type(R.id.mob, "6135550123");
        ((Spinner) app.current.findViewById(R.id.network_spinner)).setSelection(1);
        type(R.id.email, "new.owner@example.com");
        type(R.id.confirmemail, "new.owner@example.com");
        type(R.id.enterpassword, password);
        type(R.id.reenterpassword, password);
        // Lets the main looper run what the typing queued before Continue is tapped.
        app.settle();
        app.tap(R.id.continuebtn);
    }

    @Test
    public void createAccountAcceptsAPasswordThatSharesThreeLettersOnlyWithTheEmailsDomain() {
        openCreateAccount(NEW_VIN);
        app.tap(R.id.accept_terms);
        app.tap(R.id.continuebtn);
        // "com" is in the domain, not in "new.owner".
        fillAccountDetails("Tr4velCom9");

        assertTrue(app.dialogSays(R.string.successfully_enrolled));
        // Only the account's presence is checked here; the first enrollment test checks the stored
        // fields.
        assertTrue(app.server.state().getAsJsonArray("accounts").asList().stream()
                .anyMatch(a -> a.getAsJsonObject().get("userId").getAsString().equals("new.owner@example.com")));
    }

    @Test
    public void termsShowTheServersTextAndContinueNeedsTheConsent() {
        openCreateAccount(NEW_VIN);
        app.tap(R.id.policy);
        // The expected text is read from the server's English terms entry, so the test follows
        // whatever terms the server holds.
        String terms = app.server.state().getAsJsonObject("settings").getAsJsonObject("termsAndConditions").get("en").getAsString();
        // The page loads later, so waitFor polls until the web view's last loadDataWithBaseURL
        // call carries exactly that text.
        assertTrue(app.waitFor(() -> {
            WebView page = app.current.findViewById(R.id.create_tc_placeholder);
            return page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && terms.equals(shadowOf(page).getLastLoadDataWithBaseURL().data);
        }));

        // Coming back from the terms leaves the consent unaccepted, so Continue must be refused
        // with accept_terms_message.
        app.current.onBackPressed();
        app.settle();
        app.tap(R.id.continuebtn);
        assertTrue(app.dialogSays(R.string.accept_terms_message));
        // The VIN is full, so only the missing consent can have stopped the eligibility call.
        assertFalse(received("/enrollment/eligibility"));
    }

    @Test
    public void forgotPasswordOpensTheResetPageInTheAppsLanguage() {
        app.tap(R.id.btnsignin);
        app.tap(R.id.forgot_password);
        assertEquals(WebViewActivity.class, app.current.getClass());
        // getLastLoadedUrl is the URL last passed to loadUrl on this web view.
        String url = shadowOf((WebView) app.current.findViewById(R.id.webview)).getLastLoadedUrl();
        // For an English app the query starts with lang=en and more parameters follow, hence the
        // trailing "&".
        assertTrue(url, url.startsWith("https://") && url.contains("forgotPassword?lang=en&"));
    }

    @Test
    public void aNewerForcedVersionAsksForTheUpdateBeforeSigningIn() {
        // Forces an update with 7.9.9 as the minimum Android version, which the test takes to be
        // newer than the installed app.
        app.server.change(state -> {
            state.getAsJsonObject("settings").addProperty("forceUpdateAndroid", "true");
            state.getAsJsonObject("settings").addProperty("androidMinVersion", "7.9.9");
        });
        app.signIn("driver@example.com", "Secret123");
        assertTrue(app.dialogSays(R.string.force_update_contain));
        // The version check runs before sign-in, and its dialog stops the authenticate call.
        assertTrue(received("/auth/getForceUpdateVersionNew"));
        assertFalse(received("/auth/authenticateUser"));
    }
}
