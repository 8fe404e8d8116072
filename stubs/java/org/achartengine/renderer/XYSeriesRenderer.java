/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.renderer;

/** Series renderer for XY charts: adds the line width (lines) and the fill-points flag. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private float lineWidth = 1f;
    private boolean fillPoints;

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    /** Draws a filled dot at each point of a line series. */
    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }
}
