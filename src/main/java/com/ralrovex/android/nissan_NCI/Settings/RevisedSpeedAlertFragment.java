/*
 * Shows the speed alert layout as a static screen. onAttach applies the activity's font scale, and
 * onCreateView inflates the layout, configures the app bar and sets the speed alerts title. It
 * loads no data and wires no listeners.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.R;

public class RevisedSpeedAlertFragment extends Fragment {

	private BaseActivity mSettingsActivity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mSettingsActivity = (BaseActivity) getActivity();
		mSettingsActivity.adjustFontScale(context.getResources().getConfiguration());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.speed_alert_layout, container, false);
		// Reassigned from getActivity even though onAttach already set it.
		mSettingsActivity = (BaseActivity)getActivity();
		mSettingsActivity.initAppBar(true, false, false, true, false, false);
		mSettingsActivity.setTitle(getString(R.string.speed_alerts));

		return  rootView;
	}

}
