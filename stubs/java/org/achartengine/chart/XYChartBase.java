/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * The frame shared by the stand-in's XY charts: background, plot area inside the margins, axes,
 * x and y labels (text labels, else automatic numeric ones), titles and legend. Subclasses draw
 * the series into the plot area. The x range and each scale's y range come from the renderer; an
 * unset y bound of a scale other than 0 falls back to scale 0's, and an unset bound with nothing to
 * fall back on comes from the data.
 */
abstract class XYChartBase extends AbstractChart {

    protected final XYMultipleSeriesDataset dataset;
    protected final XYMultipleSeriesRenderer renderer;

    /** Plot area and ranges of the draw in progress. */
    protected RectF plot;
    protected double xMin;
    protected double xMax;
    protected double[] yMin;
    protected double[] yMax;

    XYChartBase(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** Draws the series of this chart into {@link #plot}. */
    protected abstract void drawSeries(Canvas canvas, Paint paint);

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        if (width <= 0 || height <= 0) {
            return;
        }
        XYMultipleSeriesRenderer r = renderer;
        paint.reset();
        paint.setAntiAlias(r.isAntialiasing());
        paint.setTypeface(r.getTextTypeface());

        int[] m = r.getMargins();
        float legendSpace = 0;
        if (r.isShowLegend()) {
            float want = Math.max(r.getLegendHeight(), r.getLegendTextSize() * 1.6f);
            legendSpace = Math.min(want, height / 4f);
        }
        plot = new RectF(x + m[1], y + m[0], x + width - m[3], y + height - m[2] - legendSpace);

        // Background: the margins colour over everything, the background colour in the plot.
        if (r.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r.getMarginsColor() != null ? r.getMarginsColor() : r.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(r.getBackgroundColor());
            canvas.drawRect(plot, paint);
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        computeRanges();

        // Grid.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.argb(75, 200, 200, 200));
        if (r.isShowGridX()) {
            for (double gx : xLabelValues().keySet()) {
                float px = mapX(gx);
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
        }
        if (r.isShowGridY()) {
            for (double gy : yLabelValues(0).keySet()) {
                float py = mapY(gy, 0);
                canvas.drawLine(plot.left, py, plot.right, py, paint);
            }
        }

        canvas.save();
        canvas.clipRect(plot.left, plot.top - r.getLabelsTextSize() * 1.5f, plot.right, plot.bottom);
        drawSeries(canvas, paint);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextSize(r.getLabelsTextSize());

        // X axis and labels.
        if (r.isShowAxes()) {
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        }
        paint.setColor(r.getXLabelsColor());
        paint.setTextAlign(r.getXLabelsAlign());
        float xLabelY = plot.bottom + r.getLabelsTextSize() * 4f / 3f;
        for (Map.Entry<Double, String> e : xLabelValues().entrySet()) {
            if (e.getKey() < xMin || e.getKey() > xMax) {
                continue;
            }
            canvas.drawText(e.getValue(), mapX(e.getKey()), xLabelY, paint);
        }

        // Y axes and labels, per scale that has series or text labels.
        for (int s = 0; s < r.getScalesCount(); s++) {
            if (!scaleUsed(s)) {
                continue;
            }
            boolean right = r.getYAxisAlign(s) == Align.RIGHT;
            float axisX = right ? plot.right : plot.left;
            if (r.isShowAxes()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(axisX, plot.top, axisX, plot.bottom, paint);
            }
            paint.setColor(r.getYLabelsColor(s));
            paint.setTextAlign(r.getYLabelsAlign(s));
            float lx = right ? axisX + r.getYLabelsPadding() : axisX - r.getYLabelsPadding();
            for (Map.Entry<Double, String> e : yLabelValues(s).entrySet()) {
                if (e.getKey() < yMin[s] || e.getKey() > yMax[s]) {
                    continue;
                }
                float py = mapY(e.getKey(), s) + r.getLabelsTextSize() / 3f - r.getYLabelsVerticalPadding();
                canvas.drawText(e.getValue(), lx, py, paint);
            }
        }

        // Titles.
        paint.setTextAlign(Align.CENTER);
        paint.setColor(r.getLabelsColor());
        if (r.getXTitle() != null && !r.getXTitle().isEmpty()) {
            paint.setTextSize(r.getAxisTitleTextSize());
            canvas.drawText(r.getXTitle(), plot.centerX(),
                    xLabelY + r.getAxisTitleTextSize() * 1.2f, paint);
        }
        if (r.getChartTitle() != null && !r.getChartTitle().isEmpty()) {
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), x + width / 2f, y + r.getChartTitleTextSize(), paint);
        }

        // Legend: a symbol and the title of each series whose renderer shows a legend item.
        if (r.isShowLegend()) {
            paint.setTextSize(r.getLegendTextSize());
            paint.setTextAlign(Align.LEFT);
            float lx = x + m[1];
            float ly = y + height - legendSpace / 2f + r.getLegendTextSize() / 3f;
            for (int i = 0; i < dataset.getSeriesCount(); i++) {
                SimpleSeriesRenderer sr = seriesRenderer(i);
                String title = dataset.getSeriesAt(i).getTitle();
                if (!sr.isShowLegendItem() || title == null || title.trim().isEmpty()) {
                    continue;
                }
                drawLegendShape(canvas, sr, lx, ly - r.getLegendTextSize() / 3f, i, paint);
                lx += getLegendShapeWidth(i) + 5;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.getLabelsColor());
                canvas.drawText(title, lx, ly, paint);
                lx += paint.measureText(title) + 20;
            }
        }
    }

