/*
 * Makes a GridView report the full height of all its rows, so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.ralrovex.android.nissan_NCI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

// GridView that measures to the full height of its rows instead of scrolling
public class CustomCalendarGridView extends GridView {
    public CustomCalendarGridView(Context context) {
        super(context);
    }

    public CustomCalendarGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 7 is 16,777,215, which fits a MeasureSpec's size bits; with AT_MOST
        // the grid measures every row up to that bound.
        int heightMeasureSpec_custom = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 7, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec_custom);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Stores the measured height in the layout params, which must already be set, so later
        // layouts keep the full height.
        params.height = getMeasuredHeight();
    }
}
