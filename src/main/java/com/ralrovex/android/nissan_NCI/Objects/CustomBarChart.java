/*
 * Builds AChartEngine GraphicalView bar and bar-plus-line charts from lists of
 * CarKarteMonthYearGraphValue records, one chart per driving-record title, plus a fixed-value
 * chart and a twelve-month grade, rank or economy chart built from a month map. Each record
 * builder scans the records for a maximum and derives an axis top from it. It then fills a gray
 * background series at that top and a data series per day or month, configures an
 * XYMultipleSeriesRenderer, and wraps the result in a CombinedXYChart.
 * getDrivingRecordsBarChartView picks the builder by title: per-month builders use its list
 * argument, while per-day builders read the list given to the two-argument constructor.
 */
package com.ralrovex.android.nissan_NCI.Objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.view.View;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.achartengine.GraphicalView;
import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.LineChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer.Orientation;
import org.achartengine.renderer.XYSeriesRenderer;

public class CustomBarChart extends AbstractChart {

    /**
     * Text labels for the twelve x positions of getBarChartWithBackground: position 0 shows "1"
     * and position 11 shows "12".
     */
    private String[] mMonth = new String[]{"1", "2", "3", "4", "5", "6",
            "7", "8", "9", "10", "11", "12"};

    private View mView;
    /**
     * Holds the view most recently built by the electricity and trips builders; each of those
     * calls overwrites it and also returns the same object.
     */
    private View mChartView;
    private BarChart barChart;
    private LineChart lineChart;
    private GraphicalView combinedXYChart;
    /**
     * Supplies the string resources for titles and labels, and is passed to every GraphicalView
     * this class creates.
     */
    private Context mContext;
    /**
     * Obtained once in the constructor; the series-title branches of several builders call
     * getString on it again at build time instead of using distanceUnit.
     */
    SecurePreferences preferences;
    /**
     * Unit read once at construction, so every branch that tests this field uses the unit as it
     * was then; the tests use equalsIgnoreCase against Utils.MILES_UNIT, and any other value takes
     * the kilometre conversion path.
     */
    String distanceUnit;

    /**
     * Record list for the per-day builders and distanceDataOfDisVSTime, set only by the
     * two-argument constructor; its element 0 supplies the target month for the day-count lookup,
     * so it must be set and non-empty before any per-day title is requested.
     */
    private List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList;
    private static final String TAG = "CustomBarChart";

    /**
     * The single-argument form leaves the record list null, which serves getBarChartView,
     * getBarChartWithBackground and the per-month titles, but not the per-day titles that read the
     * field.
     */
    public CustomBarChart(Context context) {
        mContext = context;
        preferences = SecurePreferences.getInstance(mContext);
        distanceUnit = preferences.getString(Utils.DISTANCE_UNIT);
    }

    /**
     * Chains to the other constructor first, so the context, preferences and unit are in place
     * before the list is stored; the list reference itself is stored, not copied.
     */
    public CustomBarChart(Context context, List<CarKarteMonthYearGraphValue> CarKarteMonthYearGraphValue) {
        this(context);
        mCarKarteMonthYearGraphValueList = CarKarteMonthYearGraphValue;
    }

