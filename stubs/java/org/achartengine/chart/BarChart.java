/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Draws series as vertical bars centred on their x values, from the scale's base (0, kept inside
 * the y range) to the value, in the series renderer's colour. Several bar series at one x overlap,
 * later ones on top. With displayChartValues the value is written above each bar.
 */
public class BarChart extends XYChartBase {

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            drawBars(canvas, paint, i);
        }
    }

    /** Draws series seriesIndex as bars into the current plot area. */
    void drawBars(Canvas canvas, Paint paint, int seriesIndex) {
        XYSeries s = dataset.getSeriesAt(seriesIndex);
        SimpleSeriesRenderer sr = seriesRenderer(seriesIndex);
        int scale = scaleOf(s);
        float half = barWidthPx() / 2f;
        double base = Math.max(yMin[scale], Math.min(0, yMax[scale]));
        float baseY = mapY(base, scale);
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < s.getItemCount(); k++) {
            float px = mapX(s.getX(k));
            float py = mapY(s.getY(k), scale);
            paint.setColor(sr.getColor());
            canvas.drawRect(px - half, Math.min(py, baseY), px + half, Math.max(py, baseY), paint);
            if (sr.isDisplayChartValues()) {
                paint.setTextSize(Math.max(10f, renderer.getLabelsTextSize() * 0.6f));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(format(s.getY(k)), px, Math.min(py, baseY) - 4, paint);
            }
        }
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getColor());
        float half = getLegendShapeWidth(seriesIndex) / 2f;
        canvas.drawRect(x, y - half, x + 2 * half, y + half, paint);
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 12;
    }
}
