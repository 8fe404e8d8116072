/*
 * Binds each Vehicles record to a row showing its nickname and a check icon that is visible only
 * for the currently selected vehicle. Rows are recycled through a ViewHolder stored as the view
 * tag. The selected VIN is read from secure preferences on every bind, under a demo key or a user
 * key depending on demo mode.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;

import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

public class MyVehiclesCustomAdapter extends BaseAdapter {
  private Context mContext;
  private ArrayList<Vehicles> mVehiclesList;
  /**
   * Overwritten on every getView call, so it holds the VIN read while binding the most recent row.
   */
  public String selectedVin = "";

  private SecurePreferences preferences;

  public MyVehiclesCustomAdapter(Context context, ArrayList<Vehicles> vehiclesList) {
    mContext = context;
    mVehiclesList = vehiclesList;
    preferences = SecurePreferences.getInstance(context);
  }

  @Override
  public int getCount() {

    return mVehiclesList.size();
  }

  @Override
  public Vehicles getItem(int position) {
    return mVehiclesList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids are positions, so an id does not follow a vehicle when the list changes.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    LayoutInflater layoutInflater = (LayoutInflater) mContext
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewHolder viewHolder;
    if (view == null) {
      // Inflated with a null parent, so layout attributes on the row's root are not applied; the
      // typeface is loaded from assets only for newly inflated rows, not recycled ones.
      view = layoutInflater.inflate(R.layout.myvehicle_listitem, null);
      viewHolder = new ViewHolder();
      viewHolder.carName = (TextView) view.findViewById(R.id.CarName);
      viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.selectedVehicle);
      viewHolder.separator = (View) view.findViewById(R.id.view);
      Typeface tf = Typeface.createFromAsset(view.getContext().getAssets(),
          "fonts/nissanproreg-webfont.ttf");
      viewHolder.carName.setTypeface(tf);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    Vehicles results = getItem(position);

    if (AppConstants.isDemoMode) {
      // In demo mode, two known nicknames are replaced with French text when the stored language
      // is French; both comparisons ignore case.
      if ((preferences.getString(Utils.LANGUAGE)).equalsIgnoreCase("French") && results.getNickname().equalsIgnoreCase("My 2018 LEAF")) {
        viewHolder.carName.setText("Mon 2018 LEAF");

      } else if ((preferences.getString(Utils.LANGUAGE)).equalsIgnoreCase("French") && results.getNickname().equalsIgnoreCase("My 2022 LEAF")) {
        viewHolder.carName.setText("Mon 2022 LEAF");
      } else {
        viewHolder.carName.setText(results.getNickname());
      }
    } else {
      viewHolder.carName.setText(results.getNickname());
    }

    // Check in common prefs for selected vehicle
    if (AppConstants.isDemoMode) {
      selectedVin = preferences.getString(Utils.DEMO_VIN);
    } else {
      selectedVin = preferences.getString(Utils.USER_VIN);
    }

    // A null uvi never matches. INVISIBLE hides the icon but keeps its space in the row.
    if (results.getUvi() != null && results.getUvi().equalsIgnoreCase(selectedVin)) {
      viewHolder.selectedIcon.setVisibility(View.VISIBLE);
    } else {
      viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
    }
    return view;
  }

  public class ViewHolder {
    public TextView carName;

    public ImageView selectedIcon;

    public View separator;

  }
}
