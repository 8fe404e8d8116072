/*
 * Shows three switches for push notifications on remote door lock, door unlock and
 * horn-and-lights, loads their opt-in state and sends changes back. On creation it either parses
 * built-in demo JSON or starts RemotePrefsTask, whose result reaches parseRemotePreferenceData
 * through onAsyncTaskSuccess. parseRemotePreferenceData sets the switches and records that state
 * as a baseline in the isPrev flags. Each switch listener copies its state into the matching
 * current flag and calls OnWidgetStateChange, which enables the save button only while some flag
 * differs from its baseline. Save builds the request with prepareRemotePrefsJSON and starts
 * UpdateRemotePrefsTask.
 */
package com.ralrovex.android.nissan_NCI.Settings;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.RemotePrefsTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.UpdateRemotePrefsTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.NotificationTypes;
import com.ralrovex.android.nissan_NCI.Objects.Preferences;
import com.ralrovex.android.nissan_NCI.Objects.RemoteNotificationPreferences;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DemoProgressDialog;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote Services Fragment
 */
public class RemoteServicesFragment extends Fragment implements AsyncTaskHandler {
	/**
	 * Host activity, cast from getActivity in both onAttach and onCreateView. It drives the app
	 * bar, dialogs and navigation, and is the Context used for colours.
	 */
	private BaseActivity mBaseActivity;

	/**
	 * The save button lives in the activity's app bar, not in this fragment's layout, so it is
	 * looked up on mBaseActivity.
	 */
	private TextView mSaveButton;
	private Switch mDoorLockSwitch, mDoorUnLockSwitch, mHornSwitch;
	private ImageView doorLockInfo, doorUnLockInfo, hornAndLightsInfo;

