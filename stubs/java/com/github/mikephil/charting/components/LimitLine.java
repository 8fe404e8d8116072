/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served by any
 * registry here. Written from its only caller, SocReport/SOCReport.java, with just the members that
 * caller uses; a plain renderer that keeps the data and draws it simply (see charts/ScatterChart).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A horizontal line at a y value (added to a YAxis); solid, or dashed after enableDashedLine. */
public class LimitLine extends ComponentBase {

    private final float limit;
    private final String label;
    private int lineColor = Color.RED;
    private float[] dash;          // {lineLength, spaceLength}, null when solid
    private float dashPhase;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() {
        return limit;
    }

    public String getLabel() {
        return label;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dash = new float[]{lineLength, spaceLength};
        dashPhase = phase;
    }

    public boolean isDashedLineEnabled() {
        return dash != null;
    }

    public float[] getDashIntervals() {
        return dash == null ? null : dash.clone();
    }

    public float getDashPhase() {
        return dashPhase;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }
}