    /**
     * A series with no renderer at its index gets a fresh default XYSeriesRenderer here, whereas
     * AChartEngine reads the renderer list directly, so a missing index there ends in an
     * IndexOutOfBoundsException.
     */
    protected SimpleSeriesRenderer seriesRenderer(int seriesIndex) {
        if (seriesIndex < renderer.getSeriesRendererCount()) {
            return renderer.getSeriesRendererAt(seriesIndex);
        }
        return new XYSeriesRenderer();
    }

    protected float mapX(double x) {
        return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
    }

    protected float mapY(double y, int scale) {
        return (float) (plot.bottom - (y - yMin[scale]) / (yMax[scale] - yMin[scale]) * plot.height());
    }

    protected int scaleOf(XYSeries s) {
        int scale = s.getScaleNumber();
        return scale >= 0 && scale < renderer.getScalesCount() ? scale : 0;
    }

    /** Bar width in pixels: the renderer's, else one x unit shrunk by the bar spacing. */
    protected float barWidthPx() {
        if (renderer.getBarWidth() > 0) {
            return renderer.getBarWidth();
        }
        float unit = (float) (plot.width() / (xMax - xMin));
        return unit / (float) (1 + Math.max(0, renderer.getBarSpacing()));
    }

    private boolean scaleUsed(int scale) {
        if (!renderer.getYTextLabels(scale).isEmpty()) {
            return true;
        }
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            if (scaleOf(dataset.getSeriesAt(i)) == scale) {
                return true;
            }
        }
        return false;
    }

    private void computeRanges() {
        int scales = renderer.getScalesCount();
        double dxMin = Double.MAX_VALUE, dxMax = -Double.MAX_VALUE;
        double[] dyMin = new double[scales];
        double[] dyMax = new double[scales];
        java.util.Arrays.fill(dyMin, Double.MAX_VALUE);
        java.util.Arrays.fill(dyMax, -Double.MAX_VALUE);
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            XYSeries s = dataset.getSeriesAt(i);
            int sc = scaleOf(s);
            for (int k = 0; k < s.getItemCount(); k++) {
                dxMin = Math.min(dxMin, s.getX(k));
                dxMax = Math.max(dxMax, s.getX(k));
                dyMin[sc] = Math.min(dyMin[sc], s.getY(k));
                dyMax[sc] = Math.max(dyMax[sc], s.getY(k));
            }
        }
        xMin = !Double.isNaN(renderer.getXAxisMin()) ? renderer.getXAxisMin() : (dxMin <= dxMax ? dxMin - 0.5 : 0);
        xMax = !Double.isNaN(renderer.getXAxisMax()) ? renderer.getXAxisMax() : (dxMin <= dxMax ? dxMax + 0.5 : 1);
        if (xMax <= xMin) {
            xMax = xMin + 1;
        }
        yMin = new double[scales];
        yMax = new double[scales];
        for (int s = 0; s < scales; s++) {
            yMin[s] = pick(renderer.getYAxisMin(s), s > 0 ? renderer.getYAxisMin(0) : Double.NaN,
                    dyMin[s] <= dyMax[s] ? Math.min(0, dyMin[s]) : 0);
            yMax[s] = pick(renderer.getYAxisMax(s), s > 0 ? renderer.getYAxisMax(0) : Double.NaN,
                    dyMin[s] <= dyMax[s] ? dyMax[s] : 1);
            if (yMax[s] <= yMin[s]) {
                yMax[s] = yMin[s] + 1;
            }
        }
    }

    private static double pick(double set, double fallback, double data) {
        if (!Double.isNaN(set)) {
            return set;
        }
        return !Double.isNaN(fallback) ? fallback : data;
    }

    private Map<Double, String> xLabelValues() {
        if (!renderer.getXTextLabels().isEmpty() || renderer.getXLabels() <= 0) {
            return renderer.getXTextLabels();
        }
        return numericLabels(xMin, xMax, renderer.getXLabels());
    }

    private Map<Double, String> yLabelValues(int scale) {
        Map<Double, String> text = renderer.getYTextLabels(scale);
        if (!text.isEmpty() || renderer.getYLabels() <= 0) {
            return text;
        }
        return numericLabels(yMin[scale], yMax[scale], renderer.getYLabels());
    }

    /**
     * The automatic labels here are count evenly spaced values from min to max, both ends included
     * (count 1 gives min alone); AChartEngine instead picks rounded step values near the asked
     * count, so its labels can differ in number and position.
     */
    private static Map<Double, String> numericLabels(double min, double max, int count) {
        Map<Double, String> out = new java.util.TreeMap<>();
        if (count == 1) {
            out.put(min, format(min));
            return out;
        }
        for (int i = 0; i < count; i++) {
            double v = min + (max - min) * i / (count - 1);
            out.put(v, format(v));
        }
        return out;
    }

    protected static String format(double v) {
        if (Math.abs(v - Math.rint(v)) < 1e-6) {
            return String.valueOf((long) Math.rint(v));
        }
        return String.format(java.util.Locale.getDefault(), "%.1f", v);
    }
}
