package com.ralrovex.android.nissan_NCI;

import static org.junit.Assert.assertEquals;

import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tests that begin each case on the home screen, signed in with the stand-in's seed account. */
@RunWith(RobolectricTestRunner.class)
public abstract class SignedInTest {
    /** The seed account's default vehicle. */
    protected static final String VIN = "0EVHB2AE6JT200018";
    protected final AppDriver app = new AppDriver();

    @Before
    public void signIn() {
        app.signInHome();
        assertEquals(HomeScreenActivity.class, app.current.getClass());
    }

    @After
    public void stop() {
        app.close();
    }
}
