/*
 * Renders each Subscription as a list row showing the product name and its end date, and keeps a
 * ViewHolder in the row's tag so recycled rows skip the view lookups. On every bind, getView also
 * passes the remaining-days count to the hosting activity's calculateExpiry, so the adapter must
 * be built with a BaseActivity context.
 */
package com.ralrovex.android.nissan_NCI.HomeScreen.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SubscriptionAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Stored by reference, not copied, so getCount and getItem read the caller's list directly and
     * see its changes after notifyDataSetChanged.
     */
    private ArrayList<Subscription> mSubscriptionList;

    @Override
    public Subscription getItem(int position) {
        return mSubscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return mSubscriptionList.size();
    }


    /**
     * Caches the two TextViews of one inflated row; getView stores it as the row's tag and reads
     * it back for recycled rows.
     */
    public class ViewHolder
    {
        public TextView premiumPlusText;
        public TextView validityText;

    }

    public SubscriptionAdapter(Context mContext, ArrayList<Subscription> list)
    {
        this.mContext = mContext;
        this.mSubscriptionList = list;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder viewHolder = null;

        LayoutInflater layoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null)

        {
            // Inflated without a parent, so the layout params on the root of subscription_item are
            // not resolved against the list.
            convertView = layoutInflater.inflate(R.layout.subscription_item, null);

            viewHolder = new ViewHolder();

            viewHolder.premiumPlusText = (TextView) convertView.findViewById(R.id.subscription_premiunplustxt);

            viewHolder.validityText = (TextView) convertView.findViewById(R.id.subscription_validitytext);

            convertView.setTag(viewHolder);
        }

        else
        viewHolder = (ViewHolder) convertView.getTag();

        // The remaining-days string must parse as a whole number, e.g. "30", or Integer.parseInt
        // throws NumberFormatException before any text is bound; the cast of mContext throws
        // ClassCastException unless it is a BaseActivity.
        final Subscription currentListData =(Subscription) getItem(position);



        ((BaseActivity) mContext).calculateExpiry(Integer.parseInt(currentListData.getSubscriptionRemainingDays()));




        // Names containing "Leaf" have every occurrence upper-cased, so "Leaf Plus" shows as "LEAF
        // Plus"; other names are shown unchanged.
        if(currentListData.getProduct().getProductName().indexOf("Leaf")!= -1){

            viewHolder.premiumPlusText.setText(currentListData.getProduct().getProductName().replaceAll("Leaf", "LEAF"));
        }
        else{

            viewHolder.premiumPlusText.setText(currentListData.getProduct().getProductName());
        }


        // The end date arrives as yyyy-MM-dd and is shown as short month, day, comma and year,
        // e.g. "Mar 05, 2030". Month names follow the device's default locale.
        String dateString = currentListData.getSubscriptionEndDate();
        Date date = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("MMM dd, yyyy");
        String monthNameShort = outputFormat.format(date);

        // The expiry label comes from the application context and ends with its own separator;
        // the formatted date is appended to it.
        viewHolder.validityText.setText(TorneVioApplication.getContext().getString(R.string.expiry)+monthNameShort);

        return convertView;

    }
}
