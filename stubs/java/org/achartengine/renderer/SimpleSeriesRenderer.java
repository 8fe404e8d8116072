/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series is drawn: colour, whether it is in the legend, whether its values are written. */
public class SimpleSeriesRenderer {

    private int color = Color.BLUE;
    private boolean showLegendItem = true;
    private boolean displayChartValues;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setShowLegendItem(boolean show) {
        showLegendItem = show;
    }

    public boolean isShowLegendItem() {
        return showLegendItem;
    }

    /** Writes each point's value above its bar or point. */
    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }
}