	/**
	 * The isPrev flags hold the state last loaded from the server or the demo data, and the others
	 * follow the switches. OnWidgetStateChange compares the two sets pair by pair.
	 */
	private boolean isDoorLockChecked = false,
			isDoorUnlockChecked = false,
			isHornsLigntsChecked = false,
			isPrevDoorLockChecked = false,
			isPrevDoorUnlockChecked = false,
			isPrevHornsLigntsChecked = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mBaseActivity = (BaseActivity) getActivity();
		mBaseActivity.adjustFontScale(context.getResources().getConfiguration());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.remoteservice_preference, container, false);
		mBaseActivity = (BaseActivity) getActivity();
		mBaseActivity.initAppBar(true, false, false, false, false, true);
		mBaseActivity.setTitle(getString(R.string.remote_services_title));

		mSaveButton = (TextView) mBaseActivity.findViewById(R.id.btn_save);
		mDoorLockSwitch = (Switch) rootView.findViewById(R.id.doorlock_pushnotify);
		mDoorUnLockSwitch = (Switch) rootView.findViewById(R.id.doorunlock_pushnotify);
		mHornSwitch = (Switch) rootView.findViewById(R.id.lights_pushnotify);

		mDoorLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isDoorLockChecked = isChecked;
				OnWidgetStateChange();

			}
		});

		mDoorUnLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isDoorUnlockChecked = isChecked;
				OnWidgetStateChange();

			}
		});

		mHornSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isHornsLigntsChecked = isChecked;
				OnWidgetStateChange();

			}
		});


		mSaveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// In demo mode only a progress dialog is shown, and no request is built or sent
				// from here.
				if (AppConstants.isDemoMode) {
					DemoProgressDialog.getInstance();
					DemoProgressDialog.showProgressForDemo(getActivity(), "Saving Changes ...");
				} else {

					JSONArray remoteJSONArray = new JSONArray();
					JSONObject requestJSON = new JSONObject();

					try {
						// Values are read from the switches themselves rather than from the flags.
						// Each service becomes one array entry, in the order lock, unlock, horn.
						remoteJSONArray.put(prepareRemotePrefsJSON(getString(R.string.remote_prefs_doorlock),
								getDoorLockSwitch(RemoteServicesFragment.this).isChecked()));
						remoteJSONArray.put(prepareRemotePrefsJSON(getString(R.string.remote_prefs_doorunlock),
								getDoorUnLockSwitch(RemoteServicesFragment.this).isChecked()));
						remoteJSONArray.put(prepareRemotePrefsJSON(getString(R.string.remote_prefs_horn),
								getHornSwitch(RemoteServicesFragment.this).isChecked()));
						
						requestJSON.put("preferences", remoteJSONArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The task reports back to this fragment through AsyncTaskHandler, so a
					// successful save also ends in onAsyncTaskSuccess.
					new UpdateRemotePrefsTask(RemoteServicesFragment.this, getBaseActivity(RemoteServicesFragment.this), requestJSON).execute();
				}
			}
		});
		// Runs before any data loads: all six flags are still false and therefore equal, so the
		// button starts grey and unclickable.
		OnWidgetStateChange();

		doorLockInfo = (ImageView) rootView.findViewById(R.id.door_lock_info);

		doorLockInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tooltip is anchored to the first child of the activity's content view. All
				// three info icons follow this pattern, each with its own message and icon.
				ViewGroup main = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);

				SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.door_lock_tooltip_message));

				ToolTipView.showAlertPopUpWindow(getActivity(), main, style, getDoorLockInfo(RemoteServicesFragment.this), "mark");
			}

		});

		doorUnLockInfo = (ImageView) rootView.findViewById(R.id.door_unlock_info);

		doorUnLockInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewGroup main = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
				SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.door_unlock_tooltip_message));
				ToolTipView.showAlertPopUpWindow(getActivity(), main, style, getDoorUnLockInfo(RemoteServicesFragment.this), "mark");
			}

		});

		hornAndLightsInfo = (ImageView) rootView.findViewById(R.id.horn_lights_info);

		hornAndLightsInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ViewGroup main = (ViewGroup) ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
				SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.horn_light_tooltip_message));
				ToolTipView.showAlertPopUpWindow(getActivity(), main, style, getHornAndLightsInfo(RemoteServicesFragment.this), "mark");
			}

		});


		// The demo JSON has the same shape that prepareRemotePrefsJSON builds: three services,
		// each with one push notification type that is opted in. As a result, all three switches
		// start on in demo mode.
		if (AppConstants.isDemoMode) {
			String remoteStatus = "{ \"preferences\" : [ { \"serviceName\" : \"REMOTE_DOOR_LOCK\", \"notificationTypes\" : [ { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, { \"serviceName\" : \"REMOTE_DOOR_UNLOCK\", \"notificationTypes\" : [ { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] }, { \"serviceName\" : \"REMOTE_HORNBLOW_LIGHTFLASH\", \"notificationTypes\" : [ { \"type\" : \"PushNotificationAddress\", \"category\" : \"DEFAULT\", \"optIn\" : true } ] } ] }";
			parseRemotePreferenceData(remoteStatus);
		} else {
			// The task is asynchronous, so until its result arrives the switches stay off and the
			// button stays disabled.
			new RemotePrefsTask(RemoteServicesFragment.this, mBaseActivity).execute();
		}

		return rootView;
	}

	/**
	 * Example: loaded lock=true, unlock=false, horn=true. Turning unlock on makes one pair differ,
	 * so the button turns blue and clickable. Turning it back off makes every pair equal again, so
	 * the button greys out.
	 */
	public void OnWidgetStateChange() {
		if ((isPrevDoorLockChecked == isDoorLockChecked) && (isPrevDoorUnlockChecked == isDoorUnlockChecked)
				&& (isPrevHornsLigntsChecked == isHornsLigntsChecked)) {

			mSaveButton.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.nissan_grey));
			mSaveButton.setClickable(false);
		} else {
			mSaveButton.setTextColor(ContextCompat.getColor(mBaseActivity, R.color.nissan_blue));
			mSaveButton.setClickable(true);
		}

	}

	@Override
	public void onAsyncTaskSuccess(APIResponse apiResponse, String handlerTag) {
		// handlerTag is not checked, so a success from either the fetch task or the update task
		// has its response value parsed as a preference list.
		parseRemotePreferenceData(apiResponse.getResponseValue());
	}

	@Override
	public void onAsyncTaskSuccessOff(APIResponse apiResponse, String handlerTag) {

	}

	@Override
	public void onAsyncTaskFailure(APIResponse apiResponse, String handlerTag) {
		int errCode = apiResponse.getErrorCode();
		String errMsg = apiResponse.getErrorMessage();

		// The checks run in order, and a message equal to the network alert text wins over any
		// code. Next, 401 splits on a "ForceUpdate" message versus an expired session, which sets
		// the first-login flag and goes to login. Code 2001 goes to the home screen, and anything
		// else shows a generic API error.
		if (errMsg.equalsIgnoreCase(getString(R.string.network_alert_message))) {
			AppUtils.showNetworkAlert(mBaseActivity, errMsg);
		} else if (errCode == 401) {
			if (errMsg.equalsIgnoreCase("ForceUpdate")) {
				AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
			} else {
				AppConstants.isFirstTimeLogin = true;
				Toast.makeText(mBaseActivity, R.string.session_expired, Toast.LENGTH_SHORT).show();
				mBaseActivity.navigateToLoginScreen();
			}
		} else if (errCode == 2001) {
			// Navigate to Home screen on error code 2001
			Utils.setShouldHideDrawerLayout(true);
			((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
			mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
		} else {
			AppUtils.showAPIError(mBaseActivity, errMsg);
		}
	}

	@Override
	public void onAsyncTaskFailureOff(APIResponse apiResponse, String handlerTag) {

	}

	public void parseRemotePreferenceData(String result) {
		Gson gson = new GsonBuilder().create();

		RemoteNotificationPreferences remoteNotificationPreferences;
		// Gson returns null for empty input, which skips the whole block and leaves both switches
		// and baselines unchanged.
		remoteNotificationPreferences = gson.fromJson(result, RemoteNotificationPreferences.class);

		if (remoteNotificationPreferences != null) {
			List<Preferences> preferenceServices = remoteNotificationPreferences.getPreferences();
			if (preferenceServices != null) {

				boolean switchStatus;
				Switch switchObject;

				// Service names are matched ignoring case, and any name other than the three known
				// ones is skipped. A service listed twice is applied in order, so its last entry
				// wins.
				for (Preferences notificationPreferences : preferenceServices) {

					if (notificationPreferences.getServiceName().equalsIgnoreCase(getString(R.string.remote_prefs_doorlock))) {

						switchStatus = getSwitchStatus(notificationPreferences);
						switchObject = mDoorLockSwitch;

					} else if (notificationPreferences.getServiceName().equalsIgnoreCase(getString(R.string.remote_prefs_doorunlock))) {

						switchStatus = getSwitchStatus(notificationPreferences);
						switchObject = mDoorUnLockSwitch;

					} else if (notificationPreferences.getServiceName().equalsIgnoreCase(getString(R.string.remote_prefs_horn))) {

						switchStatus = getSwitchStatus(notificationPreferences);
						switchObject = mHornSwitch;
					} else {
						continue;
					}

					// setChecked fires the switch listener, which updates the current flag and
					// calls OnWidgetStateChange.
					switchObject.setChecked(switchStatus);
				}
			}
			// Baselines are taken from the switches after the loop, so a switch missing from the
			// response keeps its current UI state as its new baseline. Copying the baselines into
			// the current flags then makes every pair equal, so the button is disabled.
			isPrevDoorLockChecked = mDoorLockSwitch.isChecked();
			isPrevDoorUnlockChecked = mDoorUnLockSwitch.isChecked();
			isPrevHornsLigntsChecked = mHornSwitch.isChecked();

			isDoorLockChecked = isPrevDoorLockChecked;
			isDoorUnlockChecked = isPrevDoorUnlockChecked;
			isHornsLigntsChecked = isPrevHornsLigntsChecked;
			OnWidgetStateChange();

		}
	}

	/**
	 * Reads the notification type at index 0. Any exception, including an empty or a null list,
	 * yields false.
	 */
	private boolean getSwitchStatus(Preferences notificationPreferences) {
		try {
			return ((NotificationTypes) notificationPreferences.getNotificationTypes().get(0)).isOptIn();

		} catch (Exception fe) {
			return false;
		}
	}

	/**
	 * These static accessors let the anonymous listeners reach the fragment's views and activity
	 * through RemoteServicesFragment.this.
	 */
	public static ImageView getDoorLockInfo(RemoteServicesFragment rSFragment) {
		return rSFragment.doorLockInfo;
	}

	public static ImageView getDoorUnLockInfo(RemoteServicesFragment rSFragment) {
		return rSFragment.doorUnLockInfo;
	}

	public static ImageView getHornAndLightsInfo(RemoteServicesFragment rSFragment) {
		return rSFragment.hornAndLightsInfo;
	}

	public static Switch getDoorLockSwitch(RemoteServicesFragment rSFragment) {
		return rSFragment.mDoorLockSwitch;
	}

	public static Switch getDoorUnLockSwitch(RemoteServicesFragment rSFragment) {
		return rSFragment.mDoorUnLockSwitch;
	}

	public static Switch getHornSwitch(RemoteServicesFragment rSFragment) {
		return rSFragment.mHornSwitch;
	}

	public static BaseActivity getBaseActivity(RemoteServicesFragment rSFragment) {
		return rSFragment.mBaseActivity;
	}

	/**
	 * Assigns the flag and returns the new value. It does not call OnWidgetStateChange, so the
	 * save button keeps its state until the next switch change or data load.
	 */
	public static boolean setDoorLockChecked(RemoteServicesFragment rSFragment, boolean isChecked) {
		return rSFragment.isDoorLockChecked = isChecked;
	}

	public static boolean setDoorUnlockChecked(RemoteServicesFragment rSFragment, boolean isChecked) {
		return rSFragment.isDoorUnlockChecked = isChecked;
	}

	public static boolean setHornsLightsChecked(RemoteServicesFragment rSFragment, boolean isChecked) {
		return rSFragment.isHornsLigntsChecked = isChecked;
	}

	/**
	 * Builds one service entry. For example, "REMOTE_DOOR_LOCK" and true give
	 * {"serviceName":"REMOTE_DOOR_LOCK","notificationTypes":[{"type":"PushNotificationAddress","category":"DEFAULT","optIn":true}]}.
	 * Type and category are fixed, so only the name and optIn vary.
	 */
	public JSONObject prepareRemotePrefsJSON(String servicesName, boolean optIn) throws JSONException {
		JSONObject remoteJSON = new JSONObject();
		
		JSONObject notificationJSON = new JSONObject();
		
		notificationJSON.put("type", "PushNotificationAddress");
		notificationJSON.put("category", "DEFAULT");
		notificationJSON.put("optIn", optIn);
		
		JSONArray notificationTypes = new JSONArray();
		
		notificationTypes.put(notificationJSON);
		
		remoteJSON.put("serviceName", servicesName);
		remoteJSON.put("notificationTypes", notificationTypes);
		return remoteJSON;
	}

}
