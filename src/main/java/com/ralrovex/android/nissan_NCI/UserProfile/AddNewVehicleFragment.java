/*
 * Lets a user enroll one more vehicle on a Canadian account by entering a VIN, ticking a terms
 * checkbox and tapping save. The VIN is checked against a 17-character pattern, an enrollment JSON
 * is built, and CustomerEnrollmentTask sends it. The reply comes back through onAsyncTaskSuccess
 * or onAsyncTaskFailure. handleEnrollVehicleResponse then maps the error code, model year and
 * enrollment flags onto a congratulations screen, a VINErrorFragment or a dialog. The terms link
 * runs the same VIN check and fetches the terms text for TermsConditionsCA. Credentials come from
 * fragment arguments, read in onResume, when present, and otherwise from SecurePreferences.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.CustomerEnrollmentTask;
import com.ralrovex.android.nissan_NCI.AsyncTasks.TermsConditionsCATask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Customviews.ToolTipView;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.Objects.EnrollmentResponse;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.UserSegmentation.CongratulationsScreen;
import com.ralrovex.android.nissan_NCI.UserSegmentation.TermsConditionsCA;
import com.ralrovex.android.nissan_NCI.UserSegmentation.VINErrorFragment;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.WearableServicePhone;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.regex.Pattern;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, async-task callback target and message handler, so tasks and
 * AppUtils dialogs report back into this instance.
 */
