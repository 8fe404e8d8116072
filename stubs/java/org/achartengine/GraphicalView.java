/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.AbstractChart;

/** A View that shows a chart: onDraw asks the chart to draw itself into the View's area. */
public class GraphicalView extends View {

    private final AbstractChart chart;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, AbstractChart chart) {
        super(context);
        this.chart = chart;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        chart.draw(canvas, getPaddingLeft(), getPaddingTop(), w, h, paint);
    }
}
