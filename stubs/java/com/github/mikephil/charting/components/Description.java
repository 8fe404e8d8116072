/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the library is not served by any
 * registry here. Written from its only caller, SocReport/SOCReport.java, with just the members that
 * caller uses; a plain renderer that keeps the data and draws it simply (see charts/ScatterChart).
 */
package com.github.mikephil.charting.components;

/** The chart's description text. SOCReport only switches it off; the stand-in draws no description. */
public class Description extends ComponentBase {
}
