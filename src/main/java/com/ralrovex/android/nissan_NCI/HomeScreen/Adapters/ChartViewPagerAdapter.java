/*
 * Supplies chart pages to a ViewPager, one page per ChartObjectEnum constant, each titled from
 * that constant's title resource. Without chart data, pages 0 to 2 show titled placeholder bar
 * charts; with a list, they show background bar charts drawn from the map at the same index. The
 * view returned by instantiateItem is also the page key, so isViewFromObject compares by identity
 * and destroyItem removes that same view.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ralrovex.android.nissan_NCI.Objects.ChartObjectEnum;
import com.ralrovex.android.nissan_NCI.Objects.CustomBarChart;

import java.util.HashMap;
import java.util.List;

public class ChartViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ChartViewPagerAdapter";
    private Context mContext;
    /**
     * When non-null, this list must hold at least three maps, one for each of pages 0, 1 and 2.
     */
    private List<HashMap> listChartData;
    /**
     * Holds the map of the data-backed page built most recently; each such page overwrites it,
     * together with chartType.
     */
    private HashMap<Integer,String> chartDataMap = new HashMap<>();
    private String  chartType ="";

    public ChartViewPagerAdapter(Context context,List<HashMap> listChartData) {
        this.listChartData = listChartData;
        mContext = context;
    }

    public ChartViewPagerAdapter(Context context) {
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ChartObjectEnum chartObj = ChartObjectEnum.values()[position];


        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The constant's layout is inflated but only returned for positions outside 0 to 2; pages
        // 0 to 2 replace it with a chart view.
        ViewGroup layout = (ViewGroup) inflater.inflate(chartObj.getLayoutResId(), collection, false);

        CustomBarChart cbc = new CustomBarChart(mContext);
        View view = layout;
        switch (position) {
            case 0: {
                if(listChartData == null){
                    String shareChartTitile  ="NUMBER OF TRIPS PER DAY";
                    view   =    cbc.getBarChartView(shareChartTitile);
                }else {
                    String title = "GRADE";
                    chartType = title;
                    chartDataMap =   listChartData.get(0);
                    view = cbc.getBarChartWithBackground(chartDataMap,title);
                }

                break;
            }
            case 1: {
                if(listChartData == null){
                    String shareChartTitile  ="TOTAL DISTANCE TRAVELLED AND TIME  PER DAY";
                    view   =    cbc.getBarChartView(shareChartTitile);
                }else {
                    String title = "RANK";
                    chartType = title;
                    chartDataMap =   listChartData.get(1);
                    view = cbc.getBarChartWithBackground(chartDataMap,title);
                }

                break;
            }
            case 2: {
                if(listChartData == null){
                    String shareChartTitile  ="ELECTRICITY CONSUMPTION (KWH) PER DAY";
                    view   =    cbc.getBarChartView(shareChartTitile);
                }else {
                    String title = "ENERGY ECONOMY (miles/kWh)";
                    chartType = title;
                    chartDataMap =   listChartData.get(2);
                    view = cbc.getBarChartWithBackground(chartDataMap,title);
                }


                break;
            }
        }

        // The chosen view is added to the pager container and returned as its own key.
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return ChartObjectEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title lookup indexes the enum by position, so it matches the page order used by
        // instantiateItem.
        ChartObjectEnum customPagerEnum = ChartObjectEnum.values()[position];
        return mContext.getString(customPagerEnum.getTitleResId());
    }
}
