/*
 * Shows the signed-in user's profile menu inside ProfileActivity. The menu holds the current
 * vehicle's nickname and rows for personal information, vehicles, subscription, dealer lookup,
 * emergency contact, login and PIN security, and account deletion. onAttach keeps the host
 * activity. onCreateView inflates the layout, reads the user name, model year and VIN from
 * SecurePreferences, fills in the nickname and picks which rows show based on the model year.
 * onClick sends each tap to a replacement fragment, an external link or a demo-mode message, and
 * most taps also log an analytics action. The delete path ends in an AsyncTask that calls
 * ProfileManager off the main thread and then starts the activity's logout task.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.ResetPinFragment;
import com.ralrovex.android.nissan_NCI.Database.DatabaseHelper;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.WebViewFragment;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.Vehicles;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.ProfileManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * The host must be a ProfileActivity that is also a BaseActivity, because onAttach and
 * onCreateView cast the activity to both types.
 */
public class MyProfileFragment extends Fragment implements View.OnClickListener {
    private TextView mVehicleName;
    private TextView tvMyInformation, tvSubscriptionDetails, tvDealerInformation, tvEmergencyContact, tvPinandPassword;
    public AnalyticsData analyticsData = new AnalyticsData(getActivity());
    private ImageView mBack;
    private TextView mTitle;
    private TextView mDone;
    private SecurePreferences preferences;
    private String userName;
    private ProfileManager mProfileManager;
    private String mGetUserInfoResponse;
    private ImageButton imgHamburgerMenu;
    private ImageView mLogoImage;
    private ProfileActivity mProfileActivity;
    private WebViewFragment mWebFragment;
    private RelativeLayout mSubscriptionLayout, mPinPasswordLayout,mpinsecurityLayout,mdeleteLayout;
    private RelativeLayout tvMyVehicleslay,deleteLayout2,emegencyLayout;
    /**
     * view is the inflated root of this fragment; every findViewById in initialiseTextViews
     * searches inside it.
     */
    private View view, view4, view3, view6;
    private BaseActivity mBaseActivity;
    private TextView tvdelete;



    /**
     * Binds the menu rows and separators from the root view, so it must run after onCreateView
     * assigns view. It ends by filling the nickname, which reads userName and preferences, so both
     * are set before this call. Some ids are cast to TextView and others to RelativeLayout, so
     * each id must match that widget type in the layout.
     */
    private void initialiseTextViews(){
        tvMyInformation = (TextView) view.findViewById(R.id.myInformation);
        tvMyVehicleslay = (RelativeLayout) view.findViewById(R.id.myVehicleslayout);
        emegencyLayout = view.findViewById(R.id.emegencyLayout);
        tvSubscriptionDetails = (TextView) view.findViewById(R.id.subscription);
        tvDealerInformation = (TextView) view.findViewById(R.id.dealerinformation);
        tvEmergencyContact = (TextView) view.findViewById(R.id.emergengycontact);
       tvPinandPassword = (TextView) view.findViewById(R.id.loginandsecurity);
        mSubscriptionLayout =  (RelativeLayout)view.findViewById(R.id.subscription_layout);
        mPinPasswordLayout =  (RelativeLayout)view.findViewById(R.id.pinpwd_layout);
        mpinsecurityLayout = view.findViewById(R.id.pinsecurityLayout);
        tvdelete = (TextView)view.findViewById(R.id.delete);
        mdeleteLayout = (RelativeLayout) view.findViewById(R.id.deleteLayout);
        view3 = view.findViewById(R.id.view3);
        view6 = view.findViewById(R.id.view6);
        view4 = view.findViewById(R.id.view4);
        mVehicleName = (TextView) view.findViewById(R.id.vehicleName);
        addVehicleNickName(mVehicleName);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Stored here because onAttach runs before onCreateView, which uses mProfileActivity for
        // ProfileManager and for the nickname lookup. The cast throws ClassCastException for any
        // other host.
        mProfileActivity = (ProfileActivity) activity;
        // Passing the current configuration here means the font adjustment is applied before any
        // view of this fragment is inflated.
        mProfileActivity.adjustFontScale(activity.getResources().getConfiguration());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.myprofile, container, false);
        mWebFragment = new WebViewFragment();
        // mBaseActivity is kept for the delete task, which shows its progress dialog and alerts on
        // it and starts its logout task.
        mBaseActivity =(BaseActivity) getActivity();
        mProfileManager = new ProfileManager(mProfileActivity);
        preferences = SecurePreferences.getInstance(getContext());
        // The user name is the key for the vehicle query in addVehicleNickName, so it is read
        // before initialiseTextViews runs.
        userName = preferences.getString(Utils.USER_NAME);
        initialiseTextViews();
        ((ProfileActivity) getActivity()).initAppBar(true, false, false, false, false, false, true);
        ((ProfileActivity) getActivity()).setTitle(getString(R.string.myprofile));
        disableEditors();
        // The stored model year must be a decimal integer string; anything else makes
        // Integer.parseInt throw NumberFormatException and the view is never returned.
        int mCheckYear = Integer.parseInt(preferences.getString(Utils.MODEL_YEAR));
        // For example, a stored year of 2017 hides the subscription row, its separator and the
        // emergency row, and shows the PIN/password row. A year of 2018 or later shows
        // subscription and hides PIN/password.
        if (mCheckYear<2018){
            mSubscriptionLayout.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            mPinPasswordLayout.setVisibility(View.VISIBLE);
            view6.setVisibility(View.VISIBLE);
            view4.setVisibility(View.GONE);
            emegencyLayout.setVisibility(View.GONE);
        }else {
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            view3.setVisibility(View.VISIBLE);
            mPinPasswordLayout.setVisibility(View.GONE);
            view6.setVisibility(View.GONE);
        }
        // All listeners point to this fragment; onClick tells the taps apart by view id. The
        // subscription, PIN/password and delete containers get no listener of their own, so taps
        // there count only when they land on the inner text views.
        tvMyInformation.setOnClickListener(this);
        tvMyVehicleslay.setOnClickListener(this);
        tvSubscriptionDetails.setOnClickListener(this);
        tvDealerInformation.setOnClickListener(this);
        tvEmergencyContact.setOnClickListener(this);
        tvPinandPassword.setOnClickListener(this);
        mpinsecurityLayout.setOnClickListener(this);
        tvdelete.setOnClickListener(this);
        // Logs a page-state event each time the view is created, so returning to this screen logs
        // it again.
        analyticsData.startTrackStateSubYear(getActivity().getResources().getString(R.string.my_profile),
                getActivity().getResources().getString(R.string.profile_small),
                getActivity().getResources().getString(R.string.global_nav)
        );

