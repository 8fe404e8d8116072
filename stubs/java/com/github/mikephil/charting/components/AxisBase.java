/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served by any
 * registry here. Written from its only caller, SocReport/SOCReport.java, with just the members that
 * caller uses; a plain renderer that keeps the data and draws it simply (see charts/ScatterChart).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Settings shared by XAxis and YAxis: range, label count, granularity, grid lines, limit lines. */
public abstract class AxisBase extends ComponentBase {

    private Float axisMinimum;
    private Float axisMaximum;
    private int labelCount = 6;
    private Float granularity;
    private boolean drawGridLines = true;
    private IndexAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** The set minimum, or null when the chart should take it from the data. */
    public Float getAxisMinimumOrNull() {
        return axisMinimum;
    }

    /** The set maximum, or null when the chart should take it from the data. */
    public Float getAxisMaximumOrNull() {
        return axisMaximum;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(0, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /** The set granularity, or null when labels are spread by the label count only. */
    public Float getGranularityOrNull() {
        return granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void addLimitLine(LimitLine line) {
        limitLines.add(line);
    }

    public List<LimitLine> getLimitLines() {
        return Collections.unmodifiableList(limitLines);
    }
}