public class AddNewVehicleFragment extends Fragment implements View.OnClickListener,
		AsyncTaskHandler, MessageHandler {

	/**
	 * Both alternatives accept the same inputs: exactly 17 letters or digits, with I, O and Q
	 * excluded in either case. Because matches() is used, the whole string must fit;
	 * "ABCDEFGH123456789" passes, while any string containing an O fails.
	 */
	private static final String VIN_PATTERN = "([A-HJ-NPR-Za-hj-npr-z0-9]{17})|[0-9A-HJ-NPR-Za-hj-npr-z]{17}";
	private BaseActivity mUserProfileActivity;
	/**
	 * VIN text captured on a save or policy tap; it is reused for the terms task, the terms bundle
	 * and the VIN error fragment.
	 */
	private String vin;
	/**
	 * Set in onResume only when the fragment has arguments; otherwise it stays null and the stored
	 * preference credentials are used.
	 */
	private String localeUserName;
	private String localePassword;
	private SecurePreferences mPrefs;
	public SecurePreferences vehiclePrefs;
	/**
	 * Model year taken from an ACTIVE vehicle-query response and forwarded to the terms screen; it
	 * is null until such a response arrives.
	 */
	private String mModelYear;
	private TextView mSaveButton;
    private TextView mCancelButton;
    /**
     * Snapshot of getArguments() taken in onResume; non-null means argument credentials are used
     * and cancel is labelled as logout.
     */
    private Bundle arguments;
	private EditText mVin;
	/**
	 * Parsed model year from the enrollment reply. It stays 0 when the reply has no year, which
	 * sends the flags down the pre-2018 branch. The value carries over between replies because it
	 * is a field.
	 */
	private int model;
	public Pattern vinPattern;
	public AnalyticsData analytics = new AnalyticsData(getActivity());
	private View view;
	private EditText mNickName;
	private String nickName;
	private ImageView vinInformation = null;
    private CheckBox acceptTerms;
    private TextView policy;
	/**
	 * Mirrors the checkbox state; a save tap is refused while this is false.
	 */
	private boolean termsAccepted = false;
    public boolean vinValid = false;

	/**
	 * Both onAttach overloads store the host as BaseActivity, so a host of any other type fails
	 * the cast with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mUserProfileActivity = (BaseActivity) getActivity();
	}

	/**
	 * Also applies the host's font-scale adjustment from the current configuration.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mUserProfileActivity = (BaseActivity) context;
		mUserProfileActivity.adjustFontScale( context.getResources().getConfiguration() );
	}

	/**
	 * The progress dialog is dismissed first because validateVIN showed it before the request was
	 * sent. A successful reply is parsed with Gson into EnrollmentResponse and routed by error
	 * code, then by model year and the enrollment flags. A failed reply shows a network or common
	 * alert. A null response only dismisses the dialog.
	 */
	private void handleEnrollVehicleResponse(APIResponse response) {
		AppUtils.dismissProgressDialog();
		EnrollmentResponse enrollResponse;
		Gson gson;
		if (response != null && response.isSuccess()) {
			String responseValue = response.getResponseValue();
			gson = new GsonBuilder().create();
			enrollResponse = gson.fromJson(responseValue,
					EnrollmentResponse.class);
			if (enrollResponse != null) {
				enrollResponse.isCustomerEnrollment();
				boolean vehicleEnrollment = enrollResponse
						.isVehicleEnrollment();
				boolean isEnrollmentEV = enrollResponse.isEnrollmentEV();
				boolean isEnrollmentNS = enrollResponse.isEnrollmentNS();
				// A non-numeric year such as "2019a" makes Integer.parseInt throw
				// NumberFormatException; null or empty text leaves model unchanged.
				if (enrollResponse.getModelYear() != null) {
					if (!enrollResponse.getModelYear().isEmpty()) {
						model = Integer.parseInt(enrollResponse.getModelYear());
					}
				}
				String errorCode = null;
				String errorDescription = null;
				if (enrollResponse.getErrorDetails() != null) {
					errorCode = enrollResponse.getErrorDetails().getErrorCode();
					errorDescription = enrollResponse.getErrorDetails()
							.getErrorDescription();
					// An empty description lets the later contains and equals calls run without a
					// null check.
					if (errorDescription == null) {
						errorDescription = "";
					}
				}
				// All UI work is skipped once the fragment is detached, since getString and
				// dialogs need an attached fragment and a live host.
				if (mUserProfileActivity != null && isAdded()) {
					// No error code means the call itself succeeded, so the outcome is decided by
					// the enrollment flags alone.
					if (errorCode == null || errorCode.isEmpty()) {
						// Before model year 2018, only the vehicle and EV flags count; the NS flag
						// is ignored.
						if (model < 2018) {
							// Both flags true opens the congratulations screen, passing any pin
							// and password from the reply.
							if (vehicleEnrollment && isEnrollmentEV) {
								Bundle bundle = prepareBundle(enrollResponse);
								bundle.putString("from", "addvehicle");
								Fragment Fragment = new CongratulationsScreen();
								Fragment.setArguments(bundle);
								((BaseActivity) mUserProfileActivity)
										.setFragment(Fragment, "");
							} else if ((vehicleEnrollment && isEnrollmentEV)
									|| (!vehicleEnrollment && !isEnrollmentEV)) {
								// Reached here only when both flags are false; it shows the
								// account-creation success text with the success title.
								AppUtils.showAPIError(
										mUserProfileActivity,
										getString(R.string.account_creation_success),
										this, getString(R.string.success));
							} else {
								// Exactly one flag is true at this point. Vehicle false with EV
								// true shows the VIN error with view id "addvehicle". Vehicle true
								// with EV false shows the EV failure message.
								if (!vehicleEnrollment || isEnrollmentEV) {
									AppUtils.showAPIError(
											mUserProfileActivity,
											mUserProfileActivity
													.getString(R.string.vin_error_detail),
											"Error", this, "addvehicle");
								} else {
									AppUtils.showAPIError(
											mUserProfileActivity,
											getString(R.string.account_creation_ev_failure),
											this,
											getString(R.string.message_string));
								}
							}
						} else {
							// From 2018 on, the NS flag also counts.
							if (model >= 2018) {
								// All three flags true shows a congratulations alert instead of
								// opening a new screen.
								if (vehicleEnrollment && isEnrollmentEV && isEnrollmentNS) {
									AppUtils.showCommonAlertCongrats(
											mUserProfileActivity,
											getString(R.string.successfully_enrolled), "addvehicle");
								} else if ((vehicleEnrollment && isEnrollmentEV && isEnrollmentNS)
										|| (!vehicleEnrollment && !isEnrollmentEV && !isEnrollmentNS)) {
									// Reached only when all three flags are false.
									AppUtils.showAPIError(
											mUserProfileActivity,
											getString(R.string.account_creation_success),
											this, getString(R.string.success));
								} else {
									// Vehicle enrolled but neither EV nor NS gives the EV failure
									// message.
									if (vehicleEnrollment
											&& !isEnrollmentEV
											&& !isEnrollmentNS) {

										AppUtils.showAPIError(
												mUserProfileActivity,
												getString(R.string.account_creation_ev_failure),
												this,
												getString(R.string.message_string));
									} else if (vehicleEnrollment
											&& isEnrollmentEV
											&& !isEnrollmentNS) {

										// Vehicle and EV enrolled without NS gives the NS failure
										// message.
										AppUtils.showAPIError(
												mUserProfileActivity,
												getString(R.string.account_creation_ns_failure),
												this,
												getString(R.string.message_string));
									} else if (!vehicleEnrollment || isEnrollmentEV
											|| !isEnrollmentNS) {
										// Catches every remaining case where the vehicle is not
										// enrolled but EV or NS is set, and shows the VIN error.
										AppUtils.showAPIError(
												mUserProfileActivity,
												mUserProfileActivity
														.getString(R.string.vin_error_detail),
												"Error", this, "addvehicle");

									} else {

										// Only the mix of vehicle and NS enrolled without EV
										// reaches here, and it gets the EV failure message.
										AppUtils.showAPIError(
												mUserProfileActivity,
												getString(R.string.account_creation_ev_failure),
												this,
												getString(R.string.message_string));
									}
								}
							}
						}

					} else if (errorCode
							.equalsIgnoreCase(mUserProfileActivity
									.getString(R.string.POO_ERROR_MSP105))
							|| errorCode
									.equalsIgnoreCase(mUserProfileActivity
											.getString(R.string.POO_ERROR_MRP105))
							|| errorCode
									.equalsIgnoreCase(mUserProfileActivity
											.getString(R.string.POO_ERROR_MVO105))
							|| errorCode.equalsIgnoreCase("4016")
							|| errorCode.equalsIgnoreCase("4008")
							|| errorCode
									.equalsIgnoreCase(mUserProfileActivity
											.getString(R.string.POO_ERROR_MSV105))) {
						// These codes are matched case-insensitively against string resources and
						// the literals 4016 and 4008. They open VINErrorFragment with the code and
						// the captured VIN.
						handlePOONavigation(errorCode);
					} else if (errorCode.equalsIgnoreCase("4015")
							|| errorDescription
									.contains("Vin is mapped to same user")) {
						// Code 4015, or a description saying the VIN is already mapped to this
						// user, gets one fixed message.
						AppUtils.showAPIError(
								mUserProfileActivity,
								getString(R.string.nissan_error_4015_new));
					} else if (errorCode.equalsIgnoreCase("4012")) {
						// Code 4012 is split further by its description text.
						if (errorDescription
								.equalsIgnoreCase(getString(R.string.cdiid_failed_message))) {
							AppUtils.showAPIError(
									mUserProfileActivity,
									getString(R.string.nissan_error_4012_cdiid));
						} else if (errorDescription
								.equalsIgnoreCase(getString(R.string.email_id_already_exists))
								|| errorDescription
										.equalsIgnoreCase("EmailID already exists for the current brand")) {
							// Uses the string resource found for code 4012, or empty text if no
							// such resource exists.
							AppUtils.showAPIError(
									mUserProfileActivity,
									getErrorMessageViaCode(Integer
											.parseInt(errorCode)),
									getString(R.string.message_title));
						} else {
							// Any other 4012 description is shown verbatim.
							AppUtils.showAPIError(mUserProfileActivity,
									errorDescription,
									getString(R.string.message_title));
						}
					} else if (errorCode.equalsIgnoreCase("4009")) {
						// Code 4009 shows the resource message for that code, with the code
						// appended to the dialog text; the dismiss listener only closes the
						// dialog.
						AppUtils.commonSuccessDialog(
								mUserProfileActivity,
								getErrorMessageViaCode(Integer
										.parseInt(errorCode)),
								getString(R.string.file_upload_successNum),
								getString(R.string.file_upload_success2)
										+ getString(R.string.error_code_text)
										+ errorCode).setOnDismissListener(
								new DialogInterface.OnDismissListener() {

									@Override
									public void onDismiss(DialogInterface dialogInterface) {
										dialogInterface.dismiss();
									}
								});
					} else {
						// Generic failure text used for every code not handled above.
						String errorMessage = getString(R.string.file_upload_failure);
						// The server description replaces the generic text only when it is
						// non-blank and the code is one of those listed. For example, 4002 with
						// description "X" shows "X", while 4099 shows the generic text.
						if (errorDescription.trim().length() > 0) {
							if (errorCode.equalsIgnoreCase("4001")
									|| errorCode.equalsIgnoreCase("4002")
									|| errorCode.equalsIgnoreCase("4001")
									|| errorCode.equalsIgnoreCase("4003")
									|| errorCode.equalsIgnoreCase("4004")
									|| errorCode.equalsIgnoreCase("4005")
									|| errorCode.equalsIgnoreCase("4006")
									|| errorCode.equalsIgnoreCase("4010")
									|| errorCode.equalsIgnoreCase("4014")
									|| errorCode.equalsIgnoreCase("4011")) {
								errorMessage = errorDescription;
							}
						}
						// Code 4021 with the "VIN not available" description gets its own message;
						// all other cases fall through to the dialog below.
						if (errorCode.equalsIgnoreCase("4021")
								&& errorDescription
										.equalsIgnoreCase(getString(R.string.vin_is_not_available))) {
							AppUtils.showAPIError(
									mUserProfileActivity,
									getString(R.string.nissan_error_993));
						} else {
							// The dialog shows the chosen message and appends the error-code label
							// and code to its second text.
							AppUtils.commonSuccessDialog(
									mUserProfileActivity,
									errorMessage,
									getString(R.string.file_upload_successNum),
									getString(R.string.file_upload_success2)
											+ getString(R.string.error_code_text)
											+ errorCode).setOnDismissListener(
									new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialogInterface) {
										}
									});

						}

					}
				}
			}

		} else if (response != null && !response.isSuccess()) {
			// A network-level failure is matched by its exact message text, so that only that text
			// gets the network alert.
			String errorMessage = response.getErrorMessage();
			if (errorMessage
					.equalsIgnoreCase(getString(R.string.network_alert_message))) {
				AppUtils.showNetworkAlert(mUserProfileActivity, errorMessage);
			} else {
				AppUtils.showCommonAlert(mUserProfileActivity, errorMessage);
			}
		}
	}

	/**
	 * Copies the pin and password only when present; a missing value leaves its key absent, so a
	 * reader of the bundle gets null for it.
	 */
	private Bundle prepareBundle(EnrollmentResponse enrollResponse) {
		Bundle bundle = new Bundle();
		if (enrollResponse.getPinAndPassword() != null) {
			if (enrollResponse.getPinAndPassword().getPin() != null) {
				bundle.putString("pin", enrollResponse.getPinAndPassword()
						.getPin());
			}
			if (enrollResponse.getPinAndPassword().getPassword() != null) {
				bundle.putString("password", enrollResponse.getPinAndPassword()
						.getPassword());
			}
		}
		return bundle;
	}

	/**
	 * Builds a body shaped like
	 * {"email","password","termsAndConditions":true,"customerEnrollment":false,"vehicleEnrollment":true,"address":{"country":"CA"},"vehicle":{"vin","telematics":["NS","EV","CW"],"nickname"},"customAttributes":{"accountSource":"CUSTOMER"}}.
	 * Any exception is printed, and the partly filled object is still returned.
	 */
	private JSONObject prepareEnrollmentJSON(String vin)  {
		JSONObject params = new JSONObject();
		try {
			// Argument credentials take priority; without arguments, the preference values are
			// used, which needs mPrefs from onCreateView.
			if(arguments!=null) {
				params.put( "email", localeUserName );
				params.put( "password", localePassword );
			} else {
				params.put("email", mPrefs.getString(Utils.USER_NAME));
				params.put("password", mPrefs.getString(Utils.USER_PWD));
			}
			params.put("termsAndConditions", true);
			params.put("customerEnrollment", false);
			params.put("vehicleEnrollment", true);
			JSONObject address = new JSONObject();
			address.put("country", "CA");
			params.put("address", address);
			JSONObject vehicle = new JSONObject();
			// The vin key is left out entirely when the VIN is null or empty.
			if (vin != null && !vin.isEmpty()) {
				vehicle.put("vin", vin);
			}
			vehicle.put("telematics", prepareTelematicsArray());
			// The nickname is always this fixed literal, never the user's input.
			vehicle.put("nickname", "nicknameval");
			params.put("vehicle", vehicle);
			JSONObject customAttributes = new JSONObject();
			customAttributes.put("accountSource", "CUSTOMER");
			params.put("customAttributes", customAttributes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Returns the three service codes in a fixed order: NS, EV, CW.
	 */
	private JSONArray prepareTelematicsArray() {
		JSONArray telematicArray = new JSONArray();
		telematicArray.put("NS");
		telematicArray.put("EV");
        telematicArray.put("CW");
		return telematicArray;
	}


	/**
	 * Shared gate for save and policy taps. When the VIN fails, it shows an error, refocuses the
	 * field and sends no request. When it passes, the viewId picks the request to send.
	 */
	private void validateVIN(String vinValue, String viewId) {
		vinPattern = Pattern
				.compile(VIN_PATTERN);
		// An empty field gets its own message, separate from a wrong-format one.
		if (vinValue.length() == 0) {
            AppUtils.showAPIError( mUserProfileActivity, getString(R.string.vin_validation));
            mVin.requestFocus();
            mVin.requestFocusFromTouch();
		} else if (vinValue.length() != 17
				|| vinPattern.matcher(vinValue).matches() == false) {
            // A 16-character VIN fails the length test. A 17-character VIN containing O passes the
            // length test but fails the pattern. Both get the same message.
            AppUtils.showAPIError(mUserProfileActivity, getString(R.string.vin_lessthan_17));
            mVin.requestFocus();
            mVin.requestFocusFromTouch();
		} else {
			if (viewId.equalsIgnoreCase("save")) {
				// Analytics labels are built from resource strings joined by the underscore and
				// dot resources, and the VIN is passed last.
				analytics
						.actionTrackAddVehicle(
								getActivity().getResources().getString(
										R.string.vehicles_small)
										+ getActivity()
												.getResources()
												.getString(R.string.underscore)
										+ getActivity()
												.getResources()
												.getString(R.string.add_full_small),
								getActivity().getResources().getString(
										R.string.button_vehicle)
										+ getActivity()
												.getResources()
												.getString(R.string.underscore)
										+ getActivity().getResources()
												.getString(R.string.save_small),
								getActivity().getResources().getString(
										R.string.profile_small),
								getActivity().getResources().getString(
										R.string.vehicles_small)
										+ getActivity()
												.getResources()
												.getString(R.string.underscore)
										+ getActivity()
												.getResources()
												.getString(
														R.string.add_full_small)
										+ getActivity().getResources()
												.getString(R.string.dot)
										+ getActivity().getResources()
												.getString(R.string.save_small)
										+ getActivity().getResources()
												.getString(R.string.dot)
										+ getActivity().getResources()
												.getString(
														R.string.vehicles_small),
								getActivity().getResources().getString(
										R.string.button_tapped), vinValue);
				// The dialog shown here is dismissed in handleEnrollVehicleResponse or
				// onAsyncTaskFailure.
				AppUtils.displayProgressDialog(mUserProfileActivity);
				JSONObject params = prepareEnrollmentJSON(vinValue);
				// The stored language is compared case-insensitively to "French"; that selects
				// "fr", and any other value selects "en".
				final String language = mPrefs.getString(Utils.LANGUAGE);
				try {
					if (language.equalsIgnoreCase("French")) {
						new CustomerEnrollmentTask(params,
								AddNewVehicleFragment.this,
								ConnectionManager.mContext, "fr").execute();
					} else {
						new CustomerEnrollmentTask(params,
								AddNewVehicleFragment.this,
								ConnectionManager.mContext, "en").execute();
					}
				} catch (Exception e) {

				}

			} else if (viewId.equalsIgnoreCase("policy")) {
                // The terms task result arrives in onAsyncTaskSuccess under the terms path and
                // opens TermsConditionsCA.
                AppUtils.displayProgressDialog(mUserProfileActivity);
				new TermsConditionsCATask(this, ConnectionManager.mContext,
						vinValue).execute();
			}
		}
	}

	/**
	 * Builds a string resource name from a fixed prefix and the code, then looks it up by
	 * identifier in this package. If the identifier is 0, meaning no such resource, it returns ""
	 * rather than throwing.
	 */
	public String getErrorMessageViaCode(int errorCode) {
		return mUserProfileActivity.getResources().getIdentifier(
				"nissan_error_" + errorCode, "string",
				mUserProfileActivity.getPackageName()) != 0 ?
				mUserProfileActivity.getResources().getString(mUserProfileActivity.getResources().getIdentifier("nissan_error_" + errorCode ,
						"string", mUserProfileActivity.getPackageName())) :
				"";
	}

	/**
	 * Pops inclusively back to the entry two below the top, which removes the top two entries.
	 * With 5 entries, index 3 is popped inclusive and 3 remain. Fewer than two entries makes
	 * getBackStackEntryAt throw.
	 */
	@Override
	public void handleErrorMessage(String viewId) {
		FragmentManager fm = mUserProfileActivity.getSupportFragmentManager();
		fm.popBackStack(
				fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Same pattern as handleErrorMessage but three entries deep, so the back stack needs at least
	 * three entries.
	 */
	@Override
	public void handleLoginNavigation() {
		FragmentManager fm = mUserProfileActivity.getSupportFragmentManager();
		fm.popBackStack(
				fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 3).getId(),
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/**
	 * Passes the VIN captured at the last save or policy tap, and "addvehicle" so the error screen
	 * knows where it came from.
	 */
	@Override
	public void handlePOONavigation(String errorCode) {
		Fragment fragment = new VINErrorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("ErrorCode", errorCode);
		bundle.putString("vin", vin);
		bundle.putString("fromScreen", "addvehicle");
		fragment.setArguments(bundle);
		mUserProfileActivity.setFragment(fragment, "vinFrg");
	}

	/**
	 * Nothing to do for this handler on this screen.
	 */
	@Override
	public void handleNewPinMessage(String viewId) {

	}

	/**
	 * Checks are ordered: the network message first, then HTTP 401, then the "Invalid VIN" text,
	 * and anything else shows the raw message.
	 */
	@Override
	public void onAsyncTaskFailure(APIResponse responseValue, String requestURL) {
		int errorCode = responseValue.getErrorCode();
		AppUtils.dismissProgressDialog();
		String errorMessage = responseValue.getErrorMessage();
		if (errorMessage
				.equalsIgnoreCase(getString(R.string.network_alert_message))) {
			AppUtils.showNetworkAlert(mUserProfileActivity, errorMessage);
		} else if (errorCode == 401) {
			// A 401 whose message is "ForceUpdate" shows the update dialog. Any other 401 is
			// treated as an expired session: the first-login flag is set, a toast is shown, and
			// the host goes to login.
			if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
				AppUtils.ForceUpdateDialog(mUserProfileActivity, "Homescreen");
			} else {
				AppConstants.isFirstTimeLogin = true;
				Toast.makeText(mUserProfileActivity, "Session Expired",
						Toast.LENGTH_SHORT).show();
				mUserProfileActivity.navigateToLoginScreen();
			}
		} else if (errorMessage.equalsIgnoreCase("Invalid VIN")) {
			AppUtils.showAPIError(mUserProfileActivity,
					getString(R.string.invalid_vin_text));
		} else {
			AppUtils.showAPIError(mUserProfileActivity, errorMessage);
		}
	}

	/**
	 * Offline failures need no handling here.
	 */
	@Override
	public void onAsyncTaskFailureOff(APIResponse responseValue, String requestURL) {

	}

	/**
	 * Routes by request path. A vehicle query with ACTIVE status stores the model year and fetches
	 * the terms. A terms reply opens the terms screen. An enrollment reply goes to
	 * handleEnrollVehicleResponse.
	 */
	@Override
	public void onAsyncTaskSuccess(APIResponse response, String requestURL) {
		if (requestURL
				.equalsIgnoreCase(AppConstants.REQUEST_QUERY_VEHICLE_PATH)) {
			String responseValue = response.getResponseValue();
			JSONObject detailsTest;
			try {
				detailsTest = new JSONObject(responseValue);
				String status = detailsTest.optString("status");
				// Any status other than ACTIVE, including a missing one that optString returns as
				// "", shows a generic failure alert.
				if (status.equalsIgnoreCase("ACTIVE")) {
					mModelYear = detailsTest.optString("modelYear");
					new TermsConditionsCATask(this,
							ConnectionManager.mContext, vin).execute();
				} else
                    AppUtils.showCommonAlert(getActivity(), "Failure.. Please try again");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (requestURL
				.equalsIgnoreCase(AppConstants.REQUEST_TERMS_CONDITIONS_PATH)) {
            // The bundle carries the raw terms text, the model year (null unless a vehicle query
            // came first) and the VIN.
            AppUtils.dismissProgressDialog();
			Bundle bundle = new Bundle();
			bundle.putString("from", "addvehicle");
			bundle.putString("Response", response.getResponseValue());
			bundle.putString("ModelYear", mModelYear);
			bundle.putString("vin", vin);
			Fragment Fragment = new TermsConditionsCA();
			Fragment.setArguments(bundle);
			((BaseActivity) mUserProfileActivity).setFragment(Fragment,
					"TermsConditions");
		} else if (requestURL.equalsIgnoreCase(AppConstants.ENROLL_VEHICLE)) {
			handleEnrollVehicleResponse(response);
		}

	}

    /**
     * Offline success needs no handling here.
     */
    @Override
	public void onAsyncTaskSuccessOff(APIResponse responseValue, String requestURL) {

    }

    /**
     * The focused view is captured before handling so the keyboard can be hidden afterwards; when
     * nothing has focus, the hide step is skipped.
     */
    @Override
	public void onClick(View v) {
		View _view = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
        case R.id.btn_save:
            vin = mVin.getText().toString();
            // Without the checkbox ticked, save shows a message and never validates the VIN.
            if(!termsAccepted) {
                AppUtils.showAPIError( mUserProfileActivity, getString(R.string.accept_terms_message));
            } else {
                validateVIN(mVin.getText().toString(), "save");
            }
            if (_view ==null) return;
            imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
            break;
            // Cancel records analytics and hides the keyboard, then either logs out or goes back,
            // depending on the stored empty-vehicle flag.
            case R.id.btn_cancel:
                analytics.actionTrack(getActivity().getResources().getString(R.string.vehicles_small)
                        + getActivity().getResources().getString(R.string.underscore)
                        + getActivity().getResources().getString(R.string.add_full_small), getActivity()
                        .getResources().getString(R.string.button_vehicle)
                        + getActivity().getResources().getString(R.string.underscore)
                        + getActivity().getResources().getString(R.string.cancel_small), getActivity()
                        .getResources().getString(R.string.profile_small), getActivity()
                        .getResources().getString(R.string.vehicles_small)
                        + getActivity().getResources().getString(R.string.underscore)
                        + getActivity().getResources().getString(R.string.add_full_small)
                        + getActivity().getResources().getString(R.string.dot)
                        + getActivity().getResources().getString(R.string.cancel_small)
                        + getActivity().getResources().getString(R.string.dot)
                        + getActivity().getResources().getString(R.string.vehicles_small), getActivity()
                        .getResources().getString(R.string.button_tapped));
                if (_view !=null) {
                    imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
                }

                vehiclePrefs=SecurePreferences.getInstance(mUserProfileActivity);
                boolean isEmptyVin = vehiclePrefs.getBoolean(Utils.ISEMPTY_VEHICLE,false);
                // When the empty-vehicle flag is true, cancel runs the host's LogoutTask instead
                // of a normal back press.
                if(isEmptyVin)
                {
                    mUserProfileActivity.new LogoutTask().execute();
                }else {
                    getActivity().onBackPressed();
                }

                break;
            // In demo mode the policy link only shows a dialog and returns before the keyboard
            // step.
            case R.id.policy:
                if (AppConstants.isDemoMode) {
                    AppUtils.callEVDialog(mUserProfileActivity, mUserProfileActivity.getString(R.string.app_name), mUserProfileActivity.getString(R.string.my_profile_demo_mode));
                    return;
                } else {
                    vin = mVin.getText().toString();
                    validateVIN(mVin.getText().toString(), "policy");
                }
                if (_view ==null) return;
                imm.hideSoftInputFromWindow(_view.getWindowToken(), 0);
                break;
		}
	}

	/**
	 * Save and cancel are looked up in the host activity, not this layout, so initAppBar must run
	 * first. mPrefs is also set here, and validateVIN and prepareEnrollmentJSON depend on it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mUserProfileActivity = (BaseActivity) getActivity();
		mUserProfileActivity.adjustFontScale( mUserProfileActivity.getResources().getConfiguration() );
		view = inflater.inflate(R.layout.addnewvehicle, container, false);
		mUserProfileActivity.initAppBar(false, false, false, false, true, true);
		mUserProfileActivity.setTitle(getString(R.string.addvehilce_header));
        mCancelButton = (TextView) mUserProfileActivity.findViewById(R.id.btn_cancel);
        mSaveButton = (TextView) mUserProfileActivity.findViewById(R.id.btn_save);
        Typeface nissanPro = Typeface.createFromAsset(
                mUserProfileActivity.getAssets(),
                "fonts/nissanproreg-webfont.ttf");
        policy = (TextView) view.findViewById(R.id.policy);
        policy.setTypeface(nissanPro);
        mSaveButton.setTypeface(nissanPro);
        // Underlines the whole terms text so it reads as a link.
        SpannableString policyString = new SpannableString(getString( R.string.Terms_Condition_hyperlink));
        policyString.setSpan(new UnderlineSpan(), 0, policyString.length(), 0);
        policy.setText(policyString);
        policy.setClickable(true);
        policy.setOnClickListener(this);
        acceptTerms = (CheckBox) view.findViewById(R.id.accept_terms);
        acceptTerms.setTypeface(nissanPro);
        // Keeps termsAccepted in step with every checkbox change.
        acceptTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                termsAccepted = isChecked;
            }
        });
        mSaveButton.setText(mUserProfileActivity.getResources().getString(
                R.string.done));
        // In demo mode save is greyed out and has no listener, so taps on it do nothing.
        if (AppConstants.isDemoMode) {
            mSaveButton.setTextColor(ContextCompat.getColor(mUserProfileActivity, R.color.nissan_grey));
            mSaveButton.setOnClickListener(null);
        } else {
            mSaveButton.setOnClickListener(this);
        }

		mPrefs = SecurePreferences.getInstance(mUserProfileActivity);
		Typeface nissanFont = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/nissanproreg-webfont.ttf");
		mSaveButton.setTypeface(nissanFont);
		mCancelButton.setOnClickListener(this);
		mVin = (EditText) view.findViewById(R.id.tv_vinCode);
		mVin.setTypeface(nissanPro);
		vinInformation = (ImageView) view.findViewById(R.id.vin_info);
		// The tooltip is anchored at the first child of the activity's content root, using this
		// fragment's info icon.
		vinInformation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewGroup rootView = (ViewGroup) ((ViewGroup) getActivity()
						.findViewById(android.R.id.content)).getChildAt(0);
				SpannableStringBuilder ssb2 = new SpannableStringBuilder(
						getResources().getString(
								R.string.add_vehicle_tooltip_message));
				ToolTipView.showAlertPopUpWindow(getActivity(), rootView, ssb2,
						getVinInformation(AddNewVehicleFragment.this), "mark");
			}
		});

		// When the empty-vehicle flag is set, the wearable service is started with an extra
		// marking the empty-VIN case.
		vehiclePrefs=SecurePreferences.getInstance(mUserProfileActivity);
		boolean isEmptyVin = vehiclePrefs.getBoolean(Utils.ISEMPTY_VEHICLE,false);
		if(isEmptyVin)
		{
			Intent wearService = new Intent(mUserProfileActivity, WearableServicePhone.class);
			wearService.putExtra("IsFromEmptyVin","emptyVin");
			mUserProfileActivity.startService(wearService);
		}
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Arguments are re-read on every resume; when present, cancel is relabelled as logout and the
	 * credentials are kept for enrollment.
	 */
	@Override
	public void onResume() {
        super.onResume();
		arguments = getArguments();
		if(arguments!=null) {
			mCancelButton.setText(getString(R.string.logout_title));
			localeUserName = arguments.getString(Utils.USER_NAME);
			localePassword = arguments.getString(Utils.USER_PWD);
		}
	}

	/**
	 * Sets the flag directly and returns the value given; the checkbox itself is not changed, so
	 * the two can differ until it is toggled again.
	 */
	public static boolean setTermsAccepted( AddNewVehicleFragment fragment1, boolean termsAccepted) {
		fragment1.termsAccepted = termsAccepted;
		return termsAccepted;
	}

	/**
	 * Exposes the info icon, which the tooltip uses as its anchor.
	 */
	public static ImageView getVinInformation(AddNewVehicleFragment fragment1) {
        return fragment1.vinInformation;
    }
}
