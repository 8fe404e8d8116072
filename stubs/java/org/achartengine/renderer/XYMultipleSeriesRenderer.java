/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All settings of an XY chart, and its series renderers. Settings that only concern touch
 * (zoom, pan, click, zoom buttons, scroll) are kept as state; the stand-in has no gestures.
 * Y settings are per scale (scale 0 unless given); the scale count comes from the constructor.
 */
public class XYMultipleSeriesRenderer {

    /** Chart orientation; the stand-in draws horizontally (x along the bottom). */
    public enum Orientation { HORIZONTAL }

    private final int scales;
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();

    private Orientation orientation = Orientation.HORIZONTAL;
    private String chartTitle = "";
    private String xTitle = "";
    private float chartTitleTextSize = 15f;
    private float axisTitleTextSize = 12f;
    private float labelsTextSize = 10f;
    private float legendTextSize = 12f;
    private int legendHeight;
    private boolean showLegend = true;
    private boolean fitLegend;
    private boolean showAxes = true;
    private boolean showGridX;
    private boolean showGridY;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private Integer marginsColor;
    private int[] margins = new int[]{20, 30, 10, 20};
    private int labelsColor = Color.LTGRAY;
    private Integer xLabelsColor;
    private int xLabels = 5;
    private int yLabels = 5;
    private Align xLabelsAlign = Align.CENTER;
    private double xMin = Double.NaN;
    private double xMax = Double.NaN;
    private final double[] yMin;
    private final double[] yMax;
    private final Integer[] yLabelsColor;
    private final Align[] yLabelsAlign;
    private final Align[] yAxisAlign;
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final List<Map<Double, String>> yTextLabels = new ArrayList<>();
    private float yLabelsPadding;
    private float yLabelsVerticalPadding;
    private double barSpacing;
    private float barWidth;
    private String typefaceName;
    private int typefaceStyle = Typeface.NORMAL;
    private boolean antialiasing = true;
    private boolean zoomButtonsVisible;
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private boolean zoomYEnabled = true;
    private boolean externalZoomEnabled;
    private boolean clickEnabled;
    private boolean inScroll;

    public XYMultipleSeriesRenderer() {
        this(1);
    }

    public XYMultipleSeriesRenderer(int scaleNumber) {
        scales = Math.max(1, scaleNumber);
        yMin = new double[scales];
        yMax = new double[scales];
        yLabelsColor = new Integer[scales];
        yLabelsAlign = new Align[scales];
        yAxisAlign = new Align[scales];
        for (int i = 0; i < scales; i++) {
            yMin[i] = Double.NaN;
            yMax[i] = Double.NaN;
            yLabelsAlign[i] = Align.RIGHT;
            yAxisAlign[i] = Align.LEFT;
            yTextLabels.add(new TreeMap<Double, String>());
        }
    }

    // ---- series renderers ----

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Inserts the renderer at the index (the index must be at most the current count). */
    public void addSeriesRenderer(int index, SimpleSeriesRenderer renderer) {
        seriesRenderers.add(index, renderer);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    // ---- setters the caller uses ----

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    public void setLegendHeight(int height) {
        legendHeight = height;
    }

    public void setShowLegend(boolean show) {
        showLegend = show;
    }

    public void setFitLegend(boolean fit) {
        fitLegend = fit;
    }

    public void setShowAxes(boolean show) {
        showAxes = show;
    }

    public void setShowGrid(boolean show) {
        showGridX = show;
        showGridY = show;
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowGridY(boolean show) {
        showGridY = show;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Margins around the plot area in pixels: {top, left, bottom, right}. */
    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /** Number of automatic numeric x labels (0 for none). */
    public void setXLabels(int count) {
        xLabels = count;
    }

    /** Number of automatic numeric y labels (0 for none). */
    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    /** Which side of the plot the scale's y axis and labels are on (LEFT or RIGHT). */
    public void setYAxisAlign(Align align, int scale) {
        yAxisAlign[scale] = align;
    }

    public void setYLabelsColor(int scale, int color) {
        yLabelsColor[scale] = color;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yMin[scale] = min;
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        yMax[scale] = max;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addYTextLabel(double y, String text) {
        addYTextLabel(y, text, 0);
    }

    public void addYTextLabel(double y, String text, int scale) {
        yTextLabels.get(scale).put(y, text);
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setYLabelsVerticalPadding(float padding) {
        yLabelsVerticalPadding = padding;
    }

    /** Space between bars, as a fraction of the bar width. */
    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    /** Bar width in pixels; 0 or less sizes bars from the x range and the bar spacing. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setTextTypeface(String familyName, int style) {
        typefaceName = familyName;
        typefaceStyle = style;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    public void setZoomButtonsVisible(boolean visible) {
        zoomButtonsVisible = visible;
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        panXEnabled = enabledX;
        panYEnabled = enabledY;
    }

    public void setZoomEnabled(boolean enabled) {
        zoomXEnabled = enabled;
        zoomYEnabled = enabled;
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
        zoomXEnabled = enabledX;
        zoomYEnabled = enabledY;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        externalZoomEnabled = enabled;
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    // ---- getters the stand-in charts read ----

    public int getScalesCount() {
        return scales;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public String getXTitle() {
        return xTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public int getLegendHeight() {
        return legendHeight;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public boolean isShowGridX() {
        return showGridX;
    }

    public boolean isShowGridY() {
        return showGridY;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** The margins' colour, or null when none was set. */
    public Integer getMarginsColor() {
        return marginsColor;
    }

    public int[] getMargins() {
        return margins.clone();
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int getXLabelsColor() {
        return xLabelsColor != null ? xLabelsColor : labelsColor;
    }

    public int getYLabelsColor(int scale) {
        return yLabelsColor[scale] != null ? yLabelsColor[scale] : labelsColor;
    }

    public int getXLabels() {
        return xLabels;
    }

    public int getYLabels() {
        return yLabels;
    }

    public Align getXLabelsAlign() {
        return xLabelsAlign;
    }

    public Align getYLabelsAlign(int scale) {
        return yLabelsAlign[scale];
    }

    public Align getYAxisAlign(int scale) {
        return yAxisAlign[scale];
    }

    /** The set x minimum, or NaN when none was set. */
    public double getXAxisMin() {
        return xMin;
    }

    /** The set x maximum, or NaN when none was set. */
    public double getXAxisMax() {
        return xMax;
    }

    /** The scale's set y minimum, or NaN when none was set. */
    public double getYAxisMin(int scale) {
        return yMin[scale];
    }

    /** The scale's set y maximum, or NaN when none was set. */
    public double getYAxisMax(int scale) {
        return yMax[scale];
    }

    public Map<Double, String> getXTextLabels() {
        return Collections.unmodifiableMap(xTextLabels);
    }

    public Map<Double, String> getYTextLabels(int scale) {
        return Collections.unmodifiableMap(yTextLabels.get(scale));
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public float getYLabelsVerticalPadding() {
        return yLabelsVerticalPadding;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public Typeface getTextTypeface() {
        return Typeface.create(typefaceName, typefaceStyle);
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }
}
