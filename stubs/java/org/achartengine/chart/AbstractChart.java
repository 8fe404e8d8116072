/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.renderer.SimpleSeriesRenderer;

/** A chart that can draw itself into a rectangle of a Canvas (GraphicalView calls draw). */
public abstract class AbstractChart {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Draws the small legend symbol of series seriesIndex at (x, y). */
    public abstract void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                         int seriesIndex, Paint paint);

    /** Width in pixels of the legend symbol of series seriesIndex. */
    public abstract int getLegendShapeWidth(int seriesIndex);
}
