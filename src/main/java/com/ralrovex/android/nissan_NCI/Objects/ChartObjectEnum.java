package com.ralrovex.android.nissan_NCI.Objects;

import com.ralrovex.android.nissan_NCI.R;

/**
 * The pages of the eco ranking chart pager, in page order: grade, rank and energy economy. Each
 * has its page title and the layout inflated for the page.
 */
public enum ChartObjectEnum {

    GRADE(R.string.grade_title, R.layout.chart_1),
    RANK(R.string.rank_title, R.layout.chart_2),
    ENERGY_ECONOMY(R.string.energy_economy_upper, R.layout.chart_3);

    private int mTitleResId;
    private int mLayoutResId;

    ChartObjectEnum(int titleResId, int layoutResId) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
