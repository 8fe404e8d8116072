/*
 * Binds a list of curfew alert responses to list rows: each row shows the first schedule's name,
 * an on-device toggle, a start–end time span and seven weekday labels colored from the schedule's
 * recurrence rules. The start time comes from parsing the schedule's timestamp into a 12-hour
 * clock string. The end time comes from adding the parsed ISO-style duration to that string.
 * Switch taps and row taps are forwarded with the row position to the fragment given at
 * construction, which must be a CurfewAlertFragment. Rows are recycled through a ViewHolder kept
 * in the view's plain tag.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.Objects.CurfewAlertsResponse;
import com.ralrovex.android.nissan_NCI.Objects.Rrules;
import com.ralrovex.android.nissan_NCI.Objects.Schedules;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.CurfewAlertFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CurfewAlertAdapter extends BaseAdapter implements ListAdapter
{

    /**
     * Backing list; when null the adapter reports no rows, no items and id 0.
     */
    private List<CurfewAlertsResponse> mData;
    private final Activity activity;
    /**
     * Receives switch and row clicks; getFragment hands it back and each listener casts it to
     * CurfewAlertFragment.
     */
    private Fragment mFragment;
    private int mPosition;

    public CurfewAlertAdapter(Activity activity, List<CurfewAlertsResponse> list , Fragment fragment) {

        mData=list;
        this.activity = activity;
        mFragment=fragment;
    }

    @Override
    public int getCount() {
        if(mData == null)
        {
            return 0;
        }
        return mData.size();
    }

    @Override
    public CurfewAlertsResponse getItem(int position) {

        if(mData == null)
        {
            return null;
        }

        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {

        if(mData == null)
        {
            return 0;
        }

        // The id is the position itself, so it changes whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;

        // Only a fresh row is inflated, has its children looked up and bolded, and gets a holder;
        // a recycled row reuses the holder from its tag.
        if(view == null)
        {
            view = activity.getLayoutInflater().
                    inflate(R.layout.curfew_alert_item_row_new,null);
            final ViewHolder viewHolder = new ViewHolder();

            viewHolder.alertName = (TextView) view.findViewById(R.id.tv_alert_name);
            viewHolder.notifySwitch=(SwitchCompat)view.findViewById(R.id.notifySwitch);
            viewHolder.startEndTime=(TextView)view.findViewById(R.id.tv_start_end_time);
            viewHolder.alertName.setTypeface(viewHolder.alertName.getTypeface(),Typeface.BOLD);
            viewHolder.sunday=(TextView)view.findViewById(R.id.tvSunday);
            viewHolder.monday=(TextView)view.findViewById(R.id.tvMonday);
            viewHolder.tuesday=(TextView)view.findViewById(R.id.tvTuesday);
            viewHolder.wednesday=(TextView)view.findViewById(R.id.tvWednesday);
            viewHolder.thursday=(TextView)view.findViewById(R.id.tvThursday);
            viewHolder.friday=(TextView)view.findViewById(R.id.tvFriday);
            viewHolder.saturday=(TextView)view.findViewById(R.id.tvSaturday);
            viewHolder.sunday.setTypeface(viewHolder.sunday.getTypeface(),Typeface.BOLD);
            viewHolder.monday.setTypeface(viewHolder.monday.getTypeface(),Typeface.BOLD);
            viewHolder.tuesday.setTypeface(viewHolder.tuesday.getTypeface(),Typeface.BOLD);
            viewHolder.wednesday.setTypeface(viewHolder.wednesday.getTypeface(),Typeface.BOLD);
            viewHolder.thursday.setTypeface(viewHolder.thursday.getTypeface(),Typeface.BOLD);
            viewHolder.friday.setTypeface(viewHolder.friday.getTypeface(),Typeface.BOLD);
            viewHolder.saturday.setTypeface(viewHolder.saturday.getTypeface(),Typeface.BOLD);
            viewHolder.startEndTime.setTypeface(viewHolder.startEndTime.getTypeface(),Typeface.BOLD);
            view.setTag(viewHolder);
        }
        holder = (ViewHolder) view.getTag();

        // getView is only reached for positions below getCount, so mData is non-null here.
        final CurfewAlertsResponse mObject = (CurfewAlertsResponse) mData.get(position);
        // A row with no schedules keeps whatever name its recycled view showed last.
        if(mObject.getSchedules().size() > 0) {
            holder.alertName.setText(mObject.getSchedules().get(0).getName());
        }

        if(mObject.isOnDeviceStatus()==true)
        {
            holder.notifySwitch.setChecked(true);

        }
        else {
            holder.notifySwitch.setChecked(false);

        }

        // The position tag is refreshed on every bind, so the listener reports the row this
        // recycled view currently shows.
        holder.notifySwitch.setTag(position);
        holder.notifySwitch.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                int position = (Integer)view.getTag();
                // CompoundButton toggles before calling the click listener, so this is the state
                // the user just chose.
                boolean isRemindMeChecked = holder.notifySwitch.isChecked();

                ((CurfewAlertFragment)getFragment(CurfewAlertAdapter.this)).onSwitchHandled(isRemindMeChecked,position);
            }
        });


        // Stored under a separate key so it doesn't overwrite the ViewHolder in the plain tag; the
        // layout id serves only as a unique resource-id key.
        view.setTag(R.layout.curfew_alert_item_row_new, position);

        // Setting an setOnClickListener on View
        view.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                int pos = (int) view.getTag(R.layout.curfew_alert_item_row_new);

                ((CurfewAlertFragment)getFragment(CurfewAlertAdapter.this)).onItemSelected(pos);

            }
        });

        // Without a schedule there is no duration or start time, so the time text is cleared and
        // the day labels keep their previous colors.
        if(mObject.getSchedules().size() == 0)
        {
            holder.startEndTime.setText("");
            return view;
        }

        int hours=0,minutes = 0,days=0;
        String days_time;
        String duration = mObject.getSchedules().get(0).getDuration();
        int index = 0;
        int index2 = 0;
        String h = "";
        String m = "";
        String d = "";
        String start_date = mObject.getSchedules().get(0).getStartDateTime();


        // Strips the leading period marker. Example: "P1DT2H30M" becomes "1DT2H30M"; the D step
        // takes days=1 and leaves "T2H30M"; the T step leaves "2H30M"; hours=2 from before H;
        // minutes=30 from between H and M.
        if(duration.contains("P"))
        {
            duration = duration.substring(1,duration.length());

        }

        if(duration.contains("D"))
        {
            index = duration.indexOf('D');
            d = duration.substring(0,index);
            days = Integer.parseInt(d);
            // continue with the time part after the day count
            duration = duration.substring(index+1);
        }

        // Drops the first character, which at this point is expected to be the T separator, e.g.
        // "PT45M" becomes "T45M", then "45M".
        if(duration.contains("T"))
        {
            duration = duration.substring(1,duration.length());
        }

        if(duration.contains("H"))
        {
            index = duration.indexOf('H');
            h = duration.substring(0,index);
            hours = Integer.parseInt(h);
        }

        // When hours are present, the minutes lie between the H position, still held in index, and
        // M; otherwise they start at 0.
        if(duration.contains("M"))
        {
            index2 = duration.indexOf('M');
            if(duration.contains("H"))
            {
                m = duration.substring(index+1,index2);
            }
            else
            {
                m = duration.substring(0,index2);
            }

            minutes = Integer.parseInt(m);
        }


        // Any exception from either conversion blanks the time span instead of failing the whole
        // row.
        try {
            String start_time = convertDateToHoursMins(start_date);
            days_time = start_time.concat(" - ").concat(getEndByDurationTime(days, hours, minutes, start_time));
        }catch (Exception e)
        {
            e.printStackTrace();
            days_time="";
        }

        holder.startEndTime.setText(days_time);

        // gray holds the dark_blue color; it marks the days listed in a weekly rule, and every day
        // for any other frequency.
        int gray = activity.getResources().getColor(R.color.dark_blue);
        int black = activity.getResources().getColor(R.color.black);


            List<Rrules> rrules = mObject.getSchedules().get(0).getRrules();

        if(rrules != null && rrules.size() > 0)
        {
            // Each rule first resets all seven labels, so with several rules only the last rule's
            // colors remain.
            for(Rrules rule : rrules)
            {
                if(rule.getFreq().equalsIgnoreCase("WEEKLY"))
                {
                    holder.sunday.setTextColor(black);
                    holder.monday.setTextColor(black);
                    holder.tuesday.setTextColor(black);
                    holder.wednesday.setTextColor(black);
                    holder.thursday.setTextColor(black);
                    holder.friday.setTextColor(black);
                    holder.saturday.setTextColor(black);
                }
                else
                {
                    holder.sunday.setTextColor(gray);
                    holder.monday.setTextColor(gray);
                    holder.tuesday.setTextColor(gray);
                    holder.wednesday.setTextColor(gray);
                    holder.thursday.setTextColor(gray);
                    holder.friday.setTextColor(gray);
                    holder.saturday.setTextColor(gray);
                }
                // byday entries are two-letter weekday codes; a code matching no case is ignored.
                List<String> list = rule.getByday();


                for(int i=0 ;i< list.size(); i++)
                {
                    // A null entry throws inside the string switch and is caught here, so the
                    // remaining days are still processed.
                    try {
                        String day = list.get(i);

                        switch (day) {
                            case "SU":
                                holder.sunday.setTextColor(gray);
                                break;

                            case "MO":
                                holder.monday.setTextColor(gray);
                                break;

                            case "TU":
                                holder.tuesday.setTextColor(gray);
                                break;

                            case "WE":
                                holder.wednesday.setTextColor(gray);
                                break;

                            case "TH":
                                holder.thursday.setTextColor(gray);
                                break;

                            case "FR":
                                holder.friday.setTextColor(gray);
                                break;

                            case "SA":
                                holder.saturday.setTextColor(gray);
                                break;

                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }

        return view;

    }
    /**
     * Static accessor the click listeners use to reach the fragment of the adapter that created
     * them.
     */
    public static Fragment getFragment(CurfewAlertAdapter adapter)
    {
        return adapter.mFragment;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; only getView creates one.
     */
    public class ViewHolder
    {
        public TextView alertName, startEndTime,sunday,monday,tuesday,wednesday,thursday,friday,saturday;
        public SwitchCompat  notifySwitch;

        private ViewHolder() {}
    }

    /**
     * Parses a timestamp with milliseconds and an ISO offset (pattern formatFrom), where the
     * offset in the string fixes the instant, and returns its clock time as "hh:mm a" in the
     * device's default time zone.
     */
    private String convertDateToHoursMins(String dateString) throws ParseException {

        String formatFrom = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
        String formatTo = "hh:mm a";
        DateFormat formatter = new SimpleDateFormat(formatFrom);
        formatter.setTimeZone(TimeZone.getTimeZone("IST"));
        Date date = formatter.parse(dateString);
        DateFormat time = new SimpleDateFormat(formatTo);
        return time.format(date);
    }
    /**
     * Adds a duration to an "hh:mm a" start and returns the end in the same format. Example: start
     * "10:00 PM" with 1 day, 2 hours, 30 minutes gives 1440+120+30 = 1590 minutes; the full day
     * only moves the date, which the format drops, so the result is "12:30 AM".
     */
    public String getEndByDurationTime(int days, int hours, int minutes, String skeduleStartDateTime)
    {
        // Despite its name, totalHours below holds the whole duration in minutes.
        int totalMins = 1 * days * 24 *60  ;
        int totalHours = totalMins + (1 * hours * 60) + minutes ;

        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        Date d = null;

        try {
            // The parsed value has no date part, so only its clock time carries into the result.
            d = df.parse(skeduleStartDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.MINUTE, totalHours);

        skeduleStartDateTime = df.format(cal.getTime());

        return skeduleStartDateTime;

    }



    /**
     * Callback shape with the same two methods the click listeners call on CurfewAlertFragment.
     */
    public interface curfewAlertClickHandler{
         void onSwitchHandled(boolean IsReminderSet, int clickedPosition);
         void onItemSelected(int clickedPosition);

    }
}
