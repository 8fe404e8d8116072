/*
 * Builds the subscription page from the default vehicle held by the application object, with no
 * network call. The vehicle's list is copied into a local ArrayList, and then either the adapter
 * is filled or the error text is shown. When at least one subscription exists, the first one is
 * also passed to the host through onSubscriptionReceived, each time the view is created.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.SubscriptionAdapter;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;

import java.util.ArrayList;

/**
 * Lists the subscriptions of the current vehicle, each with its product name and expiry date, as
 * received at sign-in. The first one is handed to the profile host.
 */
public class MySubscriptionDetailsFragment extends Fragment {

    private ProfileActivity mProfileActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mProfileActivity = (ProfileActivity) context;
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscriptiondetails, container, false);
        mProfileActivity.initAppBar(true, false, false, false, false, false, true);
        mProfileActivity.setTitle(getString(R.string.subscriptiondetails_title));

        ListView subscriptionList = (ListView) view.findViewById(R.id.subscription_list);
        TextView errorText = (TextView) view.findViewById(R.id.subscription_error_text);
        errorText.setText(getString(R.string.subscription_error));

        // A new list is a separate object from the vehicle's own list. It also lets a null vehicle
        // or a null list fall through to the empty case.
        ArrayList<Subscription> subscriptions = new ArrayList<Subscription>();
        Vehicles vehicle = ((TorneVioApplication) mProfileActivity.getApplicationContext()).getmDefaultVehicle();
        if (vehicle != null && vehicle.getSubcriptionList() != null) {
            subscriptions.addAll(vehicle.getSubcriptionList());
        }
        // The empty case covers a missing default vehicle, a null list and an empty list alike.
        // For example, a vehicle with zero subscriptions shows only the error text, and the host
        // is told of no subscription.
        if (subscriptions.isEmpty()) {
            subscriptionList.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        } else {
            errorText.setVisibility(View.GONE);
            subscriptionList.setAdapter(new SubscriptionAdapter(mProfileActivity, subscriptions));
            // get(0) runs only in the non-empty branch, so index 0 always exists.
            mProfileActivity.onSubscriptionReceived(subscriptions.get(0));
        }
        return view;
    }
}
