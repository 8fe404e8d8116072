/*
 * Stand-in for AChartEngine (org.achartengine, 1.2.0-style API): the library is not served by any
 * registry here. Written from its only caller, Objects/CustomBarChart.java, with just the members
 * that caller uses; a plain renderer that keeps the series and draws bars and lines simply.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * One frame holding several chart types: each XYCombinedChartDef names a type ("Bar" or "Line")
 * and the dataset's series indexes drawn that way, in the order of the defs (later on top).
 * A def naming a series the dataset does not have is skipped; an unknown type draws as bars.
 */
public class CombinedXYChart extends XYChartBase {

    /** A chart type ("Bar", "Line") and the series indexes it draws. */
    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex.clone();
        }

        public String getType() {
            return type;
        }

        public int[] getSeriesIndex() {
            return seriesIndex.clone();
        }
    }

    private final XYCombinedChartDef[] defs;
    private final BarChart bars;
    private final LineChart lines;

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                           XYCombinedChartDef[] chartDefinitions) {
        super(dataset, renderer);
        this.defs = chartDefinitions.clone();
        this.bars = new BarChart(dataset, renderer);
        this.lines = new LineChart(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        share(bars);
        share(lines);
        for (XYCombinedChartDef def : defs) {
            for (int index : def.seriesIndex) {
                if (index < 0 || index >= dataset.getSeriesCount()) {
                    continue;
                }
                if ("Line".equalsIgnoreCase(def.type)) {
                    lines.drawLine(canvas, paint, index);
                } else {
                    bars.drawBars(canvas, paint, index);
                }
            }
        }
    }

    /** Hands this frame's plot area and ranges to a sub-chart. */
    private void share(XYChartBase chart) {
        chart.plot = plot;
        chart.xMin = xMin;
        chart.xMax = xMax;
        chart.yMin = yMin;
        chart.yMax = yMax;
    }

    private boolean isLine(int seriesIndex) {
        for (XYCombinedChartDef def : defs) {
            for (int index : def.seriesIndex) {
                if (index == seriesIndex) {
                    return "Line".equalsIgnoreCase(def.type);
                }
            }
        }
        return false;
    }

    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer, float x, float y,
                                int seriesIndex, Paint paint) {
        if (isLine(seriesIndex)) {
            lines.drawLegendShape(canvas, renderer, x, y, seriesIndex, paint);
        } else {
            bars.drawLegendShape(canvas, renderer, x, y, seriesIndex, paint);
        }
    }

    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return isLine(seriesIndex) ? lines.getLegendShapeWidth(seriesIndex) : bars.getLegendShapeWidth(seriesIndex);
    }
}