        return view;

    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void disableEditors() {
    }

    private void editContents() {

    }

    /**
     * Builds the nickname text for the current vehicle. The real path looks the vehicle up in the
     * encrypted database by user name and VIN, and demo mode uses the application's default
     * vehicle instead. If no activity is attached, nothing is set.
     */
    private void addVehicleNickName(TextView mVehicleName) {
        if (null != mProfileActivity) {
            TorneVioApplication applicationContext = (TorneVioApplication) mProfileActivity.getApplicationContext();
            if (!AppConstants.isDemoMode) {
                // SQLCipher's native libraries have to be loaded before DatabaseHelper opens the
                // encrypted database.
                SQLiteDatabase.loadLibs(mProfileActivity);
                DatabaseHelper helper = DatabaseHelper.getDBInstance(mProfileActivity);
                ArrayList<Vehicles> mVehicleList = new ArrayList<Vehicles>();
                mVehicleList.clear();
                mVehicleList = helper.queryVehiclesList(userName);
                String myVehicleNickName = "";
                String mVin = preferences.getString(Utils.USER_VIN);
                // The loop does not break, so if several rows match the VIN the last one wins. An
                // empty list or no match leaves the text as the empty string.
                for (Vehicles vehicle : mVehicleList) {
                    // The VIN match ignores case, and vehicles with a null id are skipped instead
                    // of being compared.
                    if (vehicle.getUvi() != null && vehicle.getUvi().equalsIgnoreCase(mVin)) {
                        // Nicknames of 15 characters or more are cut to their first 15 characters
                        // and get "..." added. For example, a 20-character name becomes 15
                        // characters plus "...", 18 in all, and a name of exactly 15 characters
                        // also ends up at 18. Shorter names pass through unchanged.
                        if (vehicle.getNickname().length() >= 15) {
                            myVehicleNickName = vehicle.getNickname().substring(0,15)+"...";
                        } else {
                            myVehicleNickName = vehicle.getNickname();
                        }

                    }
                }

                setVehicleNickName(myVehicleNickName,mVehicleName);
            } else {
                // When there is no default vehicle or it has no nickname, setVehicleNickName is
                // not called and the TextView keeps its layout text.
                if (applicationContext.getmDefaultVehicle() != null && applicationContext.getmDefaultVehicle().getNickname() != null){
                    String nickName = "";
                    if (applicationContext.getmDefaultVehicle().getNickname().length()>= 15){
                        nickName = applicationContext.getmDefaultVehicle().getNickname().substring(0,15)+"...";
                    }else {
                        nickName = applicationContext.getmDefaultVehicle().getNickname();
                    }
                    setVehicleNickName(nickName, mVehicleName);
                }

            }
        }

    }

