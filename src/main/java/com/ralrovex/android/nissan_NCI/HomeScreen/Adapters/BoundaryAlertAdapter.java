/*
 * Lists drive zones with a name, alert type, address and an on/off switch, and sends each switch
 * tap to the hosting fragment. getView reads the first schedule of each zone for the name and
 * clears rows whose name is null or PARKING. For other rows it sets the switch from the on-device
 * status and takes an address from the zone's circle, rectangle or polygon. The fragment passed to
 * the constructor must be a BoundaryAlertFragment, because the click handler casts it to call
 * onSwitchHandled with the new state and the tapped zone.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.Objects.Drivezone;
import com.ralrovex.android.nissan_NCI.Objects.Schedules;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Settings.BoundaryAlertFragment;

import java.util.List;

public class BoundaryAlertAdapter extends BaseAdapter {
	private List<Drivezone> driveZoneList;
	private Activity activity;
	private Fragment mFragment;
	private Context mContext;
	public BoundaryAlertAdapter(Activity activity, List<Drivezone> driveZoneList,Fragment fragment) {
		this.activity = activity;
		this.driveZoneList = driveZoneList;
		this.mFragment = fragment;
	}
	//SWITCH INTERFACE
	public interface switchHandler{
		/**
		 * Receives the switch's checked state after a tap, together with the zone of that row.
		 */
		public void onSwitchHandled(boolean isChecked,Drivezone drivezone);
	}
	@Override
	public int getCount() {
		return driveZoneList.size();
	}

	@Override
	public Object getItem(int pos) {
		return driveZoneList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return driveZoneList.indexOf(driveZoneList.get(pos));
	}



	@Override
	public int getItemViewType(int pos) {
		// Each position is reported as its own view type.
		return pos;
	}


	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		final ViewHolder holder;
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.boundary_alert_item, null);
			holder = new ViewHolder();
			holder.alertNameText = (TextView) view.findViewById(R.id.alertName);	
			holder.alertTypeText = (TextView) view.findViewById(R.id.alertType);	
			holder.alertAddressText = (TextView) view.findViewById(R.id.alertAddress);
			holder.alertSwitch = (Switch) view.findViewById(R.id.alert1switch);
			// Bold is applied once, when the row is inflated, keeping the current typeface family,
			// so reused rows keep it.
			holder.alertNameText.setTypeface(holder.alertNameText.getTypeface(), Typeface.BOLD);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Drivezone df = driveZoneList.get(pos);
		// Each zone must have at least one schedule; only the first is read, and it supplies the
		// row's name.
		Schedules schedules = (Schedules) driveZoneList.get(pos).getSchedules().get(0);
		df.getStatus();
		String smAlertName = schedules.getName();
		// Zones with a null name or named PARKING, in any case, are returned with the row cleared.
		if(smAlertName != null && !smAlertName.equalsIgnoreCase("PARKING")) {
			holder.alertNameText.setText(schedules.getName());
			holder.alertTypeText.setText(driveZoneList.get(pos).getAlertType());
			
			// The switch is set only for true or false, ignoring case; a null, empty or other
			// status leaves it as it was on the reused row.
			if(df.getOnDeviceStatus()!=null && !df.getOnDeviceStatus().equalsIgnoreCase("")){
				if(df.getOnDeviceStatus().equalsIgnoreCase("true"))
					holder.alertSwitch.setChecked(true);
				else if(df.getOnDeviceStatus().equalsIgnoreCase("false"))
					holder.alertSwitch.setChecked(false);
			}
			// A new listener is set on every bind, so it captures this row's position; it reads
			// the state after the tap has toggled the switch.
			holder.alertSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSwitchChecked = false;

					isSwitchChecked = holder.alertSwitch.isChecked();
					((BoundaryAlertFragment) mFragment).onSwitchHandled(isSwitchChecked, driveZoneList.get(pos));

				}
			});


			try{


				if(df.getCircle() != null) {
					// Whitespace is removed from the address text before checking it for null
					// pieces; if there are none, the address is shown with its spacing intact.
					if(!df.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+","").contains("null")){
						holder.alertAddressText.setText(df.getCircle().getCenter().getAddress().toString());
					}else if(!df.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+","").
							replaceAll("null,","").replaceAll(",null","").equalsIgnoreCase("null")){
						// Otherwise the null, and ,null pieces are removed, and the result is
						// shown without spaces: for example null, A B becomes null,AB and then AB.
						// If only null would remain, the text is cleared instead.
						holder.alertAddressText.setText(df.getCircle().getCenter().getAddress().toString().trim().replaceAll("\\s+","").
								replaceAll("null,","").replaceAll(",null",""));
					}else{
						holder.alertAddressText.setText("");
					}
				} else if(df.getRectangle() != null) {
					// For a rectangle the south-west corner's address is used, and the north-east
					// one only when south-west is null. These branches remove null pieces but do
					// not clear text that is only null.
					if(df.getRectangle().getSouthWest() != null){
						if(!df.getRectangle().getSouthWest().getAddress().toString().trim().replaceAll("\\s+","").contains("null")){
							holder.alertAddressText.setText(df.getRectangle().getSouthWest().getAddress().toString());
						}else {
							holder.alertAddressText.setText(df.getRectangle().getSouthWest().getAddress().toString().trim().replaceAll("\\s+","").
									replaceAll("null,","").replaceAll(",null",""));
						}
					}else if(df.getRectangle().getNorthEast() != null) {
						if(!df.getRectangle().getNorthEast().getAddress().toString().trim().replaceAll("\\s+","").contains("null")){
							holder.alertAddressText.setText(df.getRectangle().getNorthEast().getAddress().toString());
						}else {
							holder.alertAddressText.setText(df.getRectangle().getNorthEast().getAddress().toString().trim().replaceAll("\\s+","").
									replaceAll("null,","").replaceAll(",null",""));
						}
					}
				} else if(driveZoneList.get(pos).getPolygon()!= null) {
					// Polygons show no address; a zone with no circle, rectangle or polygon leaves
					// the address text as it was.
					holder.alertAddressText.setText("");
				}
			}catch(NullPointerException e){
				// A null anywhere in the chain of getters, such as a missing center or address,
				// lands here and clears the address.
				e.printStackTrace();
				holder.alertAddressText.setText("");
			}
		} else {
			holder.alertNameText.setText("");
			holder.alertTypeText.setText("");
			holder.alertAddressText.setText("");
			holder.alertSwitch.setChecked(false);
			// Removing the listener stops a reused row from reporting taps for a zone shown
			// earlier.
			holder.alertSwitch.setOnClickListener(null);
		}

		return view;
	}

	public class ViewHolder {
		public TextView alertTypeText;	
		public TextView alertAddressText;
		public TextView alertNameText;	
		public Switch alertSwitch;

	}

}
