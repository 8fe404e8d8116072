/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws series as lines joining their points in order, in the series renderer's colour and line
 * width; with fillPoints a filled dot marks each point, and with displayChartValues the value is
 * written above it.
 */
public class LineChart extends XYChartBase {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            drawLine(canvas, paint, i);
        }
    }

    /** Draws series seriesIndex as a line into the current plot area. */
    void drawLine(Canvas canvas, Paint paint, int seriesIndex) {
        XYSeries s = dataset.getSeriesAt(seriesIndex);
        SimpleSeriesRenderer sr = seriesRenderer(seriesIndex);
        float width = sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getLineWidth() : 1f;
        boolean dots = sr instanceof XYSeriesRenderer && ((XYSeriesRenderer) sr).isFillPoints();
        int scale = scaleOf(s);
        Path path = new Path();
        for (int k = 0; k < s.getItemCount(); k++) {
            float px = mapX(s.getX(k));
            float py = mapY(s.getY(k), scale);
            if (k == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        paint.setColor(sr.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < s.getItemCount(); k++) {
            float px = mapX(s.getX(k));
            float py = mapY(s.getY(k), scale);
            if (dots) {
                canvas.drawCircle(px, py, Math.max(3f, width), paint);
            }
            if (sr.isDisplayChartValues()) {
                paint.setTextSize(Math.max(10f, renderer.getLabelsTextSize() * 0.6f));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(format(s.getY(k)), px, py - Math.max(3f, width) - 4, paint);
            }
        }
        paint.setStrokeWidth(1);
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(renderer.getColor());
        canvas.drawLine(x, y, x + getLegendShapeWidth(seriesIndex), y, paint);
        paint.setStrokeWidth(1);
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 30;
    }
}
