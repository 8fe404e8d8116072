package com.ralrovex.android.nissan_NCI.Objects;

import com.ralrovex.android.nissan_NCI.R;

/**
 * The pages of the driving records chart pager for one year, in page order: trips, distance and
 * time, electricity consumption, and distance with energy economy, each per month. Each has its
 * page title and the layout inflated for the page.
 */
public enum DrivingRecordsYearChartEnum {

    NUMBER_OF_TRIPS(R.string.number_of_trips_per_month, R.layout.yearly_chart_1),
    DISTANCE_AND_TIME(R.string.total_dis_and_time_per_month, R.layout.yearly_chart_2),
    ELECTRICITY_CONSUMPTION(R.string.electricity_consumption_per_month, R.layout.yearly_chart_3),
    DISTANCE_AND_ENERGY_ECONOMY(R.string.distance_and_energy_economy_per_month, R.layout.yearly_chart_4);

    private int mTitleResId;
    private int mLayoutResId;

    DrivingRecordsYearChartEnum(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getmTitleResId() {
        return mTitleResId;
    }

    public int getmLayoutResId() {
        return mLayoutResId;
    }
}
