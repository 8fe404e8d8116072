/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served by any
 * registry here. Written from its only caller, SocReport/SOCReport.java, with just the members that
 * caller uses; a plain renderer that keeps the data and draws it simply (see charts/ScatterChart).
 */
package com.github.mikephil.charting.components;

/** Shared on/off switch of the chart parts (description, legend, axes). */
public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
