/*
 * Launches the app from a fresh start and checks where the routing lands. The launcher ends on
 * LoginActivity, whose fragment holder shows UserSegmentationFragment with the sign-in button
 * visible. AppDriver is closed after the test.
 */
package com.ralrovex.android.nissan_NCI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.UserSegmentationFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start as Android does it: the application, the launcher activity, then the app's own routing. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void newUserLandsOnTheSignInEntryScreen() {
        Activity screen = app.launch();

        assertEquals(LoginActivity.class, screen.getClass());
        Fragment shown = ((LoginActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
        // The shown fragment is passed as the message, so a failure names what was shown instead.
        assertTrue(String.valueOf(shown), shown instanceof UserSegmentationFragment);
        assertTrue(screen.findViewById(R.id.btnsignin).isShown());
    }
}
