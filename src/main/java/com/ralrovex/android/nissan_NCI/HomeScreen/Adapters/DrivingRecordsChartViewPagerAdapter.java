/*
 * Pager adapter showing bar charts built from the same per-day graph values, one page per
 * DrivingRecordsChartEnum constant. Each page is built on demand: the enum constant's layout is
 * inflated, and for positions 0 to 3 it is replaced by a CustomBarChart view with that chart's
 * heading. The resulting view is added to the container and returned as the page key. destroyItem
 * removes that same view, and page titles come from the enum's title resources.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan_NCI.Objects.CarKarteMonthYearGraphValue;
import com.ralrovex.android.nissan_NCI.Objects.CustomBarChart;
import com.ralrovex.android.nissan_NCI.Objects.DrivingRecordsChartEnum;

import java.util.List;

public class DrivingRecordsChartViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String graphType;
    private List<CarKarteMonthYearGraphValue> mMonthGraphDataList;

    public DrivingRecordsChartViewPagerAdapter(Context context, List<CarKarteMonthYearGraphValue> MonthGraphDataList, String MonthGraphType) {
        mContext = context;
        mMonthGraphDataList = MonthGraphDataList;
        graphType = MonthGraphType;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        // Indexes the enum by position, so the enum's order sets both page order and page count.
        DrivingRecordsChartEnum mCustomChartEnum = DrivingRecordsChartEnum.values()[position];
        View groupView = (ViewGroup) LayoutInflater.from(mContext).inflate(
                mCustomChartEnum.getmLayoutResId(), collection, false);

        // A new chart helper is built every time a page is instantiated.
        CustomBarChart mCustomBarChart = new CustomBarChart(mContext, mMonthGraphDataList);

        // Positions outside 0 to 3 keep the inflated enum layout.
        switch (position){
            case 0:
                groupView = mCustomBarChart.getDrivingRecordsBarChartView("NUMBER OF TRIPS PER DAY", mMonthGraphDataList);
                break;
            case 1:
                groupView = mCustomBarChart.getDrivingRecordsBarChartView("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY", mMonthGraphDataList);
                break;
            case 2:
                groupView = mCustomBarChart.getDrivingRecordsBarChartView("ELECTRICITY CONSUMPTION (KWH) PER DAY", mMonthGraphDataList);
                break;
            case 3:
                groupView = mCustomBarChart.getDrivingRecordsBarChartView("DISTANCE TRAVELLED AND ENERGY ECONOMY PER DAY", mMonthGraphDataList);
                break;

        }

        // The view itself is returned as the page key, which isViewFromObject compares by identity
        // and destroyItem removes.
        collection.addView(groupView);

        return groupView;
    }

    @Override
    public int getCount() {
        return DrivingRecordsChartEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        DrivingRecordsChartEnum customPagerEnum = DrivingRecordsChartEnum.values()[position];
        return mContext.getString(customPagerEnum.getmTitleResId());

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }
}
