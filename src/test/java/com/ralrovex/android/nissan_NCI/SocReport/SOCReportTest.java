package com.ralrovex.android.nissan_NCI.SocReport;

import static org.junit.Assert.assertEquals;


import com.github.mikephil.charting.charts.ScatterChart;
import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Maps > EV reports labels the report's first and last days with their months. */
@RunWith(RobolectricTestRunner.class)
public class SOCReportTest {
    private final AppDriver app = new AppDriver();

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void novemberReadingIsLabelledNovember() {
        // The server's 30 days end on 17 December, so they start on 18 November.
        app.server.change(state -> state.getAsJsonObject("settings").addProperty("today", "2026-12-17"));
        app.signInHome();
        app.pick(R.id.navigationList, 3);
        ScatterChart chart = app.pick(R.id.maps_list, 2).findViewById(R.id.chart1);
        assertEquals(app.current.getString(R.string.month_nov) + " 18", chart.getXAxis().getValueFormatter().getFormattedValue(0));
        assertEquals(app.current.getString(R.string.month_dec) + " 17", chart.getXAxis().getValueFormatter().getFormattedValue(29));
    }
}