    @Override
    public void onClick(View view) {
        // Ids with no case here are ignored, so a tap on any other view does nothing.
        switch (view.getId()) {

            case R.id.myInformation:
                 // The analytics call is made of concatenated string resources: the screen name, a
                 // button label built from a prefix plus the item, the section, a dot-joined path
                 // and the event type. The other rows follow the same pattern with their own item
                 // string.
                 analyticsData.actionTrack(getActivity().getResources().getString(R.string.my_profile),
                        getActivity().getResources().getString(R.string.button_mp_)+
                                getActivity().getResources().getString(R.string.information),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.my_profile)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information),
                        getActivity().getResources().getString(R.string.button_tapped)
                );
                mProfileActivity.setFragment(new MyInformationFragment(), "");
                break;
            case R.id.myVehicleslayout:
                mProfileActivity.setFragment(new MyVehicleFragment(),"");
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.my_profile),
                        getActivity().getResources().getString(R.string.button_mp_)+
                                getActivity().getResources().getString(R.string.vehicles_small),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.my_profile)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.vehicles_small),
                        getActivity().getResources().getString(R.string.button_tapped)
                );
                break;
            case R.id.subscription:
                mProfileActivity.setFragment(new MySubscriptionDetailsFragment(),"");
                analyticsData.actionTrack(getActivity().getResources().getString(R.string.my_profile),
                        getActivity().getResources().getString(R.string.button_mp_)+
                                getActivity().getResources().getString(R.string.subscriptionsmall),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.my_profile)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.subscriptionsmall) ,
                        getActivity().getResources().getString(R.string.button_tapped)
                );
                break;
            case R.id.emergengycontact:
                 analyticsData.actionTrack(getActivity().getResources().getString(R.string.my_profile),
                        getActivity().getResources().getString(R.string.button_mp_)+
                                getActivity().getResources().getString(R.string.emergency_contact),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.my_profile)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.emergency_contact),
                        getActivity().getResources().getString(R.string.button_tapped)
                );
                mProfileActivity.setFragment(new NewEmergencyContactFragment(), "");
                break;

                case R.id.dealerinformation:
                 analyticsData.actionTrack(getActivity().getResources().getString(R.string.my_profile),
                        getActivity().getResources().getString(R.string.button_mp_)+
                                getActivity().getResources().getString(R.string.dealer_inf),
                        getActivity().getResources().getString(R.string.profile_small),
                        getActivity().getResources().getString(R.string.my_profile)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.information)+
                                getActivity().getResources().getString(R.string.dot)+
                                getActivity().getResources().getString(R.string.dealer_inf) ,
                        getActivity().getResources().getString(R.string.button_tapped)
                );
                // In demo mode the dealer row opens an in-app message dialog instead of leaving
                // the app.
                if(AppConstants.isDemoMode){
                    populateMyProfileDemoModeDialog();
                }else {
                    String link = "";
                    // The literal is on the left, so a missing country simply selects the general
                    // link. The language check, in contrast, calls equalsIgnoreCase on the stored
                    // value, so the language preference must be present whenever the country
                    // matches.
                    if("Canada".equalsIgnoreCase(preferences.getString(Utils.COUNTRY))){
                        if(preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("English")){
                            link = getResources().getString(R.string.dealer_locator_canada_eng_link);
                        }else{
                            link = getResources().getString(R.string.dealer_locator_canada_fr_link);
                        }
                    }else {
                        link = getResources().getString(R.string.dealer_locator_link);
                    }
                    // ACTION_VIEW hands the chosen link to whichever installed app handles it,
                    // which takes the user outside this activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(intent);
                }
                break;

            case R.id.loginandsecurity:
                if(AppConstants.isDemoMode){
                    // The login-and-security row uses a different dialog helper from the PIN and
                    // delete rows in demo mode, though the message is the same string.
                    AppUtils.callEVDialog(mProfileActivity,
                            "Message",
                            mProfileActivity.getString(R.string.my_profile_demo_mode));
                }else {
                    mProfileActivity.setFragment(new LoginandSecurityFragment(), "");
                }
                break;
            case R.id.pinsecurityLayout:
                 if (AppConstants.isDemoMode){
                     AppUtils.showNetworkAlert(mProfileActivity,getString(R.string.my_profile_demo_mode));
                }else {
                    mProfileActivity.setFragment(new ResetPinFragment(), "");
                }
                break;
                case R.id.delete:
                if (AppConstants.isDemoMode){
                    AppUtils.showNetworkAlert(mProfileActivity,getString(R.string.my_profile_demo_mode));
                }else {
                    // Deletion is not started directly. AppUtils shows a confirmation with the
                    // message and gets this fragment as well, and calldeleteapi is public so code
                    // outside the class can start the request.
                    AppUtils.showdeletensub(mProfileActivity,MyProfileFragment.this,
                            getActivity().getResources().getString(R.string.delete_unsubscribe_msg));
                }
                break;
        }
    }

