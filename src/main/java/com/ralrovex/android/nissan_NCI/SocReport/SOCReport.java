/*
 * Shows a scatter chart of daily SOC readings for the last 30 days, plus an average-charge text.
 * onCreateView binds the views, takes the host activity as mBaseActivity, styles the chart and
 * starts GetSocStatus. When that response carries value "true", GetSocReport fetches the report
 * for the stored VIN. Its onPostExecute fills avgText and hands the JSON to showSocChart, which
 * gets points from parseSocRecords and x-axis text from getLast30DayLabels and
 * getLocalizedMonthName. Both tasks reach the fragment's state through the static getBaseActivity
 * and getVehicleControlManager, so mBaseActivity and mVehicleControlManager must be set before
 * either task runs.
 */
package com.ralrovex.android.nissan_NCI.SocReport;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.VehicleControlManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose work all starts in onCreateView and finishes on the main thread in the two tasks'
 * onPostExecute methods.
 */
public class SOCReport extends Fragment {

    /**
     * Styled once in onCreateView, then filled by showSocChart only after a report arrives.
     */
    public ScatterChart chart;
    public TextView avgText;
    /**
     * Created in onCreateView and read only through getVehicleControlManager from the tasks'
     * doInBackground.
     */
    private VehicleControlManager mVehicleControlManager;
    /**
     * Host activity, used for resources, progress dialogs, alerts, the title and login navigation.
     */
    private BaseActivity mBaseActivity;
    private AnalyticsData analytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_socreport, container, false);
        avgText = view.findViewById(R.id.avg_tv);
        chart = view.findViewById(R.id.chart1);
        // mBaseActivity is assigned only for these two host types, and the app-bar and title calls
        // below use it right away.
        if (getActivity() instanceof HomeScreenActivity) {
            mBaseActivity = (HomeScreenActivity) getActivity();
        } else if (getActivity() instanceof MapsAndNavigationActivity) {
            mBaseActivity = (MapsAndNavigationActivity) getActivity();
        }
        mBaseActivity.initAppBar(true, false, false, false, false, false, true);
        mBaseActivity.setTitle(mBaseActivity.getResources().getString(R.string.ev_reports));
        mVehicleControlManager = new VehicleControlManager(getActivity());

        chart.getDescription().setEnabled(false);
        chart.setDrawGridBackground(false);
        // Touch, drag and scale are turned off, so the chart is display only.
        chart.setTouchEnabled(false);
        chart.setMaxHighlightDistance(50f);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setMaxVisibleValueCount(100);
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setDrawInside(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // Of the two setDrawInside calls, this later one is the setting that takes effect.
        l.setDrawInside(false);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(4f);
        l.setWordWrapEnabled(true);

        // Starts the two-step fetch; the chart stays empty until GetSocReport succeeds.
        new GetSocStatus().execute();

        return view;
    }

    /**
     * Splits the parsed readings into three scatter sets over a 30-day axis; the four start/end
     * strings rewrite the first and last x labels.
     */
    public void showSocChart(JSONObject jsonObject, String month, String startMonth, String endMonth, String startDate, String endDate) {
        ArrayList<SOCData> socDataList = parseSocRecords(jsonObject, month);
        ArrayList<Entry> targetZoneEntryList = new ArrayList<>();
        ArrayList<Entry> outsideTargetZoneEntryList = new ArrayList<>();
        ArrayList<Entry> noRecordsEntryList = new ArrayList<>();
        List<String> labels = getLast30DayLabels();

        // Each reading's x is its day index parsed from SOCData.date, 0 to 29. Readings from 30 to
        // 80 inclusive go in the blue set and all others in the black one, so a day with no
        // records, stored as -4, lands in the black set. Example: day 3 with 85 becomes a black
        // point at (3, 85).
        if (socDataList.size() > 0) {
            for (int i = 0; i < socDataList.size(); i++) {

                if (socDataList.get(i).soc >= 30 && socDataList.get(i).soc <= 80) {
                    targetZoneEntryList.add(new Entry((Integer.parseInt(socDataList.get(i).date) / 1f), socDataList.get(i).soc));
                } else {
                    outsideTargetZoneEntryList.add(new Entry((Integer.parseInt(socDataList.get(i).date) / 1f), socDataList.get(i).soc));
                }
                // This set uses list position i rather than the day, so when a day has several
                // readings its x runs past 29; it is drawn transparent.
                noRecordsEntryList.add(new Entry((i / 1f), socDataList.get(i).soc));
            }

        }

        // Two points at (12, -10), below the y minimum of -1 set later, keep the blue set
        // non-empty even when no reading falls between 30 and 80.
        targetZoneEntryList.add(new Entry(12f, -10f));
        targetZoneEntryList.add(new Entry(12f, -10f));

        // labels always holds 30 entries here. The first is replaced only when all four start/end
        // values are non-null; the last is replaced regardless. Example: endMonth "june" and
        // endDate "14" give the month_jun string followed by " 14".
        if (labels != null && labels.size() > 0) {
            if (startDate != null && startMonth != null && endDate != null && endMonth != null) {
                labels.set(0, getLocalizedMonthName(startMonth) + " " + startDate);
            }
            labels.set(labels.size() - 1, getLocalizedMonthName(endMonth) + " " + endDate);
        }

        // Legend text for the two visible sets comes from string resources; the transparent set
        // has an empty label.
        ScatterDataSet targetZoneEntryScatterSet = new ScatterDataSet(targetZoneEntryList, mBaseActivity.getResources().getString(R.string.target_zone));

        ScatterChart.ScatterShape squareShape = ScatterChart.ScatterShape.CIRCLE;


        targetZoneEntryScatterSet.setScatterShape(squareShape);
        targetZoneEntryScatterSet.setColor(Color.BLUE);
        targetZoneEntryScatterSet.setDrawValues(false);

        ScatterDataSet outSideTargetZoneEntryScatterSet = new ScatterDataSet(outsideTargetZoneEntryList, mBaseActivity.getResources().getString(R.string.outside_zone));
        ScatterDataSet noRecordsEntryScatterSet = new ScatterDataSet(noRecordsEntryList, "");

        outSideTargetZoneEntryScatterSet.setScatterShape(squareShape);
        outSideTargetZoneEntryScatterSet.setDrawValues(false);

        outSideTargetZoneEntryScatterSet.setDrawHighlightIndicators(false);
        targetZoneEntryScatterSet.setDrawHighlightIndicators(false);

        outSideTargetZoneEntryScatterSet.setColor(Color.BLACK);
        noRecordsEntryScatterSet.setColor(Color.TRANSPARENT);
        targetZoneEntryScatterSet.setScatterShapeSize(25f);
        outSideTargetZoneEntryScatterSet.setScatterShapeSize(25f);


        YAxis yAxis = chart.getAxisLeft();
        // Dashed lines at 80 and 30 mark the same bounds the loop uses to choose the blue set.
        LimitLine llXAxis = new LimitLine(80, "");
        LimitLine lowerLimit = new LimitLine(30f, "");
        llXAxis.enableDashedLine(10f, 10f, 0f);
        lowerLimit.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLineColor(Color.BLACK);
        lowerLimit.setLineColor(Color.BLACK);
        yAxis.addLimitLine(llXAxis);
        yAxis.addLimitLine(lowerLimit);

        // The range -1 to 102 shows 0 to 100 percent with a small margin and leaves the -4 and -10
        // points outside it.
        yAxis.setAxisMinimum(-1f);
        yAxis.setAxisMaximum(102f);
        yAxis.setLabelCount(9);

        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAxisMaximum(30f);

        yAxis.setDrawGridLines(false);
        xAxis.setDrawGridLines(false);
        List<String> recodsLabels = new ArrayList<>();
        // With at most two labels and a label step of at least 29 on a 0 to 30 axis, labels fall
        // at x 0 and 29, the two entries rewritten above; IndexAxisValueFormatter maps each x to
        // labels by index.
        xAxis.setLabelCount(2);
        xAxis.setGranularity(29f);
        xAxis.setAvoidFirstLastClipping(true);

        ArrayList<IScatterDataSet> allscatterDataSets = new ArrayList<>();
        allscatterDataSets.add(targetZoneEntryScatterSet);
        allscatterDataSets.add(outSideTargetZoneEntryScatterSet);
        allscatterDataSets.add(noRecordsEntryScatterSet);
        // Values are hidden at data level as well as on the two visible sets.
        ScatterData scatterData = new ScatterData(allscatterDataSets);
        scatterData.setDrawValues(false);
        chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
        // setData followed by invalidate redraws with the new sets and axis settings.
        chart.setData(scatterData);
        chart.setDrawGridBackground(true);
        chart.invalidate();
    }

    /*--------------------------Async Task To Fetch SOC Status Data------------------------*/
    public class GetSocStatus extends AsyncTask<Void, APIResponse, APIResponse> {

        /**
         * Private, yet SOCReport can still create it because the outer class shares access with
         * its nested classes.
         */
        private GetSocStatus() {
        }

        @Override
        public void onPreExecute() {
            // Shown on the main thread before the request; onPostExecute dismisses it before
            // anything else.
            AppUtils.displayProgressDialog(getBaseActivity(SOCReport.this));
        }

        @Override
        public APIResponse doInBackground(Void... arg0) {
            // Runs off the main thread; if it returns null, onPostExecute only dismisses the
            // dialog.
            return getVehicleControlManager(SOCReport.this).getSOCStatus();
        }

        @Override
        public void onPostExecute(APIResponse mAPIResponse) {
            AppUtils.dismissProgressDialog();
            String valueSoc = "";
            // Only value "true", in any letter case, moves on to GetSocReport; any other value
            // shows the response's message. A JSON parse failure is only logged, so no alert
            // appears.
            if (mAPIResponse != null && mAPIResponse.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(mAPIResponse.getResponseValue());
                    valueSoc = jsonObject.optString("value");

                    if (valueSoc != null && valueSoc.equalsIgnoreCase("true")) {
                        new GetSocReport().execute();
                    } else {
                        String errorMsg = jsonObject.optString("message");
                        if (errorMsg != null) {
                            AppUtils.showCommonAlert(getBaseActivity(SOCReport.this), errorMsg);
                        }
                    }
                    jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mAPIResponse != null) {
                // Codes 1000 and 1002 send the user to login, 1007 shows a fixed alert, and any
                // other code shows nothing.
                if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1000) {
                    getBaseActivity(SOCReport.this).navigateToLoginScreen();
                } else if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1002) {
                    getBaseActivity(SOCReport.this).navigateToLoginScreen();
                } else if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1007) {

                    AppUtils.showCommonAlert(getBaseActivity(SOCReport.this), "An error occurred while creation EV Reports");

                }
            }
        }
    }

    /*--------------------------Async Task To Fetch Details about SOC Report Data------------------------*/
    public class GetSocReport extends AsyncTask<Void, APIResponse, APIResponse> {

        private GetSocReport() {
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayProgressDialog(getBaseActivity(SOCReport.this));
        }

        @Override
        public APIResponse doInBackground(Void... voids) {
            // The VIN is read from stored preferences on the background thread and passed to the
            // report request.
            String vin = AppUtils.fetchVINFromPrefs(getContext());
            return getVehicleControlManager(SOCReport.this).getSOCReport(vin);

        }

        @Override
        public void onPostExecute(APIResponse mAPIResponse) {
            AppUtils.dismissProgressDialog();
            // Every field defaults to empty text, and optString also gives empty text for a
            // missing key.
            String avg = "";
            String month = "";
            String startMonth = "";
            String endMonth = "";
            String endDate = "";
            String startDate = "";
            String vin = "";
            if (mAPIResponse != null && mAPIResponse.isSuccess()) {
                try {

                    JSONObject jsonObject = new JSONObject(mAPIResponse.getResponseValue());
                    avg = jsonObject.optString("avg");
                    month = jsonObject.optString("month");
                    startMonth = jsonObject.optString("startMonth");
                    endMonth = jsonObject.optString("endMonth");
                    startDate = jsonObject.optString("startDate");
                    endDate = jsonObject.optString("endDate");
                    vin = jsonObject.optString("vin");
                    // optString turns a JSON null into the text "null", so this branch covers an
                    // avg that is null or the string null; it shows the no-reports alert and
                    // leaves the chart empty.
                    if ("null".equals(avg)) {
                        AppUtils.showCommonAlert(getBaseActivity(SOCReport.this), getBaseActivity(SOCReport.this).getResources().getString(R.string.no_ev_reports));
                    } else {
                        // Example: avg "62" shows as "62% " followed by the average_charge string;
                        // the chart is then drawn from the same JSON object.
                        avgText.setText(avg + "% " + getBaseActivity(SOCReport.this).getResources().getString(R.string.average_charge));
                        showSocChart(jsonObject, month, startMonth, endMonth, startDate, endDate);
                    }

                    jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mAPIResponse != null) {
                if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1000) {
                    getBaseActivity(SOCReport.this).navigateToLoginScreen();
                } else if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1002) {
                    getBaseActivity(SOCReport.this).navigateToLoginScreen();
                } else if (mAPIResponse.getErrorCode() != 0 && mAPIResponse.getErrorCode() == 1007) {

                    AppUtils.showCommonAlert(getBaseActivity(SOCReport.this), getBaseActivity(SOCReport.this).getResources().getString(R.string.error_occured_ev_reports));

                } else if (mAPIResponse.getErrorCode() == 500) {
                    AppUtils.showAPIErrorBack(getBaseActivity(SOCReport.this), getBaseActivity(SOCReport.this).getResources().getString(R.string.nissan_error_500));
                }
            }
        }
    }

    /**
     * Static accessors through which the inner tasks read this fragment's fields via
     * SOCReport.this.
     */
    public static BaseActivity getBaseActivity(SOCReport socReportFragment) {
        return socReportFragment.mBaseActivity;
    }

    public static VehicleControlManager getVehicleControlManager(SOCReport socReportFragment) {
        return socReportFragment.mVehicleControlManager;
    }

    /**
     * Capitalises the first letter of each space-separated word and lowercases the rest, adding a
     * space after each piece while the output is shorter than the input, so repeated, leading and
     * trailing spaces survive. Example: "hello  WORLD" splits into "hello", "" and "WORLD" and
     * gives "Hello  World"; null returns null.
     */
    public static String toCamelCase(String s) {
        if (s == null) {
            return null;
        }

        StringBuilder out = new StringBuilder(s.length());

        String[] w = s.split(" ");
        for (String x : w) {
            if (!x.isEmpty()) {
                out.append(Character.toUpperCase(x.charAt(0)));
                out.append(x.substring(1).toLowerCase());
            }
            if (out.length() != s.length()) {
                out.append(" ");
            }
        }
        return out.toString();
    }

    /**
     * Builds one "MMM dd" label per day, from today back 29 days, giving exactly 30 labels.
     */
    public List<String> getLast30DayLabels() {
        List<String> labels = new ArrayList<>();
        // MMM uses the device's default locale for month abbreviations.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd");
        for (int i = 0; i <= 29; i++) {
            Date date = new Date();
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_MONTH, -i);        // for calculating previous days
            labels.add(dateFormat.format(cal.getTime()));
        }

        // After reversing, index 0 is 29 days before today and index 29 is today, matching the
        // chart's day index x values.
        Collections.reverse(labels);

        return labels;
    }

    /**
     * Reads keys "day1" to "day30" of the first "socrecords" element and returns one SOCData per
     * reading, so the list can hold more than 30 entries. A missing key or array stops parsing,
     * and the readings gathered so far are returned. A non-integer reading throws
     * NumberFormatException.
     */
    public ArrayList<SOCData> parseSocRecords(JSONObject jsonObject, String month) {
        ArrayList<SOCData> socDataArrayList = new ArrayList<>();

        try {
            // day runs in step with i, so each reading is tagged with its 0-based day index, which
            // showSocChart uses as x.
            int day = -1;
            JSONArray jsonArray = jsonObject.getJSONArray("socrecords");
            for (int i = 0; i < 30; i++) {
                day++;
                // Only the first element of socrecords is read, on every pass.
                JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                String jsonObject2 = jsonObject1.getString("day" + (i + 1));
                // The text "[]" marks a day with no readings, recorded as -4 so it falls outside
                // the chart's y range.
                if (!jsonObject2.equalsIgnoreCase("[]")) {
                    // With the outer brackets removed, a remaining comma means several readings
                    // and none means one.
                    jsonObject2 = jsonObject2.substring(1, jsonObject2.length() - 1);
                    String arr[] = jsonObject1.getString("day" + (i + 1)).split(",");
                    // One reading: a value such as [{a:55}] is stripped to {a:55}, then to a:55,
                    // and the part after the colon, 55, is parsed.
                    if (!jsonObject2.contains(",")) {
                        jsonObject2 = jsonObject2.substring(1, jsonObject2.length() - 1);
                        String dates[] = jsonObject2.split(":");
                        socDataArrayList.add(new SOCData(String.valueOf(day), Integer.parseInt(dates[1].substring(0, dates[1].length()))));
                    } else {
                        // Several readings: arr comes from the unstripped text, so [{a:10},{b:20}]
                        // splits into "[{a:10}" and "{b:20}]". The first piece drops two leading
                        // characters and one trailing, the last one leading and two trailing, and
                        // the middle ones one at each end, leaving a:10 and b:20.
                        for (int j = 0; j < arr.length; j++) {
                            String dates[];
                            if (j == 0) {
                                dates = arr[j].substring(2, arr[j].length() - 1).split(":");
                            } else if (j == arr.length - 1) {
                                dates = arr[j].substring(1, arr[j].length() - 2).split(":");
                            } else {
                                dates = arr[j].substring(1, arr[j].length() - 1).split(":");
                            }
                            socDataArrayList.add(new SOCData(String.valueOf(day), Integer.parseInt(dates[1].substring(0, dates[1].length()))));
                        }
                    }
                } else {
                    // day without records
                    socDataArrayList.add(new SOCData(String.valueOf(day), -4));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return socDataArrayList;
    }

    /**
     * Maps an English month name, in any letter case, to its localized string resource; an
     * unrecognised name gives empty text, leaving only the day in the label.
     */
    public String getLocalizedMonthName(String month) {
        if (month.equalsIgnoreCase("january")) {
            return mBaseActivity.getResources().getString(R.string.month_jan);
        } else if (month.equalsIgnoreCase("february")) {
            return mBaseActivity.getResources().getString(R.string.month_feb);
        } else if (month.equalsIgnoreCase("march")) {
            return mBaseActivity.getResources().getString(R.string.month_march);
        } else if (month.equalsIgnoreCase("april")) {
            return mBaseActivity.getResources().getString(R.string.month_april);
        } else if (month.equalsIgnoreCase("may")) {
            return mBaseActivity.getResources().getString(R.string.month_may);
        } else if (month.equalsIgnoreCase("june")) {
            return mBaseActivity.getResources().getString(R.string.month_jun);
        } else if (month.equalsIgnoreCase("july")) {
            return mBaseActivity.getResources().getString(R.string.month_jul);
        } else if (month.equalsIgnoreCase("august")) {
            return mBaseActivity.getResources().getString(R.string.month_aug);
        } else if (month.equalsIgnoreCase("september")) {
            return mBaseActivity.getResources().getString(R.string.month_sep);
        } else if (month.equalsIgnoreCase("october")) {
            return mBaseActivity.getResources().getString(R.string.month_oct);
        } else if (month.equalsIgnoreCase("november")) {
            return mBaseActivity.getResources().getString(R.string.month_nov);
        } else if (month.equalsIgnoreCase("december")) {
            return mBaseActivity.getResources().getString(R.string.month_dec);
        } else {
            return "";
        }
    }

}