    /**
     * Left empty: none of the GraphicalViews built here is given this object, so drawing goes
     * through the CombinedXYChart each builder creates.
     */
    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
    }

    /**
     * Empty for the same reason; the legends of the returned views are drawn by their own
     * CombinedXYChart.
     */
    @Override
    public void drawLegendShape(Canvas canvas, SimpleSeriesRenderer renderer,
                                float x, float y, int seriesIndex, Paint paint) {
    }

    /**
     * Builds the monthly electricity chart: a gray bar at the axis top in each of twelve slots
     * and, over it, a bar with that month's consumption total divided by 1000, matched by calendar
     * month; a month with no record gets a zero bar.
     */
    private View showElectricConsumptionPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
        int yMax = 0;
        int[] yMaxValues = new int[12];
        int[] xValue = new int[12];
        // The test divides as a double, but the stored value casts the parsed total to int before
        // the integer division by 1000, so a total of "23800" stores 23 and any total under 1000
        // stores 0.
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            if ((Double.parseDouble(value.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000) >= yMax) {
                yMax = (int) Double.parseDouble(value.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000;
            }
        }
        // Adds 10 and truncates to a multiple of 10, so the top always lies 1 to 10 above the
        // integer maximum: a maximum of 23 becomes 33 then 30, a maximum of 30 becomes 40, and 0
        // becomes 10.
        yMax = yMax + 10;
        yMax = (yMax / 10) * 10;

        ArrayList<String> labels = new ArrayList<String>();
        labels.add(0, "0");
        int i = 0;
        while (i <= yMax && (Integer.parseInt(labels.get(i)) + 1) <= yMax) {
            labels.add(String.valueOf(Integer.parseInt(labels.get(i)) + 1));
            i++;
        }

        // xValue maps position i to the label i+1 and is read back when the x text labels are
        // added further down.
        for (int xValues = 0; xValues < 12; xValues++) {
            xValue[xValues] = xValues + 1;
            yMaxValues[xValues] = yMax;
        }
        // series becomes the gray background bars and series2 the data bars; the dataset order
        // (background first) must match the order the renderers are added later, since
        // AChartEngine pairs renderers with series by index.
        XYSeries series = new XYSeries("");
        XYSeries series2 = new XYSeries("");


        // Works on a copy so the removals below leave the caller's list intact.
        List<CarKarteMonthYearGraphValue> tempData = createTemporaryList(mCarKarteMonthYearGraphValueList);
        boolean flag = false;

        // For each month 1 to 12, scans the remaining copies for the first record whose calendar
        // month equals it, plots it at position month-1 and removes it, so later months scan a
        // shorter list. With records for months 3, 3 and 5, month 3 takes the first record and
        // month 5 its own, and the second month-3 record is never plotted. flag ends false when
        // the copy is empty or nothing matched, and a zero bar is then added.
        for (int i1 = 1; i1 <= 12; i1++) {
            if (tempData.size() != 0) {
                for (int j = 0; j < tempData.size(); j++) {
                    int k = Integer.parseInt(tempData.get(j).getCalendarMonth());
                    // On a match the cast applies to the parsed total before the division, so the
                    // bar is whole units rounded down: a total of "1999" plots as 1 and "999" as
                    // 0.
                    if (i1 == k) {
                        //Value will be in Kwh
                        series2.add(i1 - 1, ((int) Double.parseDouble(tempData.get(j).getCarKarteGraphInfoPowerConsumption()
                      .getPowerConsumptTotal())) / 1000);

                        // The removal happens immediately before the break, so the inner loop
                        // never continues over the shifted indices.
                        tempData.remove(j);
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }
            if (flag == false) {
                series2.add(i1 - 1, 0);
            }

        }

        // Background bars at yMax in all twelve slots; this series is first in the dataset, so the
        // data bar of each slot is drawn over it.
        for (int i1 = 0; i1 < 12; i1++) {
            series.add(i1, yMax);
        }


        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(series);
        yAxisDataSet.addSeries(series2);
        // Renderer for series index 0, the background bars, with chart value display switched on.
        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setShowLegendItem(false);

        grayChartRender.setLineWidth(10);
        grayChartRender.setDisplayChartValues(true);

        // Renderer for series index 1, the data bars, with value display off.
        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setShowLegendItem(false);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(false);

        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        // Zoom, pan, click and grid are all switched off below, so the chart does not respond to
        // touch and shows no grid lines.
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXLabels(1);
        renderer1.setXTitle("---------------------------- MONTH ----------------------------");
        renderer1.setXTitle(mContext.getString(R.string.month_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(23f);
        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setFitLegend(true);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setLegendHeight(100);
        renderer1.setFitLegend(true);
        renderer1.setShowLegend(true);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        // About four numeric y labels are requested across the fixed range 0 to yMax set next.
        renderer1.setYLabels(4);
        renderer1.setYAxisMax(yMax);
        renderer1.setYAxisMin(0);
        renderer1.setYLabelsPadding(15);
        renderer1.setMargins(new int[]{0, 80, 80, 50});
        // Half a slot of padding on each side frames the twelve bars at positions 0 to 11.
        renderer1.setXAxisMin(-0.5);
        renderer1.setXAxisMax(11.5);
        renderer1.setBarSpacing(0.1f);//spacing between bar's set to 0.1
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setMargins(new int[]{40, 80, 50, 70});
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        // Turning off automatic x labels leaves only the text labels added here: "1" at position
        // 0, then xValue[1] to xValue[11], i.e. 2 to 12, at positions 1 to 11.
        renderer1.setXLabels(0);
        renderer1.addXTextLabel(0, "1");

        for (int i1 = 1; i1 < 12; i1++) {
            renderer1.addXTextLabel(i1, String.valueOf(xValue[i1]));
        }


        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        // Each definition binds a chart type to a dataset series index; both are bars, so the data
        // bar lies over the background bar in the same slot.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                renderer1, types);
        // Stored in mChartView as well as returned; the next build on this object replaces the
        // stored reference.
        mChartView = new GraphicalView(mContext, chart);
        return mChartView;
    }

    /**
     * Per-day electricity chart over a fixed 31 slots, using the list from the constructor; unlike
     * the monthly version, records are placed by list position rather than by calendar date, and
     * bar values keep their fraction.
     */
    private View showElectricConsumptionPerDay() {
        // Starting at 3 with the same add-10-and-truncate step gives a top of 10 whenever every
        // total is below 10000 (at most 9, plus 10 is 19, truncated to 10); a maximum of "27800"
        // gives 27, then 37, then 30.
        int yMax = 3;
        int[] yMaxValues = new int[31];
        int[] xValue = new int[31];
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            if ((Double.parseDouble(value.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000) >= yMax) {
                yMax = (int) Double.parseDouble(value.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000;
            }
        }
        yMax = yMax + 10;
        yMax = (yMax / 10) * 10;

        ArrayList<String> labels = new ArrayList<String>();
        labels.add(0, "0");
        int i = 0;
        while (i <= yMax && (Integer.parseInt(labels.get(i)) + 1) <= yMax) {
            labels.add(String.valueOf(Integer.parseInt(labels.get(i)) + 1));
            i++;
        }

        for (int xValues = 0; xValues < 31; xValues++) {
            xValue[xValues] = xValues + 1;
            yMaxValues[xValues] = yMax;
        }
        XYSeries series = new XYSeries("");
        XYSeries series2 = new XYSeries("");

        // Slot i always gets a background bar, but gets a data bar only when the list has a
        // non-null record at index i, so the first record is drawn as day 1 whatever its date and
        // records past the 31st are ignored. The division here is in doubles, so "1500" plots as
        // 1.5.
        for (int i1 = 0; i1 < 31; i1++) {
            series.add(i1, yMax);
            if (mCarKarteMonthYearGraphValueList.size() > i1 && mCarKarteMonthYearGraphValueList.get(i1) != null && mCarKarteMonthYearGraphValueList.get(i1).getCalendarDate() != "") {
                series2.add(i1, Double.parseDouble(mCarKarteMonthYearGraphValueList.get(i1).getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal()) / 1000);
            }

        }


        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(series);
        yAxisDataSet.addSeries(series2);
        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setLineWidth(10);
        grayChartRender.setDisplayChartValues(true);

        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(false);

        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXLabels(0);
        renderer1.setXTitle(mContext.getString(R.string.day_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(23f);
        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setShowLegend(false);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        renderer1.setYLabels(4);
        renderer1.setYAxisMax(yMax);
        renderer1.setYAxisMin(0);
        renderer1.setMargins(new int[]{0, 80, 80, 30});
        renderer1.setYLabelsPadding(15);
        renderer1.setXAxisMin(-0.5);
        // The x range stops at 31, half a slot past the last bar at position 30.
        renderer1.setXAxisMax(31);
        renderer1.setBarSpacing(0.1f);
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));

        // Labels go at position 0 ("1") and at every fifth slot from 4: positions 4, 9, ..., 29
        // show 5, 10, ..., 30.
        renderer1.addXTextLabel(0, "1");
        for (int i1 = 4; i1 < 31; i1 = i1 + 5) {
            renderer1.addXTextLabel(i1, String.valueOf(xValue[i1]));
        }

        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                renderer1, types);
        mChartView = new GraphicalView(mContext, chart);
        return mChartView;
    }

    /**
     * Monthly distance-versus-energy-economy chart on two y scales: gray background bars and
     * distance bars share the left scale topped at yLeft, and the economy line uses the right
     * scale topped at yRight. Values are converted according to the unit read at construction.
     */
    private View showDistanceTravelledVsEnergyPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
        double[] xAxis = new double[12];
        double[] yAxisY = new double[12];
        double[] yAxis = new double[12];
        double[] yAxisrht = new double[12];
        int yRight = 0;
        int yLeft = 0;
        // The three branches together keep independent running maxima of the integer parts:
        // whichever of distance and economy is not below its current maximum gets raised, and when
        // both are below nothing changes. With months (120.4, 4.2) and (95.0, 6.8) the result is
        // yLeft 120 and yRight 6.
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            // In Meters
            String distanceTravelled = value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance();
            // Left Graph
            String distance = "", energyEconomy = "";

            // In miles mode the economy string is used as stored, while in kilometre mode it
            // passes through AppUtils.convertMilesKwToKmKWH; the same split is repeated when the
            // arrays are filled below, so both places must change together.
            if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                distance = AppUtils.convertMeterToMile(distanceTravelled);
                energyEconomy = value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage();

            } else {
                distance = AppUtils.convertMeterToKilometer(distanceTravelled);
                energyEconomy = AppUtils.convertMilesKwToKmKWH(value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
            }

            if (Double.parseDouble(distance) >= yLeft && Double.parseDouble(energyEconomy) >= yRight) {
                yLeft = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
                yRight = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }

            // Right Graph
            else if (Double.parseDouble(distance) <= yLeft && Double.parseDouble(energyEconomy) >= yRight) {
                yRight = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }
            // Left Graph
            else if (Double.parseDouble(distance) >= yLeft && Double.parseDouble(energyEconomy) <= yRight) {
                yLeft = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
            }

        }

        // One unit of headroom on each scale keeps the largest value under the top: 120 becomes
        // 121 and 6 becomes 7.
        yLeft = yLeft + 1;
        yRight = yRight + 1;

        // Same copy-and-remove month matching as the electricity chart: the first record per
        // calendar month is plotted at position month-1, later duplicates stay unplotted, and
        // missing months get zeros.
        List<CarKarteMonthYearGraphValue> tempData = createTemporaryList(mCarKarteMonthYearGraphValueList);
        boolean flag = false;

        for (int i1 = 0; i1 < 12; i1++) {
            xAxis[i1] = i1 + 1;

            // yAxis is the background height for every month, equal to the left-scale top.
            yAxis[i1] = yLeft;

            if (tempData.size() != 0) {
                for (int j = 0; j < tempData.size(); j++) {

                    //calendarMonth
                    int k = Integer.parseInt(tempData.get(j).getCalendarMonth());

                    if ((i1 + 1) == k) {


                        // Distance is rounded through AppUtils in both modes, but economy only in
                        // the kilometre branch; the miles branch parses the stored string
                        // directly.
                        if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                            yAxisrht[i1] = Double.parseDouble(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
                            yAxisY[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
                        } else {
                            yAxisrht[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMilesKwToKmKWH(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage())));
                            yAxisY[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
                        }

                        tempData.remove(j);
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }
            if (flag == false) {
                yAxisY[i1] = 0;
                yAxisrht[i1] = 0;
            }

        }
        // XYSeries(title, scaleNumber) puts the background on scale 0, distance on scale 1 and
        // economy on scale 2; the per-scale axis bounds set later tie each series to its axis
        // through these numbers.
        XYSeries series = new XYSeries("y1", 0);
        XYSeries series2;
        // The titles depend on the preference read at this point, not on distanceUnit, so they
        // follow the stored unit at call time.
        XYSeries series3;
        // Intialize Graph Series Based on DistanceUnit
        if (preferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)) {
            series2 = new XYSeries(mContext.getResources().getString(R.string.distance_travelled_text), 1);
            series3 = new XYSeries(mContext.getResources().getString(R.string.energy_economy_text), 2);
        } else {
            series2 = new XYSeries(mContext.getResources().getString(R.string.distance_travelled_text_km), 1);
            series3 = new XYSeries(mContext.getResources().getString(R.string.energy_economy_text_km), 2);
        }
        for (int i1 = 0; i1 < 12; i1++) {
            series.add(i1, yAxis[i1]);
            series2.add(i1, yAxisY[i1]);
            series3.add(i1, yAxisrht[i1]);
        }


        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(0, series);
        yAxisDataSet.addSeries(1, series2);
        yAxisDataSet.addSeries(2, series3);
        // getRenderer supplies three series renderers in the same 0, 1, 2 order as the dataset.
        XYMultipleSeriesRenderer renderer1 = getRenderer();
        renderer1.setXAxisMin(-0.5);
        renderer1.setXAxisMax(12);
        // Automatic x labels are off, so each of the twelve positions gets its month number as
        // text.
        renderer1.setXLabels(0);
        for (int i1 = 0; i1 < 12; i1++) {
            renderer1.addXTextLabel(i1, String.valueOf((int) xAxis[i1]));

        }
        // Order matters: the shared month settings come first, then numeric y labels are switched
        // off so only the text labels from customizeYLabels appear, and the margins, legend and
        // per-scale bounds below replace what the shared settings set.
        setMyChartSettingsForMonth(renderer1);
        renderer1.setYLabels(0);
        XYMultipleSeriesRenderer CombinedChartSet = customizeYLabels(renderer1, yLeft, yRight);
        CombinedChartSet.setShowLegend(true);
        CombinedChartSet.setLegendTextSize(25);
        CombinedChartSet.setMargins(new int[]{0, 80, 80, 50});
        CombinedChartSet.setLegendHeight(20);
        // setYAxisMin without a scale sets scale 0; scales 0 and 1 both end at yLeft so background
        // and distance bars line up, and scale 2 ends at yRight for the economy line.
        CombinedChartSet.setYAxisMin(0d);
        CombinedChartSet.setYAxisMax(yLeft, 0);
        CombinedChartSet.setYAxisMax(yRight, 2);
        CombinedChartSet.setYAxisMin(0d, 1);
        CombinedChartSet.setYAxisMax(yLeft, 1);
        CombinedChartSet.setYLabelsColor(0, Color.rgb(0, 118, 168));

        // Series 0 and 1 are drawn as bars and series 2 as a line on top of them.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1),
                new CombinedXYChart.XYCombinedChartDef("Line", 2)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                CombinedChartSet, types);
        return new GraphicalView(mContext, chart);
    }

    /**
     * Per-day distance-versus-energy-economy chart for the month named by the first record of the
     * constructor list, so that list must be non-empty.
     */
    private View showDistanceTravelledVsEnergyPerDay() {
        String targetMonth = mCarKarteMonthYearGraphValueList.get(0).getTargetMonth();
        String calendarMonth = targetMonth;
        // The array length is the day count that getMonthMaxDate derives from the target month
        // string.
        int numDaysInTargetMonth = getMonthMaxDate(calendarMonth);
        double[] xAxisX = new double[numDaysInTargetMonth];
        double[] xAxisY = new double[numDaysInTargetMonth];
        double[] yAxisY = new double[numDaysInTargetMonth];
        double[] yAxisR = new double[numDaysInTargetMonth];
        int yMaxLS = 0;
        int yMaxRS = 0;
        int y = 0;
        int y1 = 0;
        // Same running-maximum scan as the monthly version, except that distance and, in kilometre
        // mode, economy are rounded through AppUtils before they are compared.
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            // In Meters
            String distanceTravelled = value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance();
            // Left Graph
            String distance = "", energyEconomy = "";

            if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                distance = AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(distanceTravelled));
                energyEconomy = value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage();

            } else {
                distance = AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(distanceTravelled));
                energyEconomy = AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMilesKwToKmKWH(value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage()));
            }

            if (Double.parseDouble(distance) >= y && Double.parseDouble(energyEconomy) >= y1) {
                y = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
                y1 = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }

            // Right Graph
            else if (Double.parseDouble(distance) <= y && Double.parseDouble(energyEconomy) >= y1) {
                y1 = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }
            // Left Graph
            else if (Double.parseDouble(distance) >= y && Double.parseDouble(energyEconomy) <= y1) {
                y = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
            }

        }
        // One unit of headroom on each scale, as in the monthly chart.
        yMaxLS = y + 1;
        yMaxRS = y1 + 1;
        List<CarKarteMonthYearGraphValue> tempData = createTemporaryList(mCarKarteMonthYearGraphValueList);

        boolean flag = false;

        // Unlike the per-day electricity chart, days are matched by calendar date: each day scans
        // the remaining copies for the first record whose date equals it and removes it, and a day
        // with no match plots zero on both series.
        for (int i = 0; i < numDaysInTargetMonth; i++) {
            //Initialize X_Axis
            xAxisX[i] = i + 1;
            xAxisY[i] = yMaxLS;
            if (tempData.size() != 0) {
                for (int j = 0; j < tempData.size(); j++) {
                    int k = Integer.parseInt(tempData.get(j).getCalendarDate());
                    if ((i + 1) == k) {
                        if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                            yAxisY[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
                            yAxisR[i] = Double.parseDouble(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
                        } else {
                            yAxisY[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance())));
                            yAxisR[i] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMilesKwToKmKWH(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage())));
                        }
                        tempData.remove(j);
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }
            if (flag == false) {
                yAxisR[i] = 0;
                yAxisY[i] = 0;
            }

        }
        XYSeries series = new XYSeries("y1", 0);
        XYSeries series1;
        XYSeries series2;
        // Intialize Graph Series Based on DistanceUnit
        if (preferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)) {
            series1 = new XYSeries(mContext.getResources().getString(R.string.distance_travelled_text), 1);
            series2 = new XYSeries(mContext.getString(R.string.energy_economy_text), 2);
        } else {
            series1 = new XYSeries(mContext.getResources().getString(R.string.distance_travelled_text_km), 1);
            series2 = new XYSeries(mContext.getString(R.string.energy_economy_text_km), 2);
        }

        // Series lengths follow the month's day count, while the x range set below is fixed at
        // -0.5 to 31.5, so shorter months leave empty slots at the right.
        for (int i = 0; i < numDaysInTargetMonth; i++) {
            series.add(i, xAxisY[i]);
            series1.add(i, yAxisY[i]);

            series2.add(i, yAxisR[i]);

        }
        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(0, series);
        yAxisDataSet.addSeries(1, series1);
        yAxisDataSet.addSeries(2, series2);
        XYMultipleSeriesRenderer renderer1 = getRenderer();
        renderer1.setXLabels(0);
        // Labels at day 1 and at every fifth day from day 5.
        renderer1.addXTextLabel(0, String.valueOf((int) xAxisX[0]));
        for (int i = 4; i < numDaysInTargetMonth; i += 5) {
            renderer1.addXTextLabel(i, String.valueOf((int) xAxisX[i]));
        }
        // Shared day settings first, then margins and the y-label switch-off, then text labels and
        // per-scale bounds, in the same order as the monthly chart.
        setMyChartSettings(renderer1);
        renderer1.setMargins(new int[]{0, 80, 80, 50});
        renderer1.setYLabels(0);
        XYMultipleSeriesRenderer CombinedChartSet = customizeYLabels(renderer1, yMaxLS, yMaxRS);
        CombinedChartSet.setShowLegend(true);
        CombinedChartSet.setLegendTextSize(25);
        CombinedChartSet.setYAxisMin(0d);
        CombinedChartSet.setYAxisMax(yMaxLS, 0);
        CombinedChartSet.setYAxisMax(yMaxRS, 2);
        CombinedChartSet.setYAxisMin(0d, 1);
        CombinedChartSet.setYAxisMax(yMaxLS, 1);
        CombinedChartSet.setYLabelsColor(0, Color.rgb(0, 118, 168));
        CombinedChartSet.setXAxisMin(-0.5);
        CombinedChartSet.setXAxisMax(31.5);
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1),
                new CombinedXYChart.XYCombinedChartDef("Line", 2)};
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                CombinedChartSet, types);
        return new GraphicalView(mContext, chart);
    }

    /**
     * Creates a renderer with three scales and one series renderer per index: 0 gray with no
     * legend item, 1 in the data colour with width 10, 2 black with width 3 for the line. Callers
     * add their series in this same order; whether each is drawn as a bar or a line is chosen
     * later by the combined chart definitions.
     */
    private XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer(3);
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(35f);
        renderer1.setLegendTextSize(15f);
        XYSeriesRenderer myChartRenderer = new XYSeriesRenderer();
        myChartRenderer.setColor(Color.LTGRAY);
        myChartRenderer.setShowLegendItem(false);
        myChartRenderer.setFillPoints(true);
        renderer1.addSeriesRenderer(0, myChartRenderer);
        XYSeriesRenderer myChartRenderer1 = new XYSeriesRenderer();
        myChartRenderer1.setColor(Color.rgb(0, 118, 168));
        myChartRenderer1.setFillPoints(true);

        myChartRenderer1.setLineWidth(10);
        renderer1.addSeriesRenderer(1, myChartRenderer1);
        XYSeriesRenderer myChartRenderer2 = new XYSeriesRenderer();
        myChartRenderer2.setColor(Color.BLACK);
        myChartRenderer2.setLineWidth(3);
        renderer1.addSeriesRenderer(2, myChartRenderer2);
        return renderer1;
    }

    /**
     * Monthly distance-versus-time chart with the same layout as the energy-economy chart: hours
     * from AppUtils.convertSecondToHour use the right scale, and both tops come from
     * getYRangeTopValue plus one.
     */
    private View distanceVSTimePerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
        YLabelsTop yRangeTopValue = new YLabelsTop();
        double[] xAxis = new double[12];
        double[] yAxisY = new double[12];
        double[] yAxis = new double[12];
        double[] yAxisrht = new double[12];
        yRangeTopValue = getYRangeTopValue(mCarKarteMonthYearGraphValueList);
        int yLeft = yRangeTopValue.getDistance();
        int yRight = yRangeTopValue.getTime();
        yLeft = yLeft + 1;
        yRight = yRight + 1;
        // Month matching by calendar month on a copy, as in the other monthly builders.
        List<CarKarteMonthYearGraphValue> tempData = createTemporaryList(mCarKarteMonthYearGraphValueList);
        boolean flag = false;
        for (int i1 = 0; i1 < 12; i1++) {
            xAxis[i1] = i1 + 1;
            yAxis[i1] = yLeft;
            if (tempData.size() != 0) {
                for (int j = 0; j < tempData.size(); j++) {
                    //calendarMonth
                    int k = Integer.parseInt(tempData.get(j).getCalendarMonth());
                    if ((i1 + 1) == k) {
                        if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                            yAxisY[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToMile(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance())));
                        } else {
                            yAxisY[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertMeterToKilometer(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance())));
                        }

                        // Time is rounded through AppUtils in both unit modes; only the distance
                        // conversion depends on the unit.
                        yAxisrht[i1] = Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(AppUtils.convertSecondToHour(tempData.get(j).getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime())));

                        tempData.remove(j);
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }
            if (flag == false) {
                yAxisY[i1] = 0;
                yAxisrht[i1] = 0;
            }
        }
        XYSeries series = new XYSeries("y1", 0);
        XYSeries series2;
        // Intialize Graph Series Based on DistanceUnit
        if (preferences.getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.MILES_UNIT)) {
            series2 = new XYSeries(mContext.getString(R.string.distance_travelled_text), 1);
        } else {
            series2 = new XYSeries(mContext.getString(R.string.distance_travelled_text_km), 1);
        }

        // The time series title is the same whatever the unit.
        XYSeries series3 = new XYSeries(mContext.getString(R.string.time_string), 2);
        for (int i1 = 0; i1 < 12; i1++) {
            series.add(i1, (double) yAxis[i1]);
            series2.add(i1, (double) yAxisY[i1]);
            series3.add(i1, (double) yAxisrht[i1]);
        }
        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(0, series);
        yAxisDataSet.addSeries(1, series2);
        yAxisDataSet.addSeries(2, series3);
        XYMultipleSeriesRenderer renderer1 = getRenderer();
        renderer1.setXAxisMin(-0.5);
        renderer1.setXAxisMax(12);
        renderer1.setXLabels(0);
        for (int i1 = 0; i1 < 12; i1++) {
            renderer1.addXTextLabel(i1, String.valueOf((int) xAxis[i1]));

        }
        setMyChartSettingsForMonth(renderer1);
        renderer1.setYLabels(0);
        XYMultipleSeriesRenderer CombinedChartSet = customizeYLabels(renderer1, yLeft, yRight);
        CombinedChartSet.setShowLegend(true);
        CombinedChartSet.setLegendTextSize(25);
        CombinedChartSet.setMargins(new int[]{0, 80, 80, 50});
        CombinedChartSet.setLegendHeight(20);
        CombinedChartSet.setYAxisMin(0d);
        CombinedChartSet.setYAxisMax(yLeft, 0);
        CombinedChartSet.setYAxisMax(yRight, 2);
        CombinedChartSet.setYAxisMin(0d, 1);
        CombinedChartSet.setYAxisMax(yLeft, 1);

        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1),
                new CombinedXYChart.XYCombinedChartDef("Line", 2)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                CombinedChartSet, types);
        return new GraphicalView(mContext, chart);

    }

    /**
     * Public per-day distance-versus-time chart built from the constructor list; the list must be
     * non-empty, since its first record names the month, and records are matched by position and
     * date together.
     */
    public View distanceDataOfDisVSTime() {

        int maxDays = 0;
        String calendarMonth1 = mCarKarteMonthYearGraphValueList.get(0).getTargetMonth();
        String calendarMonth = calendarMonth1;
        maxDays = getMonthMaxDate(calendarMonth);
        double[] xAxis = new double[maxDays];
        double[] yAxisX = new double[maxDays];
        double[] yAxis = new double[maxDays];
        double[] yAxisY = new double[maxDays];
        YLabelsTop yRangeTopValue = new YLabelsTop();
        yRangeTopValue = getYRangeTopValue(mCarKarteMonthYearGraphValueList);
        int yLeft = yRangeTopValue.getDistance();
        int yRight = yRangeTopValue.getTime();
        yLeft = yLeft + 1;
        yRight = yRight + 1;
        // Day i uses the record at list index i only if that record's calendar date equals i+1. A
        // list holding days 1, 2 and 4 in that order plots days 1 and 2; day 3 finds the day-4
        // record and gets zero, and day 4 finds no index 3 and also gets zero. So the list must
        // hold one record per day from day 1 with no gaps.
        for (int xAxisInit = 0; xAxisInit < maxDays; xAxisInit++) {
            xAxis[xAxisInit] = xAxisInit + 1;
            yAxis[xAxisInit] = yLeft;
            if (mCarKarteMonthYearGraphValueList.size() > xAxisInit) {
                int k = Integer.parseInt(mCarKarteMonthYearGraphValueList.get(xAxisInit).getCalendarDate());
                if ((xAxisInit + 1) == k) {
                    String distanceTravelled = "";
                    if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                        distanceTravelled = AppUtils.convertMeterToMile(mCarKarteMonthYearGraphValueList.get(xAxisInit).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
                    } else {
                        distanceTravelled = AppUtils.convertMeterToKilometer(mCarKarteMonthYearGraphValueList.get(xAxisInit).getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
                    }
                    String timeTravelled = AppUtils.convertSecondToHour(mCarKarteMonthYearGraphValueList.get(xAxisInit).getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());
                    // Both values are truncated to whole units by the int cast, so 12.9 km plots
                    // as 12 and 0.75 hours as 0, unlike the monthly chart, which keeps the rounded
                    // decimals.
                    yAxisX[xAxisInit] = (int) Double.parseDouble(distanceTravelled);
                    yAxisY[xAxisInit] = (int) Double.parseDouble(timeTravelled);
                } else {
                    yAxisX[xAxisInit] = 0;
                    yAxisY[xAxisInit] = 0;
                }
            } else {
                yAxisX[xAxisInit] = 0;
                yAxisY[xAxisInit] = 0;
            }
        }
        // The background series title is a single space; like the others it sits on scale 0.
        XYSeries series = new XYSeries(" ", 0);
        XYSeries series2;
        // Intialize Graph Series Based on DistanceUnit
        if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
            series2 = new XYSeries(mContext.getString(R.string.distance_travelled_text), 1);
        } else {
            series2 = new XYSeries(mContext.getString(R.string.distance_travelled_text_km), 1);
        }

        XYSeries series3 = new XYSeries(mContext.getString(R.string.time_string), 2);

        for (int i = 0; i < maxDays; i++) {
            series.add(i, (double) yAxis[i]);
            series2.add(i, (double) yAxisX[i]);
            series3.add(i, (double) yAxisY[i]);

        }
        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(0, series);
        yAxisDataSet.addSeries(1, series2);
        yAxisDataSet.addSeries(2, series3);
        XYMultipleSeriesRenderer renderer1 = getRenderer();
        renderer1.setXLabels(0);
        renderer1.addXTextLabel(0, String.valueOf((int) xAxis[0]));
        for (int i = 4; i < maxDays; i += 5) {
            renderer1.addXTextLabel(i, String.valueOf((int) xAxis[i]));
        }
        setMyChartSettings(renderer1);
        renderer1.setMargins(new int[]{0, 80, 80, 50});
        renderer1.setYLabels(0);
        // Labels are customised after the shared settings; the negative vertical label padding and
        // the tall fitted legend are specific to this chart.
        XYMultipleSeriesRenderer CombinedChartSet = customizeYLabels(renderer1, yLeft, yRight);
        CombinedChartSet.setYLabelsVerticalPadding(-10);
        CombinedChartSet.setShowLegend(true);
        CombinedChartSet.setLegendHeight(1700);
        CombinedChartSet.setFitLegend(true);
        CombinedChartSet.setLegendTextSize(25);
        // Fixed x range covering 32 slots, whatever the month's day count.
        CombinedChartSet.setXAxisMin(-0.5);
        CombinedChartSet.setXAxisMax(31.5);

        CombinedChartSet.setYAxisMin(0d);
        CombinedChartSet.setYAxisMax(yLeft, 0);
        CombinedChartSet.setYAxisMax(yRight, 2);
        CombinedChartSet.setYAxisMin(0d, 1);
        CombinedChartSet.setYAxisMax(yLeft, 1);

        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1),
                new CombinedXYChart.XYCombinedChartDef("Line", 2)};
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                CombinedChartSet, types);
        return new GraphicalView(mContext, chart);


    }

    /**
     * Adds text labels for the left scale (0) and the right scale (2) at quarter steps of each top
     * and sets their colours; callers switch numeric y labels off first, so these are the only y
     * labels shown.
     */
    private XYMultipleSeriesRenderer customizeYLabels(XYMultipleSeriesRenderer renderer1, double yLeft, double yRight) {
        double[] c = new double[5];
        double[] y = new double[5];
        String[] numbers = new String[5];
        String[] yNumbers = new String[5];
        numbers[0] = "0";
        yNumbers[0] = "0";
        c[0] = 0;
        y[0] = 0;
        renderer1.addYTextLabel(0, "0", 0);
        renderer1.addYTextLabel(0, "0", 2);
        // Each step is a quarter of the top, kept as a double; a top of 7 gives a step of 1.75.
        double digit1 = (double) yLeft / 4.0;
        double digit2 = (double) yRight / 4.0;
        // The condition amounts to top % 4 != 0 and top < 20, which keeps fractional positions,
        // e.g. 0, 1.75, 3.5 and 5.25 for a top of 7, with text from
        // AppUtils.mathRoundToOnedigitAfterPoint. Otherwise each position is the previous one plus
        // the step, truncated: a top of 21 gives 0, 5, 10, 15, and a top of 8 gives 0, 2, 4, 6.
        // Each loop adds labels at positions c[0] to c[3].
        if (yLeft % 4 != 0 && !(yLeft > 20) && yLeft < 20) {
            for (int i = 0; i < 4; i++) {
                c[i + 1] = c[i] + digit1;
                numbers[i + 1] = AppUtils.mathRoundToOnedigitAfterPoint(String.valueOf(c[i] + digit1));
                renderer1.addYTextLabel(c[i], numbers[i], 0);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                c[i + 1] = (int) (c[i] + digit1);
                numbers[i + 1] = String.valueOf((int) (c[i] + digit1));
                renderer1.addYTextLabel(c[i], numbers[i], 0);
            }
        }

        // Same rule for the right scale, with labels added to scale 2.
        if (yRight % 4 != 0 && !(yRight > 20) && yRight < 20) {
            for (int j = 0; j < 4; j++) {
                y[j + 1] = y[j] + digit2;
                yNumbers[j + 1] = AppUtils.mathRoundToOnedigitAfterPoint(String.valueOf(y[j] + digit2));
                renderer1.addYTextLabel(y[j], yNumbers[j], 2);
            }
        } else {
            for (int j = 0; j < 4; j++) {
                y[j + 1] = (int) (y[j] + digit2);
                yNumbers[j + 1] = String.valueOf((int) (y[j] + digit2));
                renderer1.addYTextLabel(y[j], yNumbers[j], 2);
            }
        }
        // Scale 2 labels black and scale 0 labels in the data colour, replacing the colours set by
        // the shared settings.
        renderer1.setYLabelsColor(2, Color.rgb(0, 0, 0));
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        return renderer1;
    }

    /**
     * Shared appearance for the three-scale monthly charts: scale 2 has its axis on the right with
     * left-aligned labels, and scales 0 and 1 have theirs on the left with right-aligned labels.
     * Axes and grid are hidden and touch is disabled. Callers later override the margins and label
     * colours, so this must run before those calls.
     */
    private void setMyChartSettingsForMonth(XYMultipleSeriesRenderer renderer1) {
        renderer1.setOrientation(Orientation.HORIZONTAL);
        // Leading spaces pad the x title text.
        renderer1.setXTitle("     " + mContext.getString(R.string.month_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setChartTitle("");
        renderer1.setYAxisAlign(Align.RIGHT, 2);
        renderer1.setYLabelsAlign(Align.LEFT, 2);
        renderer1.setYAxisAlign(Align.LEFT, 0);
        renderer1.setYLabelsAlign(Align.RIGHT, 0);
        renderer1.setYAxisAlign(Align.LEFT, 1);
        renderer1.setYLabelsAlign(Align.RIGHT, 1);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setYLabelsPadding(20f);
        renderer1.setShowAxes(false);
        renderer1.setShowGrid(false);
        renderer1.setLabelsTextSize(30f);
        renderer1.setBarWidth(10f);
        renderer1.setBarSpacing(0.1f);//between bar spaces
        renderer1.setZoomButtonsVisible(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setPanEnabled(false, false);
        renderer1.setZoomEnabled(false);
        renderer1.setFitLegend(true);
        renderer1.setLegendHeight(30);
        renderer1.setClickEnabled(false);
        renderer1.setInScroll(false);
        renderer1.setMargins(new int[]{0, 80, 50, 50});
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setXLabelsColor(Color.LTGRAY);
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        renderer1.setYLabelsColor(2, Color.BLACK);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
    }

    /**
     * Day-title counterpart of setMyChartSettingsForMonth with the same scale alignment; it sets
     * only the scale-2 label colour, leaving scale 0 to customizeYLabels and the caller.
     */
    private void setMyChartSettings(XYMultipleSeriesRenderer renderer1) {
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXTitle("     " + mContext.getString(R.string.day_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setChartTitle("");
        renderer1.setYAxisAlign(Align.RIGHT, 2);
        renderer1.setYLabelsAlign(Align.LEFT, 2);
        renderer1.setYLabelsAlign(Align.RIGHT, 0);
        renderer1.setYAxisAlign(Align.LEFT, 0);
        renderer1.setYAxisAlign(Align.LEFT, 1);
        renderer1.setYLabelsAlign(Align.RIGHT, 1);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setYLabelsPadding(20f);
        renderer1.setShowAxes(false);
        renderer1.setShowGrid(false);
        renderer1.setLabelsTextSize(30f);
        renderer1.setBarWidth(10f);
        renderer1.setBarSpacing(0.1f);//between bar spaces
        renderer1.setZoomButtonsVisible(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setPanEnabled(false, false);
        renderer1.setZoomEnabled(false);
        renderer1.setFitLegend(true);
        renderer1.setLegendHeight(30);
        renderer1.setClickEnabled(false);
        renderer1.setInScroll(false);
        renderer1.setMargins(new int[]{0, 80, 50, 50});
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setXLabelsColor(Color.LTGRAY);
        renderer1.setYLabelsColor(2, Color.BLACK);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
    }

    /**
     * Another variant of the three-scale settings, with a month title, the legend hidden, numeric
     * y labels switched off inside, and margins of 40, 80, 50, 70.
     */
    private void setGraphSettingsFor3Graph(XYMultipleSeriesRenderer renderer1) {
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXTitle(mContext.getString(R.string.month_word));
        renderer1.setChartTitle("");
        renderer1.setShowLegend(false);
        renderer1.setYAxisAlign(Align.RIGHT, 2);
        renderer1.setYLabelsAlign(Align.LEFT, 2);
        renderer1.setYLabelsAlign(Align.RIGHT, 0);
        renderer1.setYAxisAlign(Align.LEFT, 0);
        renderer1.setYAxisAlign(Align.LEFT, 1);
        renderer1.setYLabelsAlign(Align.RIGHT, 1);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setYLabelsPadding(20f);
        renderer1.setShowGrid(false);
        renderer1.setLabelsTextSize(30f);
        renderer1.setBarWidth(10f);
        renderer1.setBarSpacing(0.1f);//between bar spaces
        renderer1.setZoomButtonsVisible(false);
        renderer1.setZoomEnabled(false);
        renderer1.setFitLegend(true);
        renderer1.setLegendHeight(30);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setInScroll(false);
        renderer1.setMargins(new int[]{40, 80, 50, 70});
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setXLabelsColor(Color.LTGRAY);
        renderer1.setYLabels(0);
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        renderer1.setYLabelsColor(2, Color.BLACK);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
    }

    /**
     * Returns the day count of a month given as a year-and-month string: the first four characters
     * are the year and the rest the month, so the string needs at least four characters. On a
     * ParseException the stack trace is printed and 0 is returned.
     */
    private int getMonthMaxDate(String calendarMonth) {
        String tempYear = "", tempMonth = "";
        int iYear = 0, iMonth = 0, daysInMonth = 0;
        // The pattern needs a four-digit year followed by a two-digit month, which is why the
        // month part is padded below.
        DateFormat df = new SimpleDateFormat("yyyyMM");
        tempYear = calendarMonth.substring(0, 4);
        tempMonth = calendarMonth.substring(4, calendarMonth.length());
        iYear = Integer.parseInt(tempYear);
        iMonth = Integer.parseInt(tempMonth);
        Calendar mycal = new GregorianCalendar(iYear, iMonth, 1);
        daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Pads a one-digit month, so a month part of "2" becomes "02" before the string is rebuilt
        // and parsed.
        if (String.valueOf(iMonth).length() <= 1)
            tempMonth = "0" + String.valueOf(iMonth);
        else
            tempMonth = String.valueOf(iMonth);

        String recDate = tempYear + tempMonth;

        Date date;
        int monthdays = 0;
        try {
            date = df.parse(recDate);
            Calendar calender = Calendar.getInstance();
            calender.setTime(date);
            // getActualMaximum returns the number of days in the parsed month, so the per-day
            // builders size their arrays for that month.
            monthdays = calender.getActualMaximum(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return monthdays;
    }

    /**
     * Scans distance-and-time records for the integer maxima of distance, in the unit read at
     * construction, and of hours, using the same three-branch running maximum as the energy
     * charts. Both are returned without headroom, and callers add 1.
     */
    private YLabelsTop getYRangeTopValue(List<CarKarteMonthYearGraphValue> data) {
        YLabelsTop yLabelsTop = new YLabelsTop();
        int y = 0;
        int y1 = 0;
        for (CarKarteMonthYearGraphValue value : data) {
            String distanceTravelled = value.getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance();// left
            // Left Graph
            String distance = "", energyEconomy = "";

            if (distanceUnit.equalsIgnoreCase(Utils.MILES_UNIT)) {
                distance = AppUtils.convertMeterToMile(distanceTravelled);
            } else {
                distance = AppUtils.convertMeterToKilometer(distanceTravelled);
            }

            // The local named energyEconomy holds the converted travel time here.
            energyEconomy = AppUtils.convertSecondToHour(value.getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());


            if (Double.parseDouble(distance) >= y && Double.parseDouble(energyEconomy) >= y1) {
                y = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
                y1 = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }

            // Right Graph
            else if (Double.parseDouble(distance) <= y && Double.parseDouble(energyEconomy) >= y1) {
                y1 = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(energyEconomy));
            }
            // Left Graph
            else if (Double.parseDouble(distance) >= y && Double.parseDouble(energyEconomy) <= y1) {
                y = (int) Double.parseDouble(AppUtils.mathRoundToTwodigitsAfterPoint(distance));
            }

        }
        yLabelsTop.setDistance(y);
        yLabelsTop.setTime(y1);
        return yLabelsTop;
    }

    /**
     * Per-day trip-count bars for the month named by the constructor list's first record, placed
     * by list position like the per-day electricity chart.
     */
    private View showNumOfTripsPerDay() {
        int maxDays = 0;
        String calendarMonth1 = mCarKarteMonthYearGraphValueList.get(0).getTargetMonth();
        String  calendarMonth = calendarMonth1;
        maxDays = getMonthMaxDate(calendarMonth);
        // With a start of 10, the top ((max + 10) / 10) * 10 is at least 20, and a maximum of 23
        // trips gives 30.
        int yMax = 10;
        int[] yAxisValues = new int[maxDays];
        int[] xAxisValues = new int[maxDays];
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            if ((Integer.parseInt(value.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips()))>= yMax) {
                yMax = Integer.parseInt(value.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());
            }
        }
        yMax = ((yMax + 10) / 10) * 10;
        ArrayList<String> yAxisLabels = new ArrayList<String>();
        yAxisLabels.add(0, "0");
        int i = 0;
        while (i <= yMax && (Integer.parseInt(yAxisLabels.get(i)) + 5) <= yMax) {
            yAxisLabels.add(String.valueOf(Integer.parseInt(yAxisLabels.get(i)) + 5));
            i++;
        }

        for (int xValues = 0; xValues < maxDays; xValues++) {
            xAxisValues[xValues] = xValues + 1;
            yAxisValues[xValues] = yMax;
        }
        XYSeries graphLimitSeries = new XYSeries("");
        XYSeries yValueSeries = new XYSeries("");
        // Every day gets a background bar at the top; the record at index i supplies day i+1's
        // count, and days past the list's size get no data point.
        for (int xPos = 0; xPos < maxDays; xPos++) {
            graphLimitSeries.add(xPos, yAxisValues[xPos]);
            if (mCarKarteMonthYearGraphValueList.size() > xPos && mCarKarteMonthYearGraphValueList.get(xPos) != null && mCarKarteMonthYearGraphValueList.get(xPos).getCalendarDate() != "") {
                yValueSeries.add(xPos, Double.parseDouble(mCarKarteMonthYearGraphValueList.get(xPos).getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips()));
            }
        }

        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(graphLimitSeries);
        yAxisDataSet.addSeries(yValueSeries);
        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setLineWidth(10);
        grayChartRender.setDisplayChartValues(true);

        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(false);
        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        renderer1.setOrientation(Orientation.HORIZONTAL);

        renderer1.setXLabels(0);
        renderer1.setXTitle(mContext.getString(R.string.day_word));
        renderer1.setMargins(new int[]{0, 80, 80, 30});
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(23f);
        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setShowLegend(false);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        // About five numeric y labels are requested across 0 to yMax.
        renderer1.setYLabels(5);
        renderer1.setYAxisMax(yMax);
        renderer1.setYAxisMin(0);
        renderer1.setYLabelsPadding(15);
        renderer1.setXAxisMin(-0.5);
        // The x range ends at the day count, half a slot past the last bar.
        renderer1.setXAxisMax(maxDays);
        renderer1.setBarSpacing(0.1f);
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        renderer1.addXTextLabel(0, "1");
        for (int i1 = 4; i1 < maxDays; i1 = i1 + 5) {
            renderer1.addXTextLabel(i1, String.valueOf(xAxisValues[i1]));
        }
        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                renderer1, types);
        mChartView = new GraphicalView(mContext, chart);
        return mChartView;
    }

    /**
     * Monthly trip-count bars, matched by calendar month on a copy as in the monthly electricity
     * chart.
     */
    private View showNumOfTripsPerMonth(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
        int yMax = 0;
        int[] yMaxValues = new int[12];
        int[] xValue = new int[12];

        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            if ((Integer.parseInt(value.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips())) >= yMax) {
                yMax = Integer.parseInt(value.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());
            }
        }
        // With a start of 0, no trips gives a top of 10, 10 trips gives 20, and 14 also gives 20.
        yMax = yMax + 10;
        yMax = (yMax / 10) * 10;

        ArrayList<String> labels = new ArrayList<String>();
        labels.add(0, "0");
        int i = 0;
        while (i <= yMax && (Integer.parseInt(labels.get(i)) + 5) <= yMax) {
            labels.add(String.valueOf(Integer.parseInt(labels.get(i)) + 5));
            i++;
        }

        for (int xValues = 0; xValues < 12; xValues++) {
            xValue[xValues] = xValues + 1;
            yMaxValues[xValues] = yMax;
        }
        XYSeries series = new XYSeries("");
        XYSeries series2 = new XYSeries("");


        List<CarKarteMonthYearGraphValue> tempData = createTemporaryList(mCarKarteMonthYearGraphValueList);
        boolean flag = false;

        // A month without a record gets a zero bar, and duplicate months after the first are left
        // in the copy without being plotted.
        for (int i1 = 1; i1 <= 12; i1++) {
            if (tempData.size() != 0) {
                for (int j = 0; j < tempData.size(); j++) {
                    int k = Integer.parseInt(tempData.get(j).getCalendarMonth());
                    if (i1 == k) {

                        series2.add(i1 - 1, Double.parseDouble(tempData.get(j).getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips()));

                        tempData.remove(j);
                        flag = true;
                        break;
                    } else {
                        flag = false;
                    }
                }
            } else {
                flag = false;
            }
            if (flag == false) {
                series2.add(i1 - 1, 0);
            }

        }

        for (int i1 = 0; i1 < 12; i1++) {
            series.add(i1, yMax);
        }


        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(series);
        yAxisDataSet.addSeries(series2);
        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setLineWidth(10);
        grayChartRender.setDisplayChartValues(true);

        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(false);

        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXLabels(0);
        renderer1.setXTitle(mContext.getString(R.string.month_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(23f);
        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setShowLegend(false);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        renderer1.setMargins(new int[]{0, 80, 80, 50});
        // Five automatic y labels across 0 to yMax, coloured for scale 0 in the data colour.
        renderer1.setYLabels(5);
        renderer1.setYLabelsColor(0, Color.rgb(0, 118, 168));
        renderer1.setYAxisMax(yMax);
        renderer1.setYAxisMin(0);
        renderer1.setYLabelsPadding(15);
        renderer1.setXAxisMin(-0.5);
        renderer1.setXAxisMax(11.5);
        renderer1.setBarSpacing(0.1f);
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        for (int i1 = 0; i1 < 12; i1++) {
            renderer1.addXTextLabel(i1, String.valueOf(xValue[i1]));
        }
        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Bar", 1)
        };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet,
                renderer1, types);
        mChartView = new GraphicalView(mContext, chart);
        return mChartView;
    }

    /**
     * Dispatches on the upper-cased title, which must match a case exactly, including the two
     * spaces before PER in the distance-and-time titles. Per-day cases ignore list and read the
     * constructor list, while per-month cases use list. An unrecognised title returns null.
     */
    public View getDrivingRecordsBarChartView(String str, List<CarKarteMonthYearGraphValue> list) {
        View view = null;
        switch (str.toUpperCase()) {

            case "TOTAL DISTANCE TRAVELLED AND TIME  PER DAY":
                view = distanceDataOfDisVSTime();
                break;
            case "TOTAL DISTANCE TRAVELLED AND TIME  PER MONTH":
                view = distanceVSTimePerMonth(list);
                break;
            case "DISTANCE TRAVELLED AND ENERGY ECONOMY PER DAY":
                view = showDistanceTravelledVsEnergyPerDay();
                break;
            case "DISTANCE TRAVELLED AND ENERGY ECONOMY PER MONTH":
                view = showDistanceTravelledVsEnergyPerMonth(list);
                break;
            case "NUMBER OF TRIPS PER DAY":
                view = showNumOfTripsPerDay();
                break;
            case "NUMBER OF TRIPS PER MONTH":
                view = showNumOfTripsPerMonth(list);
                break;
            case "ELECTRICITY CONSUMPTION (KWH) PER DAY":
                view = showElectricConsumptionPerDay();
                break;
            case "ELECTRICITY CONSUMPTION (KWH) PER MONTH":
                view = showElectricConsumptionPerMonth(list);
                break;
        }
        return view;
    }

    /**
     * Builds a fixed-value chart that reads no records: the gray series sits at a per-title top of
     * 10, 80 or 3 in 32 slots, the second series is 2 in every slot, and the y labels are fixed
     * text. Only positions 0 to 11 fall inside the x range of -0.5 to 11.5 set below.
     */
    public View getBarChartView(String str) {
        XYSeries y = new XYSeries("");
        XYSeries x = new XYSeries("");
        int i = 0;
        int[] yValues = new int[32];
        int[] xValues = new int[32];
        int maxDays = 32;
        int[] days = new int[maxDays];
        for (i = 0; i < 31; i++) {
            days[i] = i + 1;
        }
        for (i = 0; i < 32; i++) {
            yValues[i] = 10;
        }

        // Titles are compared ignoring case; any title not listed falls to the last branch with a
        // top of 10.
        if (str.equalsIgnoreCase("NUMBER OF TRIPS PER DAY")) {
            for (i = 0; i < 32; i++) {
                yValues[i] = 10;
                xValues[i] = 2;
            }
        } else if (str.equalsIgnoreCase("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY")) {
            for (i = 0; i < 32; i++) {
                yValues[i] = 80;
                xValues[i] = 20;
            }
        } else if (str.equalsIgnoreCase("ELECTRICITY CONSUMPTION (KWH) PER DAY")) {
            for (i = 0; i < 32; i++) {
                yValues[i] = 3;
                xValues[i] = 1;
            }
        } else {
            for (i = 0; i < 32; i++) {
                yValues[i] = 10;
                xValues[i] = 20;
            }
        }
        for (i = 0; i < 32; i++) {
            y.add(i, yValues[i]);
            x.add(i, 2);
        }
        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(y);
        yAxisDataSet.addSeries(x);
        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setLineWidth(10);
        grayChartRender.setDisplayChartValues(true);
        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(true);
        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXLabels(1);
        renderer1.setXTitle(mContext.getString(R.string.month_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(30f);
        renderer1.setFitLegend(true);
        renderer1.setAntialiasing(true);
        renderer1.setLegendHeight(100);
        renderer1.setFitLegend(true);
        renderer1.setShowLegend(true);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        // The chart title comes from AppUtils.formatString, and the y text labels match each top:
        // 0, 5, 10 for trips (day or month) and the fallback; 0 to 80 in steps of 20 for distance
        // and time; and 0 to 3 for electricity.
        if (str.equalsIgnoreCase("NUMBER OF TRIPS PER DAY") || str.equalsIgnoreCase("NUMBER OF TRIPS PER MONTH")) {
            renderer1.setChartTitle(AppUtils.formatString("NUMBER OF TRIPS PER DAY", mContext).toString());
            renderer1.setYLabels(3);
            renderer1.addYTextLabel(0, "0");
            renderer1.addYTextLabel(5, "5");
            renderer1.addYTextLabel(10, "10");
            renderer1.setYAxisMax(10);
            renderer1.setYAxisMin(0);
            renderer1.setXAxisMin(1);
        } else if (str.equalsIgnoreCase("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY")) {
            renderer1.setChartTitle(AppUtils.formatString("TOTAL DISTANCE TRAVELLED AND TIME  PER DAY", mContext).toString());
            renderer1.setYLabels(5);
            renderer1.addYTextLabel(0, "0");
            renderer1.addYTextLabel(20, "20");
            renderer1.addYTextLabel(40, "40");
            renderer1.addYTextLabel(60, "60");
            renderer1.addYTextLabel(80, "80");
            renderer1.setYAxisMax(80);
            renderer1.setYAxisMin(0);
        } else if (str.equalsIgnoreCase("ELECTRICITY CONSUMPTION (KWH) PER DAY")) {
            renderer1.setChartTitle(AppUtils.formatString("ELECTRICITY CONSUMPTION (KWH) PER DAY", mContext).toString());
            renderer1.setYLabels(4);
            renderer1.addYTextLabel(0, "0");
            renderer1.addYTextLabel(1, "1");
            renderer1.addYTextLabel(2, "2");
            renderer1.addYTextLabel(3, "3");
            renderer1.setYAxisMax(3);
            renderer1.setYAxisMin(0);
        } else {
            renderer1.setChartTitle(AppUtils.formatString("DISTANCE TRAVELLED AND ENERGY ECONOMY PER DAY", mContext).toString());
            renderer1.setYLabels(3);
            renderer1.addYTextLabel(0, "0");
            renderer1.addYTextLabel(5, "5");
            renderer1.addYTextLabel(10, "10");
            renderer1.setYAxisMax(10);
            renderer1.setYAxisMin(0);
        }

        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setFitLegend(true);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setYLabelsPadding(20);
        renderer1.setXAxisMin(-.5);
        renderer1.setXAxisMax(11.5);
        renderer1.setBarSpacing(0.1f);
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setMargins(new int[]{40, 120, 50, 70});
        // Adds a text label for each of the 32 slots from days.
        for (int i1 = 0; i1 < 32; i1++) {
            renderer1.addXTextLabel(i1, String.valueOf(days[i1]));
        }
        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]
                {
                        new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                        new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                        new CombinedXYChart.XYCombinedChartDef("Bar", 1)
                };
        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet, renderer1, types);
        return new GraphicalView(mContext, chart);
    }

    /**
     * Twelve-month chart from strings keyed by month 1 to 12, with gray bars at a common top and
     * the values drawn as a line. barHeader picks the mode, ignoring case: GRADE maps grade names
     * to 1 to 4 on a fixed top of 4, RANK parses ints, and anything else parses doubles. A missing
     * month gets no data point.
     */
    public View getBarChartWithBackground(HashMap<Integer, String> monthValuesMap, String barHeader) {
        int[] yMaxValue = new int[0];
        int yMax = 0;
        if (barHeader.equalsIgnoreCase("GRADE")) {
            yMaxValue = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        } else if (barHeader.equalsIgnoreCase("RANK")) {
            for (int i = 1; i <= 12; i++) {
                if (monthValuesMap.get(i) == null) {
                    continue;
                }
                // RANK top: the largest rank rounded up by getRoundOffYMax, so 37 becomes 40 and 7
                // becomes 8.
                if (Integer.parseInt(monthValuesMap.get(i)) > yMax) {
                    yMax = Integer.parseInt(monthValuesMap.get(i));
                }
            }
            yMax = getRoundOffYMax(yMax);
            yMaxValue = new int[]{yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax};
        } else {
            for (int i = 1; i <= 12; i++) {
                if (monthValuesMap.get(i) == null) {
                    continue;
                }
                // Economy top: each value above the current maximum sets it to the value plus one,
                // truncated, so 4.3 gives 5, and getRoundOffYMax then gives 6.
                if (Double.parseDouble(monthValuesMap.get(i)) > yMax) {
                    yMax = (int) (Double.parseDouble(monthValuesMap.get(i)) + 1);
                }
            }
            yMax = getRoundOffYMax(yMax);
            yMaxValue = new int[]{yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax, yMax};
        }

        XYSeries graphLimitSeries = new XYSeries("");
        XYSeries yValueSeries = new XYSeries("");

        // Every month gets a background bar at the top, including months absent from the map.
        for (int month = 0; month < 12; month++) {
            graphLimitSeries.add(month, yMaxValue[month]);
        }

        String[] displayLabel = new String[0];
        if (barHeader.equalsIgnoreCase("GRADE")) {
            displayLabel = new String[]{"PLATINUM", "GOLD", "SILVER", "BRONZE"};
            for (int i = 1; i <= 12; i++) {
                if (monthValuesMap.get(i) == null || monthValuesMap.get(i) == "") {
                    continue;
                }
                // Grade names are matched exactly, so a lower-case or unknown name adds no point
                // for that month.
                switch (monthValuesMap.get(i)) {
                    case "BRONZE":
                        yValueSeries.add(i - 1, 1);
                        break;
                    case "SILVER":
                        yValueSeries.add(i - 1, 2);
                        break;
                    case "GOLD":
                        yValueSeries.add(i - 1, 3);
                        break;
                    case "PLATINUM":
                        yValueSeries.add(i - 1, 4);
                        break;
                }

            }
        } else if (barHeader.equalsIgnoreCase("RANK")) {
            // displayLabel supplies the count of ten used for the y text labels below.
            displayLabel = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            for (int i = 1; i <= 12; i++) {
                if (monthValuesMap.get(i) == null || monthValuesMap.get(i) == "") {
                    continue;
                }
                yValueSeries.add(i - 1, Integer.parseInt(monthValuesMap.get(i)));
            }
        } else {
            displayLabel = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            for (int i = 1; i <= 12; i++) {
                if (monthValuesMap.get(i) == null || monthValuesMap.get(i) == "") {
                    continue;
                }
                yValueSeries.add(i - 1, Double.parseDouble(monthValuesMap.get(i)));
            }
        }

        XYMultipleSeriesDataset yAxisDataSet = new XYMultipleSeriesDataset();
        yAxisDataSet.addSeries(graphLimitSeries);
        yAxisDataSet.addSeries(yValueSeries);

        XYSeriesRenderer grayChartRender = new XYSeriesRenderer();
        grayChartRender.setColor(Color.LTGRAY);
        grayChartRender.setFillPoints(true);
        grayChartRender.setLineWidth(10);

        XYSeriesRenderer blueChartRender = new XYSeriesRenderer();
        blueChartRender.setColor(Color.rgb(0, 118, 168));
        blueChartRender.setFillPoints(true);
        blueChartRender.setLineWidth(10);
        blueChartRender.setDisplayChartValues(false);

        XYMultipleSeriesRenderer renderer1 = new XYMultipleSeriesRenderer();
        renderer1.setOrientation(Orientation.HORIZONTAL);
        renderer1.setXLabels(0);
        renderer1.setXTitle(mContext.getString(R.string.month_word));
        renderer1.setAxisTitleTextSize(35f);
        renderer1.setLabelsTextSize(30f);
        renderer1.setZoomButtonsVisible(false);
        renderer1.setPanEnabled(false, false);
        renderer1.setClickEnabled(false);
        renderer1.setZoomEnabled(false, false);
        renderer1.setShowGridY(false);
        renderer1.setShowGridX(false);
        renderer1.setFitLegend(true);
        renderer1.setShowGrid(false);
        renderer1.setZoomEnabled(false);
        renderer1.setExternalZoomEnabled(false);
        renderer1.setAntialiasing(true);
        renderer1.setInScroll(false);
        renderer1.setLegendHeight(30);
        renderer1.setFitLegend(true);
        renderer1.setShowLegend(false);
        renderer1.setXLabelsAlign(Align.CENTER);
        renderer1.setYLabelsAlign(Align.RIGHT);
        renderer1.setTextTypeface("Arial", Typeface.BOLD);
        renderer1.setChartTitleTextSize(40);
        // GRADE places the four grade strings at y 1 to 4 on a fixed 0 to 4 range; the other modes
        // place the text labels "1" to "10" at y 1 to 10 whatever the computed top.
        if (barHeader.equalsIgnoreCase("GRADE")) {
            renderer1.setYLabels(4);
            renderer1.addYTextLabel(1, mContext.getString(R.string.bronze));
            renderer1.addYTextLabel(2, mContext.getString(R.string.silver));
            renderer1.addYTextLabel(3, mContext.getString(R.string.gold));
            renderer1.addYTextLabel(4, mContext.getString(R.string.platinum));
            renderer1.setYAxisMax(4);
            renderer1.setYAxisMin(0);
            renderer1.setChartTitle(mContext.getString(R.string.grade_title));
        } else if (barHeader.equalsIgnoreCase("RANK")) {
            renderer1.setYLabels(5);
            for (int i = 0; i < displayLabel.length; i++) {
                renderer1.addYTextLabel((i + 1), String.valueOf(i + 1));
            }
            renderer1.setYAxisMax(yMax);
            renderer1.setYAxisMin(0);
            renderer1.setChartTitle(mContext.getString(R.string.rank_title));
        } else {
            renderer1.setYLabels(5);
            for (int i = 0; i < displayLabel.length; i++) {
                renderer1.addYTextLabel((i + 1), String.valueOf(i + 1));
            }

            renderer1.setYAxisMax(yMax);
            renderer1.setYLabels(5);
            renderer1.setYAxisMin(0);
            // The title unit follows the preference as read now: the kilometre resource string
            // only for KILOMETER_UNIT, and a miles/kWh suffix for any other value.
            if (SecurePreferences.getInstance(mContext).getString(Utils.DISTANCE_UNIT).equalsIgnoreCase(Utils.KILOMETER_UNIT)) {
                renderer1.setChartTitle(mContext.getString(R.string.energy_economy_upper) + " (" + mContext.getResources().getString(R.string.kms_kwh) + ")");
            } else {
                renderer1.setChartTitle(mContext.getString(R.string.energy_economy_upper) + " (miles/kWh)");
            }
        }

        renderer1.setYLabelsPadding(20);
        renderer1.setXAxisMin(-0.5);
        renderer1.setXAxisMax(11.5);
        renderer1.setBarSpacing(0.1f);
        renderer1.setBarWidth(0);
        renderer1.setApplyBackgroundColor(true);
        renderer1.setBackgroundColor(Color.WHITE);
        renderer1.setMarginsColor(Color.WHITE);
        renderer1.setLabelsColor(Color.LTGRAY);
        renderer1.setMargins(new int[]{70, 150, 50, 70});
        // Month labels come from mMonth, one per position.
        for (int i1 = 0; i1 < 12; i1++) {
            renderer1.addXTextLabel(i1, mMonth[i1]);
        }


        renderer1.addSeriesRenderer(grayChartRender);
        renderer1.addSeriesRenderer(blueChartRender);
        // Series 0, the background, is drawn as bars, and series 1, the values, as a line over
        // them.
        CombinedXYChart.XYCombinedChartDef[] types = new CombinedXYChart.XYCombinedChartDef[]{
                new CombinedXYChart.XYCombinedChartDef("Bar", 0),
                new CombinedXYChart.XYCombinedChartDef("Line", 1)
        };

        CombinedXYChart chart = new CombinedXYChart(yAxisDataSet, renderer1, types);
        return new GraphicalView(mContext, chart);
    }

    /**
     * Divides by 1000 and rounds to two decimals with Math.round: "1234567" gives 1234.567, then
     * 123456.7, then 123457, then 1234.57.
     */
    private double calculateRoundOff(String value) {
        double y1;
        double value1 = Double.parseDouble(value);
        value1 = value1 / 1000;
        value1 = value1 * 100;
        y1 = Math.round(value1);
        y1 = y1 / 100;
        return y1;
    }

    /**
     * Raises a top to the next step of its band: up to 10 adds 1 (7 gives 8, 10 gives 11); 11 to
     * 100 goes to the next multiple of 10 (37 gives 40, 100 gives 110); 101 to 1000 goes to the
     * next 100 (250 gives 300); then steps of 1000 and 10000 up to 100000. Up to 100000 the result
     * is always above the input, and larger values come back unchanged.
     */
    private int getRoundOffYMax(int yMax1) {
        if (yMax1 <= 10) {
            yMax1 = yMax1 + 1;
        } else if (yMax1 > 10 && yMax1 <= 100) {
            yMax1 = ((yMax1 + 10) / 10) * 10;
        } else if (yMax1 > 100 && yMax1 <= 1000) {
            yMax1 = ((yMax1 + 100) / 100) * 100;
        } else if (yMax1 > 1000 && yMax1 <= 10000) {
            yMax1 = ((yMax1 + 1000) / 1000) * 1000;
        } else if (yMax1 > 10000 && yMax1 <= 100000) {
            yMax1 = ((yMax1 + 10000) / 10000) * 10000;
        }
        return yMax1;
    }

    /**
     * Copies each record field by field into new objects, so the month and date matching loops can
     * remove entries without touching the caller's list or records. Every record must carry all
     * four info objects, because each one is read here whichever chart is being built.
     */
    private List<CarKarteMonthYearGraphValue> createTemporaryList(List<CarKarteMonthYearGraphValue> mCarKarteMonthYearGraphValueList) {
        List<CarKarteMonthYearGraphValue> tempData = new ArrayList<>();
        for (CarKarteMonthYearGraphValue value : mCarKarteMonthYearGraphValueList) {
            CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime = new CarKarteGraphInfoTravelDistanceAndTime();
            carKarteGraphInfoTravelDistanceAndTime.setTravelDistance(value.getCarKarteGraphInfoTravelDistanceAndTime().getTravelDistance());
            carKarteGraphInfoTravelDistanceAndTime.setTravelTime(value.getCarKarteGraphInfoTravelDistanceAndTime().getTravelTime());
            CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption = new CarKarteGraphInfoPowerConsumption();
            carKarteGraphInfoPowerConsumption.setPowerConsumptTotal(value.getCarKarteGraphInfoPowerConsumption().getPowerConsumptTotal());
            CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage = new CarKarteGraphInfoTravelDistanceAndElectricMileage();
            carKarteGraphInfoTravelDistanceAndElectricMileage.setTravelDistance(value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getTravelDistance());
            carKarteGraphInfoTravelDistanceAndElectricMileage.setElectricMileage(value.getCarKarteGraphInfoTravelDistanceAndElectricMileage().getElectricMileage());
            CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips = new CarKarteGraphInfoTheNumberOfTrips();
            carKarteGraphInfoTheNumberOfTrips.setNumberOfTrips(value.getCarKarteGraphInfoTheNumberOfTrips().getNumberOfTrips());

            CarKarteMonthYearGraphValue carKarteMonthYearGraphValue = new CarKarteMonthYearGraphValue();
            carKarteMonthYearGraphValue.setTargetYear(value.getTargetYear());
            carKarteMonthYearGraphValue.setTargetMonth(value.getTargetMonth());
            carKarteMonthYearGraphValue.setCalendarMonth(value.getCalendarMonth());
            carKarteMonthYearGraphValue.setCalendarDate(value.getCalendarDate());
            carKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndTime(carKarteGraphInfoTravelDistanceAndTime);
            carKarteMonthYearGraphValue.setCarKarteGraphInfoPowerConsumption(carKarteGraphInfoPowerConsumption);
            carKarteMonthYearGraphValue.setCarKarteGraphInfoTravelDistanceAndElectricMileage(carKarteGraphInfoTravelDistanceAndElectricMileage);
            carKarteMonthYearGraphValue.setCarKarteGraphInfoTheNumberOfTrips(carKarteGraphInfoTheNumberOfTrips);
            tempData.add(carKarteMonthYearGraphValue);
        }
        return tempData;
    }

    /**
     * Returns 0 to satisfy AbstractChart; the views built here lay out their legends through their
     * own CombinedXYChart.
     */
    @Override
    public int getLegendShapeWidth(int seriesIndex) {
        return 0;
    }
}
