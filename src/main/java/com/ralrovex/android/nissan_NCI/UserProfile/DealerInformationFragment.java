/*
 * Shows the dealer's reception and service phone numbers and dials either one when its row is
 * tapped. An analytics state is recorded when the view is built. The host must be a
 * ProfileActivity, whose app bar and title this fragment sets.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;

public class DealerInformationFragment extends Fragment {
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private ProfileActivity mProfileActivity;
    private View view;
    private TextView mReceptionPhoneNum;
    private TextView mServicesPhoneno;
    private RelativeLayout receptionnumLayout;
    private RelativeLayout servicenumLayout;
    private TextView hyperLink;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a ProfileActivity.
        this.mProfileActivity = (ProfileActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.delearinfo, container, false);
        ((ProfileActivity) getActivity()).initAppBar(true, false, false, false, false, false, true);

        ((ProfileActivity) getActivity()).setTitle(getString(R.string.editemergencycontact_Header));

        mReceptionPhoneNum = (TextView) view.findViewById(R.id.receptionnum);
        mServicesPhoneno = (TextView) view.findViewById(R.id.servicenum);
        receptionnumLayout = (RelativeLayout) view.findViewById(R.id.call_receptionLayout);
        servicenumLayout = (RelativeLayout) view.findViewById(R.id.call_serviceLayout);

        receptionnumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the TextView at tap time, so whatever text the view
                // shows then is what gets dialled.
                String receptionNumber = mReceptionPhoneNum.getText().toString();
                AppUtils.dialAnumber(getContext(), receptionNumber);
            }
        });

        servicenumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the reception row, reading the service number's TextView instead.
                String serviceNumber = mServicesPhoneno.getText().toString();
                AppUtils.dialAnumber(getContext(), serviceNumber);
            }
        });
        // Recorded once per onCreateView call, after both row listeners are in place, using the
        // dealer-info, profile and global-nav strings.
        analyticsData.startTrackStateSubYear(getString(R.string.dealer_inf), getString(R.string.profile_small), getString(R.string.global_nav));

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
