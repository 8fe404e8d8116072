/*
 * Drives the home screen's navigation drawer after the sign-in that SignedInTest provides, using
 * open(), which picks a row of navigationList and returns the activity it lands on. One test walks
 * rows 0 to 6, checking each section's activity and that Back returns home, then opens row 8,
 * help. The other captures the session token, picks row 9 to log out, and checks that the server
 * recorded a logout carrying that same token.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralrovex.android.nissan_NCI.Charge.ChargingActivity;
import com.ralrovex.android.nissan_NCI.Climate.ClimateActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.SignedInTest;
import com.ralrovex.android.nissan_NCI.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;

/** After sign-in, the drawer's entries open their sections, and log out ends the session. */
public class DrawerTest extends SignedInTest {
    /**
     * Returns the activity current after the pick, so callers compare its class directly.
     */
    private Activity open(int entry) {
        return app.pick(R.id.navigationList, entry);
    }

    @Test
    public void eachEntryOpensItsSection() {
        List<Class<?>> sections = List.of(ChargingActivity.class, ClimateActivity.class, DashboardControlActivity.class,
                MapsAndNavigationActivity.class, ReportsAndActivity.class, ProfileActivity.class, SettingsActivity.class);
        // The row index equals the position in sections, and each pass returns home so that the
        // next pick starts there.
        for (int entry = 0; entry < sections.size(); entry++) {
            assertEquals(sections.get(entry), open(entry).getClass());
            app.current.onBackPressed();
            assertEquals(HomeScreenActivity.class, app.settle().getClass());
        }
        // Row 7 is not opened here; row 8 leads to help.
        assertEquals(HelpandSupportActivity2.class, open(8).getClass());
    }

    @Test
    public void logOutEndsTheSessionOnTheServer() {
        // The Authorization header of the last request made before logging out is taken as the
        // session token.
        String token = app.server.requests().get(app.server.requests().size() - 1).headers().get("Authorization");

        assertEquals(LoginActivity.class, open(9).getClass());

        // The logout must carry that same token, so a logout sent without the header, or with a
        // different one, fails the test.
        assertTrue(app.server.requests().stream().anyMatch(r -> r.path().equals("/auth/logout")
                && token.equals(r.headers().get("Authorization"))));
        assertNotEquals(null, token);
    }
}
