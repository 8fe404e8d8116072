/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served by any
 * registry here. Written from its only caller, SocReport/SOCReport.java, with just the members that
 * caller uses; a plain renderer that keeps the data and draws it simply.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A scatter chart View (constructible from XML). onDraw plots: an optional grey grid background,
 * the left (and right, if enabled) y axis with its labels, the x axis at the bottom with its labels
 * (through the IndexAxisValueFormatter when one is set), the y axes' limit lines (dashed when asked),
 * every data set's points as filled dots of the set's colour and size, and a legend (one dot and
 * label per data set whose label is not empty). Points outside the axis ranges are clipped.
 * Touch, drag, scale and zoom settings are kept as state only: the stand-in has no gestures.
 */
public class ScatterChart extends View {

    /** Point shapes; the stand-in draws every shape as a filled dot. */
    public enum ScatterShape { CIRCLE }

    private static final int GRID_BACKGROUND = Color.rgb(240, 240, 240);
    private static final int AXIS_COLOR = Color.GRAY;
    private static final int GRID_COLOR = Color.rgb(220, 220, 220);
    private static final int TEXT_COLOR = Color.DKGRAY;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private ScatterData data;

    /**
     * The grid background is on by default in this stub, while MPAndroidChart's bar-line charts
     * start with it off until setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float maxHighlightDistance;
    private int maxVisibleValueCount = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScatterChart(Context context) {
        super(context);
        init();
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        textPaint.setColor(TEXT_COLOR);
        textPaint.setTextSize(sp(10));
    }

    // ---- settings used by SOCReport ----

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(ScatterData data) {
        this.data = data;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /**
     * The touch, drag, scale and pinch-zoom flags are only stored here; in MPAndroidChart they
     * turn the chart's gesture handling on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * Only stored; MPAndroidChart uses this distance to choose which entry a tap highlights, and
     * this stub highlights nothing.
     */
    public void setMaxHighlightDistance(float distanceDp) {
        maxHighlightDistance = distanceDp;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Value texts are drawn only while the number of points is at most this count. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    // ---- drawing ----

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left0 = getPaddingLeft();
        float top0 = getPaddingTop();
        if (data == null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data", left0 + w / 2f, top0 + h / 2f, textPaint);
            return;
        }

        float[] xr = range(xAxis, true);
        float[] yr = range(axisLeft, false);
        float lineH = textPaint.getFontSpacing();

        // Space for the labels, axes and legend around the plot area.
        float pad = dp(6);
        List<float[]> yTicks = ticks(axisLeft, yr);
        float leftLabels = axisLeft.isEnabled() ? maxLabelWidth(yTicks, null) + pad : 0;
        // The right axis reuses the left axis's ticks and range in this stub, while MPAndroidChart
        // gives the right axis its own minimum, maximum and labels.
        float rightLabels = axisRight.isEnabled() ? maxLabelWidth(yTicks, null) + pad : 0;
        float xLabelsH = xAxis.isEnabled() ? lineH + pad : 0;
        List<LegendItem> items = legendItems();
        boolean legendOutside = legend.isEnabled() && !legend.isDrawInsideEnabled() && !items.isEmpty();
        List<List<LegendItem>> rows = legend.isEnabled() ? legendRows(items, w - 2 * pad) : new ArrayList<List<LegendItem>>();
        float legendRowH = lineH + dp(legend.getYEntrySpace());
        float legendH = legendOutside ? rows.size() * legendRowH + pad : 0;

        RectF content = new RectF(left0 + leftLabels + pad, top0 + pad,
                left0 + w - rightLabels - pad, top0 + h - xLabelsH - legendH);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(content, paint);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        paint.setStrokeWidth(dp(1));

        // Y axes: grid lines, labels and axis lines.
        textPaint.setColor(TEXT_COLOR);
        for (float[] t : yTicks) {
            float py = mapY(t[0], yr, content);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            String s = format(t[0]);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(s, content.left - pad, py + lineH / 3f, textPaint);
            }
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(s, content.right + pad, py + lineH / 3f, textPaint);
            }
        }
        paint.setColor(AXIS_COLOR);
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        // X axis: grid lines, labels and axis line.
        if (xAxis.isEnabled()) {
            IndexAxisValueFormatter f = xAxis.getValueFormatter();
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (float[] t : ticks(xAxis, xr)) {
                float px = mapX(t[0], xr, content);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(GRID_COLOR);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                String s = f != null ? f.getFormattedValue(t[0]) : format(t[0]);
                float tx = px;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float half = textPaint.measureText(s) / 2f;
                    tx = Math.max(left0 + half, Math.min(left0 + w - half, tx));
                }
                canvas.drawText(s, tx, content.bottom + pad + lineH * 0.8f, textPaint);
            }
            paint.setColor(AXIS_COLOR);
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }

        // Limit lines of the y axes.
        drawLimitLines(canvas, axisLeft, yr, content);
        if (axisRight.isEnabled()) {
            // Right-axis limit lines are mapped with the left axis's range in this stub, unlike
            // MPAndroidChart, which uses each axis's own range.
            drawLimitLines(canvas, axisRight, yr, content);
        }

        // Points.
        int totalPoints = 0;
        for (IScatterDataSet set : data.getDataSets()) {
            totalPoints += set.getEntryCount();
        }
        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        for (IScatterDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            float radius = set.getScatterShapeSize() / 2f;
            boolean values = data.isDrawValuesEnabled() && totalPoints <= maxVisibleValueCount
                    && set instanceof com.github.mikephil.charting.data.ScatterDataSet
                    && ((com.github.mikephil.charting.data.ScatterDataSet) set).isDrawValuesEnabled();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float px = mapX(e.getX(), xr, content);
                float py = mapY(e.getY(), yr, content);
                // Every point is a filled circle here whatever shape the set names, while
                // MPAndroidChart draws the set's chosen shape, a square by default.
                canvas.drawCircle(px, py, radius, paint);
                if (values) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(e.getY()), px, py - radius - dp(2), textPaint);
                }
            }
        }
        canvas.restore();

        // Legend.
        if (legend.isEnabled() && !rows.isEmpty()) {
            float y = legendOutside ? content.bottom + xLabelsH + pad + lineH * 0.8f
                    : content.bottom - pad - (rows.size() - 1) * legendRowH;
            float startX = legendOutside ? left0 + pad : content.left + pad;
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (List<LegendItem> row : rows) {
                float x = startX;
                for (LegendItem item : row) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(item.color);
                    float r = lineH / 3f;
                    // Legend forms are always dots in this stub; MPAndroidChart draws square forms
                    // by default.
                    canvas.drawCircle(x + r, y - lineH / 3f, r, paint);
                    x += 2 * r + dp(4);
                    canvas.drawText(item.label, x, y, textPaint);
                    x += textPaint.measureText(item.label) + dp(legend.getXEntrySpace()) + dp(6);
                }
                y += legendRowH;
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, float[] yr, RectF content) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled()) {
                continue;
            }
            float py = mapY(l.getLimit(), yr, content);
            if (py < content.top || py > content.bottom) {
                continue;
            }
            paint.setColor(l.getLineColor());
            float[] dash = l.getDashIntervals();
            paint.setPathEffect(dash != null
                    ? new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, l.getDashPhase()) : null);
            Path p = new Path();
            p.moveTo(content.left, py);
            p.lineTo(content.right, py);
            canvas.drawPath(p, paint);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), content.right - dp(4), py - dp(3), textPaint);
            }
        }
        paint.setPathEffect(null);
    }

    /** {min, max} of an axis: the set bounds, else the data's. */
    private float[] range(com.github.mikephil.charting.components.AxisBase axis, boolean isX) {
        // The range is exactly the data's min and max; MPAndroidChart's y axes add about 10% of
        // space above and below unless the minimum or maximum is set.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (IScatterDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float v = isX ? e.getX() : e.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        if (axis.getAxisMinimumOrNull() != null) {
            min = axis.getAxisMinimumOrNull();
        }
        if (axis.getAxisMaximumOrNull() != null) {
            max = axis.getAxisMaximumOrNull();
        }
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    /** Label positions: multiples of the granularity when one is set, else labelCount evenly spread. */
    private static List<float[]> ticks(com.github.mikephil.charting.components.AxisBase axis, float[] r) {
        // Without a granularity, labels are spread evenly between min and max in this stub, while
        // MPAndroidChart rounds the interval to a readable step near the label count.
        List<float[]> out = new ArrayList<>();
        int count = axis.getLabelCount();
        Float g = axis.getGranularityOrNull();
        if (g != null && g > 0) {
            double first = Math.ceil(r[0] / g) * g;
            for (double v = first; v <= r[1] + 1e-4 && out.size() < Math.max(count, 1) * 4; v += g) {
                out.add(new float[]{(float) v});
            }
            return out;
        }
        if (count == 1) {
            out.add(new float[]{r[0]});
        } else if (count > 1) {
            for (int i = 0; i < count; i++) {
                out.add(new float[]{r[0] + (r[1] - r[0]) * i / (count - 1)});
            }
        }
        return out;
    }

    private float maxLabelWidth(List<float[]> ticks, IndexAxisValueFormatter f) {
        float m = 0;
        for (float[] t : ticks) {
            m = Math.max(m, textPaint.measureText(f != null ? f.getFormattedValue(t[0]) : format(t[0])));
        }
        return m;
    }

    private static String format(float v) {
        if (Math.abs(v - Math.round(v)) < 0.05f) {
            return String.valueOf(Math.round(v));
        }
        return String.format(java.util.Locale.getDefault(), "%.1f", v);
    }

    private static float mapX(float x, float[] r, RectF c) {
        return c.left + (x - r[0]) / (r[1] - r[0]) * c.width();
    }

    private static float mapY(float y, float[] r, RectF c) {
        return c.bottom - (y - r[0]) / (r[1] - r[0]) * c.height();
    }

    private static final class LegendItem {
        final String label;
        final int color;

        LegendItem(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    private List<LegendItem> legendItems() {
        List<LegendItem> items = new ArrayList<>();
        for (IScatterDataSet set : data.getDataSets()) {
            if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                items.add(new LegendItem(set.getLabel(), set.getColor()));
            }
        }
        return items;
    }

    private List<List<LegendItem>> legendRows(List<LegendItem> items, float width) {
        List<List<LegendItem>> rows = new ArrayList<>();
        List<LegendItem> row = new ArrayList<>();
        float x = 0;
        float dot = textPaint.getFontSpacing() * 2f / 3f + dp(4);
        for (LegendItem item : items) {
            float iw = dot + textPaint.measureText(item.label) + dp(legend.getXEntrySpace()) + dp(6);
            if (legend.isWordWrapEnabled() && !row.isEmpty() && x + iw > width) {
                rows.add(row);
                row = new ArrayList<>();
                x = 0;
            }
            row.add(item);
            x += iw;
        }
        if (!row.isEmpty()) {
            rows.add(row);
        }
        return rows;
    }
}
