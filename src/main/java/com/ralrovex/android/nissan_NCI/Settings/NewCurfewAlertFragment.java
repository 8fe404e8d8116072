/*
 * Runs a form that creates a weekly curfew alert. The user enters a name, picks start and end
 * times in two time dialogs, chooses days or all days, and sets a status switch and an in-vehicle
 * warning switch. onCreateView wires the views, listeners and dialogs, and the time listeners fill
 * startTime, endTime and startTimeText. The save button in the activity toolbar runs onClick,
 * which checks those values in a fixed order and then builds a JSON request. Outside demo mode,
 * CreateCurfewAlertTask sends the request through a SettingsManager, and its result leads to a
 * success alert, the login screen, the home screen or an error dialog.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DemoProgressDialog;
import com.ralrovex.android.nissan_NCI.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCurfewAlertFragment extends Fragment implements View.OnClickListener {

    /**
     * The seven day boxes, in Sunday-to-Saturday order, filled once in onCreateView; the
     * all-unselected and all-selected checks read this list.
     */
    private ArrayList<AppCompatCheckBox> mCheckBoxList;
    /**
     * Start time as shown to the user, in formatTime's "h:mm AM" form; getCurrentDateTime parses
     * it back, so it must keep that shape.
     */
    public String startTimeText;
    /**
     * Set by the start picker from the formatted text, so it carries only a time of day on the
     * epoch date; calculateDuration and the done-button check read it.
     */
    public Date startTime;
    /**
     * Set by the end picker from "H:m" text, also on the epoch date, even when no start time has
     * been chosen yet.
     */
    public Date endTime;
    public String accountId;
    public String userVin;
    /**
     * Day codes for the request's rrule; prepareNewCurfewAlertJSON replaces it with a fresh array
     * on each call.
     */
    public JSONArray byDays;
    public SecurePreferences securePreferences;
    private TextView mDoneButton;
    private TextView mTitle;
    private EditText mAlertName;
    /**
     * Names of existing alerts from the "alertNameList" argument; null when the fragment has no
     * arguments or the key is absent.
     */
    private ArrayList<String> mAlertNameList;
    /**
     * Alert name captured by isUniqueName and written into the request's "name".
     */
    private String name;
    private TextView mStartTimeTextView;
    private TextView mEndTimeTextView;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    private SimpleDateFormat dateFormatter;
    private BaseActivity mSettingsActivity;
    private SettingsManager mSettingsManager;
    private AppCompatCheckBox appCompatCheckBoxSun;
    private AppCompatCheckBox appCompatCheckBoxMon;
    private AppCompatCheckBox appCompatCheckBoxTue;
    private AppCompatCheckBox appCompatCheckBoxWed;
    private AppCompatCheckBox appCompatCheckBoxThu;
    private AppCompatCheckBox appCompatCheckBoxFri;
    private AppCompatCheckBox appCompatCheckBoxSat;
    private SwitchCompat mStatusSwitch;
    private SwitchCompat mInVehicleSwitch;
    private SwitchCompat mAllDaySwitch;
    private LinearLayout mWeekLayout;
    private Toolbar mToolbar;
    private Bundle bundle;

    /**
     * Static bridge so the anonymous picker listeners can reach the private formatter; the other
     * static getters below play the same role for fields and checks.
     */
    public static String formatFragmentTime(NewCurfewAlertFragment newCurfewAlertFragment, int hourOfDay, int minute) {
        return newCurfewAlertFragment.formatTime(hourOfDay, minute);
    }

    /**
     * Returns the start-to-end span as an ISO-8601 duration "PT<h>H<m>M". Both dates sit on the
     * same day, so an end later than the start gives a negative diff, and the branch below turns
     * it into 24h plus end minus start. Example: start 9:00 AM, end 5:00 PM gives diff -8h, then
     * 15h + 17h = 32h, and after the whole day is stripped the result is "PT8H0M".
     */
    private String calculateDuration() throws ParseException {
        DateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        long diff = (startTime.getTime() - endTime.getTime());
        if (diff < 0) {
            // With lenient parsing, "24:00" rolls over to midnight of the next day, so today24
            // minus today0 is exactly 24 hours.
            Date today24 = simpleDateFormat.parse("24:00");
            Date today0 = simpleDateFormat.parse("00:00");
            // Time until 24:00 plus time after 00:00
            diff = today24.getTime() - startTime.getTime() + (endTime.getTime() - today0.getTime());
        }
        // Whole days are removed and then dropped from the output; a 32-hour diff leaves 8 hours,
        // and only hours and minutes appear in the result.
        int days = (int) (diff / (1000 * 60 * 60 * 24));
        diff = diff - days * (1000 * 60 * 60 * 24);
        int hours = (int) (diff / (1000 * 60 * 60));
        diff = (diff - (hours * 1000 * 60 * 60));
        int minutes = (int) (diff / (1000 * 60));
        return "PT" + hours + "H" + minutes + "M";
    }

    public static TextView getStartTimeTextView(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.mStartTimeTextView;
    }

    public static BaseActivity getSettingsActivity(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.mSettingsActivity;
    }

    public static TextView getEndTimeTextView(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.mEndTimeTextView;
    }

    /**
     * Turns a 24-hour picker value into 12-hour text with the minutes zero-padded. Hour 13 gives
     * "1:… PM", hour 0 gives "12:… AM", hour 12 stays "12:… PM" and hours 1 to 11 get "AM". For
     * example, (0, 5) gives "12:05 AM".
     */
    private String formatTime(int hourOfDay, int minute) {
        String dayNight = "PM";
        if (hourOfDay > 12) {
            hourOfDay -= 12;
        } else if (hourOfDay == 0) {
            hourOfDay += 12;
            dayNight = "AM";
        } else if (hourOfDay == 12) {
            dayNight = "PM";
        } else {
            dayNight = "AM";
        }
        String min = "";
        if (minute < 10)
            min = "0" + minute;
        else
            min = String.valueOf(minute);

        return hourOfDay + ":" + min + " " + dayNight;
    }

    public static LinearLayout getWeekLayout(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.mWeekLayout;
    }

    /**
     * Builds "yyyy-MM-dd'T'HH:mm:ss" from today's local date and the chosen start time. The date
     * and time parts are both formatted in GMT.
     */
    private String getCurrentDateTime() throws ParseException {
        // Formats today's date with the default zone and appends it to the start text, e.g. "9:05
        // PM" followed directly by the date, to match the combined pattern below.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = date.format(Calendar.getInstance().getTime());
        SimpleDateFormat date2 = new SimpleDateFormat("hh:mm ayyyy-MM-dd");
        Date date1 = date2.parse(startTimeText + currentDate);
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Only the output is rendered in GMT, so the local start time is shifted by the device's
        // zone offset in the request.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(date1);
    }

    public static boolean areDaysSelected(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.isDaysSelected();
    }

    public static Bundle getBundle(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.bundle;
    }

    /**
     * Counts the unchecked boxes and returns true only when all seven are unchecked. The value 7
     * matches the number of boxes added in onCreateView.
     */
    private boolean isAllDaysUnSelected() {
        boolean isAllUnCheck = false;
        int count = 0;
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (!mCheckBoxList.get(i).isChecked()) {
                count++;
            }
        }
        if (count == 7) {
            isAllUnCheck = true;
        }
        return isAllUnCheck;
    }

    /**
     * Returns true only when every box in the list is checked, and false as soon as one is
     * unchecked. The all-day listener and the checkbox click case use it as an all-selected test.
     */
    private boolean isDaysSelected() {
        for (int i = 0; i < mCheckBoxList.size(); i++) {
            if (!mCheckBoxList.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the typed text in name as a side effect. An empty name or an exact, case-sensitive
     * match in mAlertNameList shows an alert and returns false.
     */
    private boolean isUniqueName() {
        name = mAlertName.getText().toString();
        if (name.length() == 0) {
            AppUtils.showCommonAlert(mSettingsActivity, getString(R.string.curfew_alert_name_validation));
            return false;
        }
        if (mAlertNameList != null && !mAlertNameList.isEmpty() && mAlertNameList.contains(name)) {
            AppUtils.showCommonAlert(mSettingsActivity, "Please enter a unique alert name");
            return false;
        }
        return true;
    }

    public static SettingsManager getSettingsManager(NewCurfewAlertFragment newCurfewAlertFragment) {
        return newCurfewAlertFragment.mSettingsManager;
    }

    /**
     * Builds the create-schedule request: one weekly rrule over the selected days, the duration,
     * the start date-time and the enable flag. The day codes are collected in the byDays field,
     * which is refilled on each call.
     */
    private JSONObject prepareNewCurfewAlertJSON() throws ParseException, JSONException {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(1, "SU");
        map.put(2, "MO");
        map.put(3, "TU");
        map.put(4, "WE");
        map.put(5, "TH");
        map.put(6, "FR");
        map.put(7, "SA");


        JSONObject requestJSON = new JSONObject();
        // A fresh array on each call keeps day codes from an earlier save attempt out of this
        // request.
        byDays = new JSONArray();

        if (mAllDaySwitch.isChecked()) {
            byDays.put("SU");
            byDays.put("MO");
            byDays.put("TU");
            byDays.put("WE");
            byDays.put("TH");
            byDays.put("FR");
            byDays.put("SA");
        } else {
            // The position of each child in the week layout picks the day code, so the children
            // must be AppCompatCheckBox views in Sunday-first order; child 0 maps to key 1, "SU".
            for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                AppCompatCheckBox ch = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
                if (ch.isChecked()) {
                    String Day = map.get(i + 1);
                    byDays.put(Day);
                }
            }
        }


        // Both helpers read the chosen times, which is why onClick checks startTime, endTime and
        // the end text before this method runs.
        String duration = calculateDuration();
        String currentTime = getCurrentDateTime();

        JSONObject RRulesObj = new JSONObject();
        RRulesObj.put("freq", "WEEKLY");
        RRulesObj.put("byday", byDays);

        JSONArray RRulesArry = new JSONArray();
        RRulesArry.put(RRulesObj);

        JSONObject scheduleObj = new JSONObject();
        scheduleObj.put("name", name);
        scheduleObj.put("duration", duration);
        scheduleObj.put("startDateTime", currentTime);
        scheduleObj.put("rrules", RRulesArry);
        scheduleObj.put("enable", mStatusSwitch.isChecked());

        // The request holds a single schedule, wrapped in an array, with one WEEKLY rrule.
        JSONArray scedulesArry = new JSONArray();
        scedulesArry.put(scheduleObj);

        requestJSON.put("pin", "1234");
        requestJSON.put("inVehicleWarning", mInVehicleSwitch.isChecked());
        requestJSON.put("schedules", scedulesArry);
        return requestJSON;
    }

    /**
     * Compares the displayed texts, not the startTime/endTime fields, so both views must hold
     * "hh:mm aa" parseable text. A parse failure counts as not before.
     */
    public boolean isEndBeforeStart() {
        boolean endBeforeStart = false;

        if (mStartTimeTextView.getText().toString() != null && mEndTimeTextView.getText().toString() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            Date endTime;
            try {
                endTime = sdf.parse(mEndTimeTextView.getText().toString());
                Date startTime = sdf.parse(mStartTimeTextView.getText().toString());

                // Both texts are parsed onto the same day, so an overnight range such as 9:00 PM
                // to 6:00 AM counts as end before start, and onClick rejects it.
                if (endTime.before(startTime)) {

                    endBeforeStart = true;
                    return endBeforeStart;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();

            }


        }
        return endBeforeStart;
    }

    /**
     * Checks whether the start time and end time are the same. If both are the same, it returns true.
     *
     * @return true if the start and end times are equal
     */
    public boolean isStartEqualToEnd() {
        boolean endBeforeStart = false;

        if (mStartTimeTextView.getText().toString() != null && mEndTimeTextView.getText().toString() != null) {
            // Trims both texts and ignores case, so "9:00 PM" and "9:00 pm " count as the same
            // time.
            if (mStartTimeTextView.getText().toString().toLowerCase().trim().equalsIgnoreCase(mEndTimeTextView.getText().toString().toLowerCase().trim())) {
                endBeforeStart = true;
                return endBeforeStart;
            }
        }
        return endBeforeStart;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SettingsActivity or a DashboardControlActivity; any other activity
        // fails the cast.
        mSettingsActivity = getActivity() instanceof SettingsActivity ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();
        Configuration config = context.getResources().getConfiguration();
        // Applies the activity's font-scale handling to the current configuration before the views
        // are created.
        mSettingsActivity.adjustFontScale(config);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // Checks run in order (name, start time, end time, days, order of times, equal
                // times), and each failure shows its own alert and stops the save.
                if (!isUniqueName()) {
                    return;
                }
                if (startTime == null) {
                    AppUtils.showCommonAlert(mSettingsActivity, getString(R.string.start_time_validation));
                    return;
                }
                // The text check also catches an end time picked before a start time: endTime is
                // set then, but the view text stays empty.
                if (endTime == null || mEndTimeTextView.getText().toString().trim().isEmpty()) {
                    AppUtils.showCommonAlert(mSettingsActivity, getString(R.string.end_time_validation));
                    return;
                }
                // All days switched on, or at least one box checked, is enough to continue.
                if (mAllDaySwitch.isChecked() || !isAllDaysUnSelected()) {
                    if (isEndBeforeStart()) {
                        AppUtils.showAPIError(mSettingsActivity, mSettingsActivity.getResources().getString(R.string.curfew_avoid_later_time));
                    } else if (isStartEqualToEnd()) {
                        AppUtils.showAPIError(mSettingsActivity, mSettingsActivity.getResources().getString(R.string.curfew_avoid_same_time));
                    } else {
                        // Demo mode only shows a progress dialog; no request is built or sent.
                        if (AppConstants.isDemoMode) {
                            DemoProgressDialog.getInstance();
                            DemoProgressDialog.showProgressForDemo(mSettingsActivity, getString(R.string.saving_changes));
                        } else {
                            try {
                                // If the request fails to build, the exception is printed and no
                                // task starts.
                                JSONObject requestJSON = prepareNewCurfewAlertJSON();
                                new CreateCurfewAlertTask(requestJSON).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    AppUtils.showCommonAlert(mSettingsActivity, getString(R.string.day_validation));
                }
                break;
            case R.id.startTime:
                mStartTimePickerDialog.show();
                break;
            case R.id.endTime:
                mEndTimePickerDialog.show();
                break;
            case R.id.status_switch:
                if (mStatusSwitch.isChecked())
                    mStatusSwitch.setChecked(false);
                else
                    mStatusSwitch.setChecked(true);
                break;

            case R.id.checkBox:
            case R.id.checkBox1:
            case R.id.checkBox2:
            case R.id.checkBox3:
            case R.id.checkBox4:
            case R.id.checkBox5:
            case R.id.checkBox6:
                // When all seven boxes are checked by hand, the all-day switch is turned on to
                // match; its listener then checks the boxes again, which changes nothing.
                if (appCompatCheckBoxSun.isChecked() && appCompatCheckBoxMon.isChecked() && appCompatCheckBoxTue.isChecked() && appCompatCheckBoxWed.isChecked() && appCompatCheckBoxThu.isChecked() && appCompatCheckBoxFri.isChecked() && appCompatCheckBoxSat.isChecked()) {
                    if (!mAllDaySwitch.isChecked())
                        mAllDaySwitch.setChecked(true);
                } else if (!isDaysSelected()) {
                    // Turning the switch off here fires its listener, but that listener clears
                    // boxes only when all are checked, so the user's partial selection stays as it
                    // is.
                    mAllDaySwitch.setChecked(false);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_curfew_alert_fragment, container, false);
        mSettingsActivity = getActivity() instanceof SettingsActivity ? (SettingsActivity) getActivity() : (DashboardControlActivity) getActivity();
        BaseActivity homeScreenActivity = (getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null);
        // Sets up the activity's app bar for this screen; the six flags are passed through as they
        // stand.
        mSettingsActivity.initAppBar(true, false, false, true, false, false);
        mSettingsActivity.setTitle(getString(R.string.curfew_alert_title));
        securePreferences = SecurePreferences.getInstance(getContext());
        userVin = securePreferences.getString(Utils.USER_VIN);
        accountId = securePreferences.getString(Utils.ACCOUNT_ID);
        mSettingsManager = new SettingsManager(mSettingsActivity);
        mCheckBoxList = new ArrayList<>();
        byDays = new JSONArray();

        BaseActivity activity = (BaseActivity) getActivity();
        // The done button belongs to the activity layout, not to this fragment's view, so it is
        // looked up on the activity and relabelled as save.
        mDoneButton = (TextView) activity.findViewById(R.id.done);
        mDoneButton.setText(activity.getResources().getString(R.string.save));
        mDoneButton.setOnClickListener(this);


        mAlertName = (EditText) view.findViewById(R.id.alertNameTitle);

        Typeface tyface = Typeface.createFromAsset(mSettingsActivity.getAssets(),"fonts/nissanproreg-webfont.ttf");
        mAlertName.setTypeface(tyface);
        mWeekLayout = (LinearLayout) view.findViewById(R.id.linearcheckbox);
        mStatusSwitch = (SwitchCompat) view.findViewById(R.id.status_switch);
        mInVehicleSwitch = (SwitchCompat) view.findViewById(R.id.in_vehicle_switch);
        mAllDaySwitch = (SwitchCompat) view.findViewById(R.id.all_day_switch);
        mInVehicleSwitch.setOnClickListener(this);
        dateFormatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        mStartTimeTextView = (TextView) view.findViewById(R.id.startTime);
        mStartTimeTextView.setOnClickListener(this);
        mEndTimeTextView = (TextView) view.findViewById(R.id.endTime);
        mEndTimeTextView.setOnClickListener(this);


        appCompatCheckBoxSun = (AppCompatCheckBox) view.findViewById(R.id.checkBox);
        appCompatCheckBoxMon = (AppCompatCheckBox) view.findViewById(R.id.checkBox1);
        appCompatCheckBoxTue = (AppCompatCheckBox) view.findViewById(R.id.checkBox2);
        appCompatCheckBoxWed = (AppCompatCheckBox) view.findViewById(R.id.checkBox3);
        appCompatCheckBoxThu = (AppCompatCheckBox) view.findViewById(R.id.checkBox4);
        appCompatCheckBoxFri = (AppCompatCheckBox) view.findViewById(R.id.checkBox5);
        appCompatCheckBoxSat = (AppCompatCheckBox) view.findViewById(R.id.checkBox6);


        mCheckBoxList.add(appCompatCheckBoxSun);
        mCheckBoxList.add(appCompatCheckBoxMon);
        mCheckBoxList.add(appCompatCheckBoxTue);
        mCheckBoxList.add(appCompatCheckBoxWed);
        mCheckBoxList.add(appCompatCheckBoxThu);
        mCheckBoxList.add(appCompatCheckBoxFri);
        mCheckBoxList.add(appCompatCheckBoxSat);

        appCompatCheckBoxSun.setOnClickListener(this);
        appCompatCheckBoxMon.setOnClickListener(this);
        appCompatCheckBoxTue.setOnClickListener(this);
        appCompatCheckBoxWed.setOnClickListener(this);
        appCompatCheckBoxThu.setOnClickListener(this);
        appCompatCheckBoxFri.setOnClickListener(this);
        appCompatCheckBoxSat.setOnClickListener(this);

        // Resets every day box to enabled and unchecked before any arguments are applied.
        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
            AppCompatCheckBox ch = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
            ch.setEnabled(true);
            ch.setChecked(false);
        }

        // Existing names and both time dialogs are set up only when arguments were passed.
        if (getArguments() != null) {
            Bundle extras = getArguments();
            mAlertNameList = extras.getStringArrayList("alertNameList");

            for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
                AppCompatCheckBox ch = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
                ch.setEnabled(false);
            }

            // Both dialogs open at the current hour and minute in 12-hour mode.
            Calendar mCurrentTime = Calendar.getInstance();

            mStartTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a");
                    String selectedTimeString = formatFragmentTime(NewCurfewAlertFragment.this, hourOfDay, minute);
                    startTimeText = selectedTimeString;


                    try {
                        // Parsing the formatted text gives a Date that holds only the time of day,
                        // so it can be compared with endTime.
                        startTime = simpleDateFormat.parse(selectedTimeString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    startTimeText = selectedTimeString;
                    getStartTimeTextView(NewCurfewAlertFragment.this).setText(selectedTimeString);
                }
            }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), false);

            mEndTimePickerDialog = new TimePickerDialog(mSettingsActivity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    String selectedTimeString = formatFragmentTime(NewCurfewAlertFragment.this, hourOfDay, minute);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                    try {
                        // Builds unpadded 24-hour text such as "17:5", which the "HH:mm" pattern
                        // reads as 17:05.
                        String temp = hourOfDay + ":" + minute;
                        endTime = sdf.parse(temp);
                        // The end time is kept even without a start time, but the text is shown
                        // only once a start exists; onClick relies on that empty text.
                        if (startTime == null)
                            AppUtils.showCommonAlert(getSettingsActivity(NewCurfewAlertFragment.this), "Please select a Start time first");
                        else
                            getEndTimeTextView(NewCurfewAlertFragment.this).setText(selectedTimeString);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, mCurrentTime.get(Calendar.HOUR_OF_DAY), mCurrentTime.get(Calendar.MINUTE), false);
        }
        // Enables every box again, so the boxes end up enabled whether or not the argument branch
        // disabled them.
        for (int i = 0; i < mWeekLayout.getChildCount(); i++) {
            AppCompatCheckBox ch = (AppCompatCheckBox) mWeekLayout.getChildAt(i);
            ch.setEnabled(true);
        }

        mAllDaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on checks all days. Switching off clears them only when all were
                // checked, so unchecking a single box (which turns the switch off) does not wipe
                // the other days.
                if (isChecked) {
                    for (int i = 0; i < getWeekLayout(NewCurfewAlertFragment.this).getChildCount(); i++) {
                        AppCompatCheckBox ch = (AppCompatCheckBox) getWeekLayout(NewCurfewAlertFragment.this).getChildAt(i);
                        ch.setChecked(true);
                    }
                } else if (areDaysSelected(NewCurfewAlertFragment.this)) {
                    for (int i = 0; i < getWeekLayout(NewCurfewAlertFragment.this).getChildCount(); i++) {
                        AppCompatCheckBox ch = (AppCompatCheckBox) getWeekLayout(NewCurfewAlertFragment.this).getChildAt(i);
                        ch.setEnabled(true);
                        ch.setChecked(false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the activity reference lets onPostExecute see, through its null check, that the
        // view is gone and skip all UI work.
        this.mSettingsActivity = null;
    }

    /**
     * Sends the prepared request off the main thread and handles the result on the main thread.
     * onPreExecute shows the progress dialog and onPostExecute dismisses it.
     */
    public class CreateCurfewAlertTask extends AsyncTask<Void, APIResponse, APIResponse> {

        public JSONObject requestJson;

        public CreateCurfewAlertTask(JSONObject json) {
            this.requestJson = json;
        }

        @Override
        public APIResponse doInBackground(Void... param) {

            APIResponse response;
            // No request is sent when a bundle is present
            if (getBundle(NewCurfewAlertFragment.this) != null) {
                response = null;
            } else {
                // accountId and userVin come from secure preferences read in onCreateView.
                response = getSettingsManager(NewCurfewAlertFragment.this).addNewCurfewAlertRequest(requestJson, accountId, userVin);
            }
            return response;
        }

        @Override
        public void onPostExecute(APIResponse response) {
            // Results that arrive after the view is destroyed or the fragment is detached are
            // ignored, so no dialog is shown on a dead activity.
            if (getSettingsActivity(NewCurfewAlertFragment.this) != null && isAdded()) {
                AppUtils.dismissProgressDialog();
                // On success, closing the confirmation alert runs the activity's back navigation,
                // which leaves this form.
                if (response != null && response.isSuccess()) {
                    AppUtils.showAlertWithListner(getSettingsActivity(NewCurfewAlertFragment.this),
                            getSettingsActivity(NewCurfewAlertFragment.this).getResources().getString(R.string.success),
                            getSettingsActivity(NewCurfewAlertFragment.this).getResources().getString(R.string.alert_update_message)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            getSettingsActivity(NewCurfewAlertFragment.this).onBackPressed();
                        }
                    });
                } else if (response != null && !response.isSuccess()) {
                    int errorCode = response.getErrorCode();
                    String errMessage = response.getErrorMessage();
                    // A network failure is recognised by comparing the error text with the network
                    // message resource, ignoring case.
                    if (errMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {
                        AppUtils.showNetworkAlert(getSettingsActivity(NewCurfewAlertFragment.this), errMessage);
                    } else {
                        // A 401 error with "ForceUpdate" shows the force-update dialog; any other
                        // 401 flags a fresh login, shows "Session Expired" and opens the login
                        // screen.
                        if (errorCode == 401) {
                            if (errMessage.equalsIgnoreCase("ForceUpdate")) {
                                AppUtils.ForceUpdateDialog(getSettingsActivity(NewCurfewAlertFragment.this), "Homescreen");
                            } else {
                                AppConstants.isFirstTimeLogin = true;
                                Toast.makeText(getSettingsActivity(NewCurfewAlertFragment.this), "Session Expired", Toast.LENGTH_SHORT).show();
                                getSettingsActivity(NewCurfewAlertFragment.this).navigateToLoginScreen();
                            }
                        } else if (errorCode == 2001) {
                            // Error 2001 hides the drawer, sets the application's SVL status flag
                            // and opens the home screen with the response value as text.
                            Utils.setShouldHideDrawerLayout(true);
                            ((TorneVioApplication) getSettingsActivity(NewCurfewAlertFragment.this).getApplicationContext()).setSvlStatus(true);
                            getSettingsActivity(NewCurfewAlertFragment.this).navigateToHomeScreen(response.getResponseValue().toString());
                        } else {
                            AppUtils.showAPIError(getSettingsActivity(NewCurfewAlertFragment.this), errMessage);
                        }
                    }
                }
            }
        }

        @Override
        public void onPreExecute() {
            AppUtils.displayAutoDismissProgressDialog(getSettingsActivity(NewCurfewAlertFragment.this));
        }
    }
}
