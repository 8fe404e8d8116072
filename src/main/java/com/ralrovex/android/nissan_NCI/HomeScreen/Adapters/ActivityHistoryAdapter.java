/*
 * Binds a list of RemoteHistory records to ListView rows, each showing a status, an activity name
 * and icon, and a date and time. getCount, getItem and getItemId read the shared list. getView
 * inflates or reuses a row, caches its children in a ViewHolder, then maps the record's status
 * string and service type to text and images. The record's timestamp is read as GMT and shown as
 * the today or yesterday label or a weekday date. Its time uses a 12- or 24-hour clock, picked
 * from the stored language preference.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.Objects.RemoteHistory;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class ActivityHistoryAdapter extends BaseAdapter {
	/**
	 * Rows are read straight from this list as given; a null list makes getCount return zero, so
	 * no rows are requested.
	 */
	private ArrayList<RemoteHistory> mActivityHistoryList;	
	private Context mContext;
	/**
	 * Static, so every instance shares it; getView fetches it again from the context on each call.
	 */
	private static SecurePreferences preferences;

	public ActivityHistoryAdapter(Context context, ArrayList<RemoteHistory> list,Fragment fragment) {
		this.mContext = context;	
		this.mActivityHistoryList = list;	
	}	

	@Override
	public int getCount() {
		if (mActivityHistoryList != null)
			return mActivityHistoryList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int pos) {
		return mActivityHistoryList.get(pos);
	}

	@Override
	public long getItemId(int pos) {		
		// Returns the index of the first element equal to the one at pos, so equal records share
		// an id.
		return mActivityHistoryList.indexOf(mActivityHistoryList.get(pos));
	}

	@Override
	public int getItemViewType(int pos) {
		// Every position is ignored by the recycler, so a row is never handed back to another
		// position.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.activityhistory_row, null);

			holder = new ViewHolder();

			holder.activityHistoryText = (TextView) view.findViewById(R.id.activity_history);
			holder.statusText = (TextView) view.findViewById(R.id.status);
			holder.timeText = (TextView) view.findViewById(R.id.time);
			holder.dateText = (TextView) view.findViewById(R.id.date);
			holder.statusImage = (ImageView) view.findViewById(R.id.status_img_history);
			holder.statusSymbol = (ImageView)view.findViewById(R.id.statussymbol);

			view.setTag(holder);			

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null entry gets no binding, and its row is returned as inflated or reused.
		if (mActivityHistoryList.get(pos) != null) {
			// Status is matched ignoring case. Failed shows the failed symbol; INITIATED, SENT,
			// pending and scheduled hide the symbol and set their own text; any other value,
			// including an empty one, shows the complete text and symbol.
			RemoteHistory history = mActivityHistoryList.get(pos);

			//setting status text & symbol of status 
			if (history.getStatus().equalsIgnoreCase("Failed")) {
				holder.statusSymbol.setVisibility(View.VISIBLE);
				holder.statusSymbol.setBackgroundResource(R.drawable.failed_copy_2);
				holder.statusText.setText(mContext.getString(R.string.failed_text));
			} else if (history.getStatus().equalsIgnoreCase("INITIATED")||history.getStatus().equalsIgnoreCase("SENT")) {
				holder.statusSymbol.setVisibility(View.INVISIBLE);
				holder.statusText.setText(mContext.getString(R.string.initiated_text));
			} else if(history.getStatus().equalsIgnoreCase("pending")){
				holder.statusSymbol.setVisibility(View.INVISIBLE);
				holder.statusText.setText(mContext.getString(R.string.pending_text));
			}
			else if(history.getStatus().equalsIgnoreCase("scheduled")){
				holder.statusSymbol.setVisibility(View.INVISIBLE);
				holder.statusText.setText(mContext.getString(R.string.scheduled_text));
			}
			else {
				holder.statusSymbol.setVisibility(View.VISIBLE);
				holder.statusSymbol.setBackgroundResource(R.drawable.complete_copy_5);
				holder.statusText.setText(mContext.getString(R.string.complete_text));
			}

			//setting activity name & image
			if(history.getServiceType().equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH")) {
				// For this service type the command is compared with localized strings, so it must
				// match light_only or horn_light in the current language; otherwise the image and
				// name are left unset.
				if(history.getCommand().equalsIgnoreCase(mContext.getString(R.string.light_only))) {
					holder.statusImage.setImageResource(R.drawable.lights_grey);
					holder.activityHistoryText.setText(mContext.getString(R.string.vehiclecontrol_Lights));
				}
				else if(history.getCommand().equalsIgnoreCase(mContext.getString(R.string.horn_light))) {
					holder.statusImage.setImageResource(R.drawable.horn_lights_grey);
					holder.activityHistoryText.setText(mContext.getString(R.string.hornlights));
				} 
			} else if(history.getServiceType().equalsIgnoreCase("FLASHING_HONKING")){
				// FLASHING_HONKING and FLASHING reuse the horn-and-lights and lights visuals of
				// the combined type; a service type matching none of these branches leaves the
				// image and name unset.
				holder.statusImage.setImageResource(R.drawable.horn_lights_grey);
				holder.activityHistoryText.setText(mContext.getString(R.string.hornlights));
			}else if(history.getServiceType().equalsIgnoreCase("FLASHING")){
				holder.statusImage.setImageResource(R.drawable.lights_grey);
				holder.activityHistoryText.setText(mContext.getString(R.string.vehiclecontrol_Lights));
			}else if(history.getServiceType().equalsIgnoreCase("REMOTE_DOOR_LOCK")){
				holder.statusImage.setImageResource(R.drawable.lock_grey);
				holder.activityHistoryText.setText(mContext.getString(R.string.doorlock_wid_));
			}else if(history.getServiceType().equalsIgnoreCase("REMOTE_DOOR_UNLOCK")){
				holder.statusImage.setImageResource(R.drawable.unlock_grey);
				holder.activityHistoryText.setText(mContext.getString(R.string.doorunlock_wid_));
			}





			//setting date and time of activities
			String statusChangeDateTime = history.getStatusChangeDateTime();

			// Timestamps are parsed as GMT, while dateFormat and timeFormat use the device's
			// default zone, so the shown date and time are in local time.
			SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			preferences = SecurePreferences.getInstance(mContext);
			String language = preferences.getString(Utils.LANGUAGE);
			// This pattern has no year, so the comparisons below match only on weekday, month and
			// day text.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd");

			SimpleDateFormat timeFormat = null;
			// English gives a 12-hour clock with an AM/PM marker, French a 24-hour clock with an h
			// separator.
			if (language.equalsIgnoreCase("English")) {
				timeFormat = new SimpleDateFormat("hh:mm a");
			} else if (language.equalsIgnoreCase("French")) {
				timeFormat = new SimpleDateFormat("HH 'h' mm");
			}

			Date currentDate = new Date();
			String smTodayDate = dateFormat.format(currentDate); //get todays date as format "EEEE, MMM dd"

			try {
				// A null timestamp becomes an empty string, which fails to parse and jumps to the
				// catch, leaving the date and time views unset for this row.
				Date tempDate = dateTimeFormat.parse(statusChangeDateTime == null ? "" : statusChangeDateTime);
				String dateString = dateFormat.format(tempDate);
				String timeString = timeFormat.format(tempDate);

				int iCurrentDayofYear;
				String smYesterdayDate_new;
				int iCurrentDayofMonth;


				GregorianCalendar gcalrYesterday = new GregorianCalendar();
				gcalrYesterday.setTime(currentDate);   // convert currentDate to 'gregorian' calendar object

				iCurrentDayofYear = gcalrYesterday.get(Calendar.DAY_OF_YEAR);   //get current day of year
				// roll changes only the day field and does not carry into the year. On day 1 it
				// wraps to the same year's last day (365 or 366), which is greater than 1, so the
				// year is rolled back as well, giving the last day of the previous year.
				gcalrYesterday.roll(Calendar.DAY_OF_YEAR, -1);    //subtract one day from current day of year
				if (gcalrYesterday.get(Calendar.DAY_OF_YEAR) > iCurrentDayofYear)
					gcalrYesterday.roll(Calendar.YEAR, -1);

				iCurrentDayofMonth = gcalrYesterday.get(Calendar.DATE);   //get yesterday's day of month

				smYesterdayDate_new = dateFormat.format(gcalrYesterday.getTime());  //convert back to string date

				// The record's date text is compared first with today's and then with yesterday's;
				// any other date is shown in the full weekday, month and day form.
				if (dateString.compareTo(smTodayDate) == 0) {
					holder.dateText.setText(mContext.getString(R.string.today_text));
				} else if (dateString.compareTo(smYesterdayDate_new) == 0) {
					holder.dateText.setText(mContext.getString(R.string.yesterday_text));
				} else {
					holder.dateText.setText(dateString);
				}
				holder.timeText.setText(timeString);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Holds the row's child views, found once when the row is inflated and stored as its tag, so
	 * later binds skip the lookups.
	 */
	public class ViewHolder {
		public TextView activityHistoryText;
		public TextView statusText;
		public TextView timeText;
		public TextView dateText;	
		public ImageView statusImage;
		public ImageView statusSymbol;
	}

	/**
	 * Maps three service types, ignoring case, to fixed English labels; any other type returns an
	 * empty string.
	 */
	private String checkServiceType(String ServiceType){
		String activity = "";
		if(ServiceType.equalsIgnoreCase("REMOTE_HORNBLOW_LIGHTFLASH"))
			activity = "Horn & Lights";
		else if(ServiceType.equalsIgnoreCase("REMOTE_DOOR_LOCK"))
			activity = "Door Lock";
		else if(ServiceType.equalsIgnoreCase("REMOTE_DOOR_UNLOCK"))
			activity = "Door Unlock";
		return activity;
	}

}
