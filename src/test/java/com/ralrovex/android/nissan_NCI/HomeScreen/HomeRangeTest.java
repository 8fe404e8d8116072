package com.ralrovex.android.nissan_NCI.HomeScreen;

import static org.junit.Assert.assertEquals;


import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SignedInTest;

import org.junit.Test;

/** The home screen's range, from the server's metres, in the units the user picked. */
public class HomeRangeTest extends SignedInTest {
    @Test
    public void rangeInKilometresThenMiles() {
        // Seed: 180000 m with the climate on, 195000 m with it off.
        assertEquals(app.current.getString(R.string.km_range), app.text(R.id.mile));
        assertEquals("180 195", app.text(R.id.minval) + " " + app.text(R.id.maxval));

        app.distanceInMiles();
        app.current.onBackPressed();
        app.settle();

        assertEquals(HomeScreenActivity.class, app.current.getClass());
        assertEquals(app.current.getString(R.string.mile_range), app.text(R.id.mile));
        assertEquals("111 121", app.text(R.id.minval) + " " + app.text(R.id.maxval));
    }
}