/**
 * Reuses the generic dialog layout as a one-button notice: the title and message are replaced, and
 * only the OK button stays active.
 */
private void populateMyProfileDemoModeDialog(){
        AlertDialog.Builder loadingBuilder = new AlertDialog.Builder(mProfileActivity);
        View mDialogView  = ((ProfileActivity) getActivity()).getLayoutInflater().inflate(R.layout.dialog_fingerprint_layout, null);
        mDialogView.setBackground(ContextCompat.getDrawable(mProfileActivity, R.drawable.bg_dialog_layout));
        TextView mTitleDialog = mDialogView.findViewById(R.id.title_dialog);
        mTitleDialog.setText(getString(R.string.message));
        final TextView msg = mDialogView.findViewById(R.id.skip_sure);
        TextView btnYes = mDialogView.findViewById(R.id.noti_dlg_yes);
        TextView btnNo = mDialogView.findViewById(R.id.noti_dlg_no);
        TextView btnOk = mDialogView.findViewById(R.id.noti_dlg_ok);
        // INVISIBLE rather than GONE keeps the space of the hidden buttons, so the OK button stays
        // where the layout places it.
        btnYes.setVisibility(View.INVISIBLE);
        btnNo.setVisibility(View.INVISIBLE);
        btnOk.setVisibility(View.VISIBLE);
        msg.setText(getString(R.string.my_profile_demo_mode));
        loadingBuilder.setView(mDialogView);
        // btnOk is wired after show(), but the dialog keeps its reference, so the listener still
        // closes that same dialog.
        final androidx.appcompat.app.AlertDialog enterDisableDialog = loadingBuilder.create();
        enterDisableDialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                enterDisableDialog.dismiss();
            }
        });
}

    /**
     * Writes the nickname into the given TextView. In demo mode with French selected, two fixed
     * English demo nicknames, matched ignoring case, are swapped for their French forms, and every
     * other name passes through unchanged.
     */
    private void setVehicleNickName(String myVehicleNickName, TextView mVehicleName) {
        String nickName = myVehicleNickName;
        if (AppConstants.isDemoMode) {
            // Both the language preference and the nickname must be non-null, because
            // equalsIgnoreCase is called on each of them.
            if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && myVehicleNickName.equalsIgnoreCase("My 2018 LEAF")) {
                nickName = "Mon 2018 LEAF";
            } else if (preferences.getString(Utils.LANGUAGE).equalsIgnoreCase("French") && myVehicleNickName.equalsIgnoreCase("My 2017 LEAF")) {
                nickName = "Mon 2017 LEAF";
            }
        }
        mVehicleName.setText(nickName);

    }
    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     */
    public void calldeleteapi(){

        deletenSubscribe mTokenExpired = new deletenSubscribe();
        mTokenExpired.execute();
    }
    /**
     * Runs the delete-and-unsubscribe request for the stored VIN. A progress dialog is shown
     * first, the request runs on a background thread, and the result is handled back on the main
     * thread.
     */
    public class deletenSubscribe extends AsyncTask<Void, APIResponse, APIResponse>
    {
        /**
         * The private constructor means only MyProfileFragment, through calldeleteapi, can create
         * the task.
         */
        private deletenSubscribe() {
        }

        @Override
        public void onPreExecute()
        {
            // onPreExecute runs on the main thread before doInBackground starts, so the dialog
            // appears before the network call begins.
            AppUtils.displayProgressDialog(mBaseActivity);
        }

        @Override
        public APIResponse doInBackground(Void... params)
        {
            // The VIN is read from preferences on the worker thread, and the APIResponse that
            // comes back is passed to onPostExecute.
            return mProfileManager.getDeletenUnsuscribeRequest(preferences.getString(Utils.USER_VIN));
        }

        @Override
        public void onPostExecute(APIResponse response)
        {
            // A failed request closes the progress dialog and shows its error, and the user stays
            // signed in. Otherwise the session ends after the delete.
            if (null != response && !response.isSuccess())
            {
                // This branch is reached only for a non-null response whose isSuccess() is false.
                // A null response skips it and goes on to logout, the same as a success.
                AppUtils.dismissProgressDialog();
                AppUtils.showCommonAlert(mBaseActivity, response.getErrorMessage());
                return;
            }
            // LogoutTaskdelete is an inner class of BaseActivity, so it has to be created through
            // an existing BaseActivity instance, here the host activity.
            BaseActivity.LogoutTaskdelete task = mBaseActivity.new LogoutTaskdelete();
            task.execute();
        }
    }
}
