/*
 * Shows the edit-emergency-contact form inside a ProfileActivity. It wires save and cancel views
 * that live in the activity's own view hierarchy rather than in the inflated fragment view. A save
 * tap records an analytics interaction, cancel restores the app bar and goes back, and an
 * analytics form start is recorded each time the view is built.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;

public class EditEmergencyContactFragment extends Fragment {
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private BaseActivity mProfileActivity;
    private TextView mTitle;
    private TextView mSaveButton;
    private TextView mCancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mProfileActivity = (ProfileActivity) context;
        // Adjusting the font scale at attach time puts it in place before onCreateView inflates
        // the layout.
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.edit_emergencycontact, container, false);
        mProfileActivity.initAppBar(true, false, false, false, false, true);
        mProfileActivity.setTitle(getString(R.string.edit_contact_title));
        // These lookups go through the activity, so the ids must resolve in the activity's current
        // view hierarchy. A missing id returns null, and setOnClickListener below then throws
        // NullPointerException.
        mSaveButton = mProfileActivity.findViewById(R.id.btn_save);
        mCancelButton = mProfileActivity.findViewById(R.id.btn_cancel);


        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interaction's action name joins the edit-screen string, the dot string and
                // the save string.
                analyticsData.actionTrackPageInteractionSmall(getString(R.string.emergency_contact_edit), getString(R.string.profile_small),
                        getString(R.string.button_emergency_info_save), getString(R.string.emergency_contact_edit) + getString(R.string.dot) + getString(R.string.save_emergency_contact), getString(R.string.button_tapped));
            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showAppBar runs before onBackPressed, so the app bar is restored before the
                // activity navigates back.
                getProfileActivity().showAppBar();
                getProfileActivity().onBackPressed();
            }
        });

        analyticsData.startTrackForm(getString(R.string.global_nav), getString(R.string.profile_small), getString(R.string.form_small),
                getString(R.string.emergency_contact_form), getString(R.string.emergency_contact_edit));
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private BaseActivity getProfileActivity() {
        return mProfileActivity;
    }
}
