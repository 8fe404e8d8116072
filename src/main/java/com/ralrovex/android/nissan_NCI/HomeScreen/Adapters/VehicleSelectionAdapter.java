/*
 * Lists vehicles by nickname and shows a marker beside the one whose UVI matches the current VIN.
 * The constructor copies only vehicles that have a non-empty UVI and nickname, so every position
 * refers to that filtered list. On every bind, getView reads the current VIN from
 * SecurePreferences, or uses a fixed demo VIN in demo mode.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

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

public class VehicleSelectionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Vehicles> mVehiclesList;
    private SecurePreferences preferences;
    public VehicleSelectionAdapter(Context mContext, ArrayList<Vehicles> vehicleslist){
        this.mContext = mContext;

        // A new list is built, so skipped entries never reach getCount or getItem, and later
        // changes to the caller's list are not seen.
        mVehiclesList = new ArrayList<Vehicles>();

        for(Vehicles v : vehicleslist){
            if(v != null && v.getUvi() != null && !v.getUvi().isEmpty() && v.getNickname() != null && !v.getNickname().isEmpty())
            {
                mVehiclesList.add(v);
            }
        }
        preferences = SecurePreferences.getInstance(mContext);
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
        // The position serves as the item id, so ids follow the filtered order rather than any
        // vehicle field.
        return position;
    }

    public class ViewHolder {
        public TextView carNameTextView;
        public ImageView selectedVehicleImageView;
        public View divider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.homescreen_dropdown, null);

            viewHolder = new ViewHolder();

            viewHolder.carNameTextView = (TextView) convertView.findViewById(R.id.CarName);
            viewHolder.selectedVehicleImageView = (ImageView) convertView.findViewById(R.id.selectedVehicle);
            viewHolder.divider = convertView.findViewById(R.id.view);
            // The typeface is created only when a row is first inflated; recycled rows keep it.
            Typeface tfRegular = Typeface.createFromAsset(mContext.getAssets(),
                    "fonts/nissanproreg-webfont.ttf");

            viewHolder.carNameTextView.setTypeface(tfRegular);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Vehicles v = getItem(position);

        String nickName = "";
        String currentVehicleVIN = AppConstants.isDemoMode ? AppConstants.DEMO_MODE_VIN : preferences.getString(Utils.USER_VIN);
        // In demo mode with the stored language "French", the two demo nicknames are replaced by
        // French ones, e.g. "My 2017 LEAF" becomes "Mon 2017 LEAF"; all other names pass through
        // unchanged.
        if(AppConstants.isDemoMode)
        {
            if(preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")
                            && v.getNickname().equalsIgnoreCase("My 2018 LEAF"))
            {
                nickName = "Mon 2018 LEAF";
            }

            else if(preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French")
                    && v.getNickname().equalsIgnoreCase("My 2017 LEAF"))
            {
                nickName = "Mon 2017 LEAF";
            }

            else
                nickName = v.getNickname();
        }

        else
        {
            nickName = v.getNickname();
        }

        viewHolder.carNameTextView.setText(nickName);
        // The UVI is matched case-insensitively against the current VIN.
        if(v.getUvi() != null && v.getUvi().equalsIgnoreCase(currentVehicleVIN)){
            viewHolder.selectedVehicleImageView.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE rather than GONE keeps the marker's space, so names stay aligned across
            // rows.
            viewHolder.selectedVehicleImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
