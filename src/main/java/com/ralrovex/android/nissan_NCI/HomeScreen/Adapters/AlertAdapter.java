/*
 * Shows a list of AlertType entries as single-text rows, each displaying the entry's alert name.
 * getView inflates a row once, keeps its TextView in a ViewHolder stored as the row's tag, and
 * resets the text on reuse.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.AlertType;

import java.util.ArrayList;

public class AlertAdapter extends BaseAdapter {
	private ArrayList<AlertType> alertList;	
	private Context mContext;

	public AlertAdapter(Context context, ArrayList<AlertType> list) {
		this.mContext = context;	
		this.alertList = list;
	}


	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, because it is read here without a
		// check.
		return alertList.size();
	}

	@Override
	public Object getItem(int pos) {
		return alertList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is the index of the first equal entry, so equal entries share an id.
		return alertList.indexOf(alertList.get(pos));
	}



	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.alert_item_row, null);
			holder = new ViewHolder();
			holder.alertTypeText = (TextView) view.findViewById(R.id.alert_type);	
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		AlertType alertType = alertList.get(pos);
		holder.alertTypeText.setText(alertType.getAlertName());
		return view;
	}

	public class ViewHolder {
		public TextView alertTypeText;	

	}

}
