/*
 * Shows the account's emergency contacts in a list, or an error panel with a portal button when
 * there are none. onAttach and onCreateView capture the host activity and the stored preferences:
 * VIN, account ID, country and language. In demo mode the contacts come from a built-in JSON
 * sample. Otherwise they come from an EmergencyInfoTask whose success callback feeds the same
 * parseEmergencyConact routine. Country and language also choose the error text and which trailing
 * characters of the portal sentence become a blue, clickable link to a country-specific web page.
 * The failure callback routes to network, session, forced-update or home-screen handling.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.EmergencyInfoTask;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.Adapters.EmergencyListAdapter;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.Objects.EmergencyContact;
import com.ralrovex.android.nissan_NCI.Objects.EmergencyContacts;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DemoProgressDialog;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Acts as its own click listener for the portal button and the edit icon, and as the
 * AsyncTaskHandler that receives the emergency-info result; the item-click and the two *Off
 * callbacks are empty.
 */
public class NewEmergencyContactFragment extends Fragment implements View.OnClickListener,AsyncTaskHandler,AdapterView.OnItemClickListener{
    /**
     * Assigned in onCreateView before any parsing runs, since parseEmergencyConact sets the
     * adapter on it.
     */
    public ListView emergencyAlertList;
    public EmergencyListAdapter adapter;
    private LinearLayout homenumLayout;
    private LinearLayout cellnumLayout;
    private LinearLayout mListlayout;
    private LinearLayout mErrorLayout;
    private TextView cellPhoneno;
    private TextView homePhoneNum;
    private View view;
    /**
     * Host captured in onAttach; the cast requires the fragment to be attached to a
     * ProfileActivity, otherwise it throws ClassCastException. Used to open the portal page and to
     * swap in OwnerPortalFragment.
     */
    private ProfileActivity mProfileActivity;
    private TextView mEditIcon;
    private TextView mHeader;
    private TextView mHomeNum;
    private TextView mCellNum;
    private AnalyticsData analytics;
    /**
     * The same host activity, cast again in onCreateView; used for the app bar, dialogs, assets
     * and navigation after errors.
     */
    private BaseActivity mBaseActivity;
    /**
     * Set in onCreateView; onClick and the clickable span read the country from it later, so they
     * depend on onCreateView having run first.
     */
    private SecurePreferences prefs;
    private Gson gson;
    private String mVIN;
    private String mAccountID;
    public TextView visitPortal;
    private SpannableString spannableString;
    private String subheaderString;
    private Button mPortalButton;
    private TextView errorTextView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mProfileActivity=(ProfileActivity)context;
        // Applies the host's font-scale adjustment for the current configuration before any view
        // is inflated.
        mProfileActivity.adjustFontScale(context.getResources().getConfiguration());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.error_button:
                // The country match ignores case and is called on the literal, so a null or any
                // other stored country falls through to the default portal address.
                String country = prefs.getString(Utils.COUNTRY);
                Intent intent = null;
                if ("Canada".equalsIgnoreCase(country)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://Canada.NissanConnect.com"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners.nissanusa.com"));
                }
                mProfileActivity.startActivity(intent);
                break;
            // The edit icon replaces this screen with OwnerPortalFragment through the host's
            // setFragment, passing an empty tag.
            case R.id.btnedit:
                mProfileActivity.setFragment(new OwnerPortalFragment(),"");
                break;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated first because initViews and every findViewById below search inside this view.
        view = inflater.inflate(R.layout.emergency_listview,container,false);
        analytics = new AnalyticsData(getActivity());
        mBaseActivity = (ProfileActivity)getActivity();
        mBaseActivity.initAppBar(true, false, false, false,false,false,true);
        mBaseActivity.setTitle(getString(R.string.emergencycontact_Header));
        prefs = SecurePreferences.getInstance(mBaseActivity.getApplicationContext());
        // VIN and account ID are read here so that EmergencyInfoTask gets them when it is created
        // below.
        mVIN = prefs.getString(Utils.USER_VIN);
        mAccountID = prefs.getString(Utils.ACCOUNT_ID);
        // initViews needs both view and mBaseActivity already set: the first for findViewById, the
        // second for the asset manager that loads the button font.
        initViews();
        // Must be assigned before the demo branch, because parseEmergencyConact runs synchronously
        // there and sets this list's adapter.
        emergencyAlertList = (ListView) view.findViewById(R.id.emergency_alert_list);
        // Demo mode parses a fixed sample right away. Otherwise a progress dialog opens and
        // EmergencyInfoTask fetches the real list, reporting back through onAsyncTaskSuccess or
        // onAsyncTaskFailure.
        if(AppConstants.isDemoMode) {
            DemoProgressDialog dialogobj = DemoProgressDialog.getInstance();
            dialogobj.showProgressForDemo(getActivity(),"Getting info");
            String json = "{ \"emergencyContacts\": [ { \"id\": \"6F1BE4A0-9D46-11E7-98C7-0050569C36EA\", \"role\": \"EMERGENCY_CONTACT\", \"firstName\": \"Alex\", \"lastName\": \"Sample\", \"relationship\": \"FATHER\", \"authenticationInfo\": { \"pinConfigured\": false }, \"contactPoints\": { \"emails\": [], \"phones\": [ { \"id\": \"6F1CCF00-9D46-11E7-98C8-0050569C36EA\", \"name\": \"Primary Telephone Number\", \"type\": \"CELLULAR\", \"value\": \"2222222222\", \"contactAuthorized\": false, \"carrier\": null } ], \"pushNotificationAddress\": null } }, { \"id\": \"0A87F2D0-9D47-11E7-990C-0050569C36EA\", \"role\": \"EMERGENCY_CONTACT\", \"firstName\": \"Jordan\", \"lastName\": \"Sample\", \"relationship\": \"MOTHER\", \"authenticationInfo\": { \"pinConfigured\": false }, \"contactPoints\": { \"emails\": [], \"phones\": [ { \"id\": \"0A890440-9D47-11E7-990D-0050569C36EA\", \"name\": \"Primary Telephone Number\", \"type\": \"HOME\", \"value\": \"5555555555\", \"contactAuthorized\": false, \"carrier\": null } ], \"pushNotificationAddress\": null } } ] }";

            parseEmergencyConact(json);
        }else {
            AppUtils.displayProgressDialog(mBaseActivity);
            EmergencyInfoTask emergencyInfoTask = new EmergencyInfoTask(NewEmergencyContactFragment.this, mBaseActivity, mVIN, mAccountID);
            emergencyInfoTask.execute();
        }
        visitPortal=(TextView)view.findViewById(R.id.visitportal);
        errorTextView=(TextView)view.findViewById(R.id.error_text);
        // The link repeats the error button's choice of web page by stored country, so both entry
        // points open the same address.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String country = prefs.getString(Utils.COUNTRY);
                Intent intent = null;
                if ("Canada".equalsIgnoreCase(country)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://Canada.NissanConnect.com"));
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://owners.nissanusa.com"));
                }
                mProfileActivity.startActivity(intent);

            }
        };

        String country = prefs.getString(Utils.COUNTRY);
        String language=prefs.getString(Utils.LANGUAGE);
        // French-Canadian users get the Canadian error text with the last 12 characters of
        // visit_portal_canada linked. Other Canadian users get the same text with its last 10
        // characters linked. Everyone else keeps the layout's own visitportal text with its last 9
        // characters linked. Each string must be at least that long, or setSpan throws
        // IndexOutOfBoundsException.
        if(country!=null&&language!=null&&country.equalsIgnoreCase("Canada")&&language.equalsIgnoreCase("French")){
            errorTextView.setText(getString(R.string.em_error_text_CA));
            subheaderString=getString(R.string.visit_portal_canada);
            spannableString = new SpannableString(subheaderString);
            // Example: for a 50-character string the clickable range runs from index 38 to 50, and
            // the colour span below covers the same range so the link stands out.
            spannableString.setSpan(clickableSpan, subheaderString.length() - 12, subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length()-12 , subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }else if(country!=null&&country.equalsIgnoreCase("Canada")){
            errorTextView.setText(getString(R.string.em_error_text_CA));
            subheaderString=getString(R.string.visit_portal_canada);
            spannableString = new SpannableString(subheaderString);
            spannableString.setSpan(clickableSpan, subheaderString.length() - 10, subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length()-10 , subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        else {
            subheaderString= visitPortal.getText().toString();
            spannableString = new SpannableString(subheaderString);
            spannableString.setSpan(clickableSpan, subheaderString.length() - 9, subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.nissan_blue)), subheaderString.length() -9 , subheaderString.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        visitPortal.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would be drawn but taps on it would not
        // reach its onClick.
        visitPortal.setMovementMethod(LinkMovementMethod.getInstance());
        analytics.startTrackStateSubYear(getActivity().getResources().getString(R.string.emergency_contact),getActivity().getResources().getString(R.string.profile_small),getActivity().getResources().getString(R.string.global_nav));
        return view;
    }

    private void initViews() {
        // Loads the font from the app assets on every call, which is why mBaseActivity must be set
        // before initViews runs.
        Typeface font = Typeface.createFromAsset(mBaseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
        homePhoneNum = (TextView) view.findViewById(R.id.homenum);
        cellPhoneno = (TextView) view.findViewById(R.id.cellnum);
        homenumLayout = (LinearLayout)view.findViewById(R.id.homenum_layout);
        cellnumLayout = (LinearLayout) view.findViewById(R.id.cellnum_layout);
        mHeader = (TextView)view.findViewById(R.id.header);
        // mCellNum and mHomeNum look up the same ids as cellPhoneno and homePhoneNum, so each pair
        // points at the same view.
        mCellNum= (TextView)view.findViewById(R.id.cellnum);
        mHomeNum= (TextView)view.findViewById(R.id.homenum);
        mListlayout=(LinearLayout)view.findViewById(R.id.contact_layout);
        mErrorLayout=(LinearLayout)view.findViewById(R.id.error_layout);
        mPortalButton = (Button)view.findViewById(R.id.error_button);
        mPortalButton.setTypeface(font);
        // This fragment is the listener for both views; onClick tells them apart by view id.
        mPortalButton.setOnClickListener(this);
        mEditIcon = (TextView) view.findViewById(R.id.btnedit);
        mEditIcon.setOnClickListener(this);
    }

    @Override
    public void onAsyncTaskSuccess(APIResponse apiResponse, String message) {
        // Parses the response body first, then closes the progress dialog opened in onCreateView.
        parseEmergencyConact(apiResponse.getResponseValue());
        AppUtils.dismissProgressDialog();
    }

    @Override
    public void onAsyncTaskSuccessOff(APIResponse apiResponse, String message) {

    }

    @Override
    public void onAsyncTaskFailure(APIResponse apiResponse, String message) {

        // The dialog is closed before anything else so that any alert or screen change below is
        // not covered by it.
        AppUtils.dismissProgressDialog();

        int mErrorCode = apiResponse.getErrorCode();

        String errorMessage = apiResponse.getErrorMessage();
        // Checked in this order. A message equal to the network alert text shows the network alert
        // whatever the code. Code 401 means a forced update when the message is "ForceUpdate";
        // otherwise it flags first-time login, shows a session-expired toast and returns to login.
        // Code 2001 hides the drawer, sets the application's Svl status and opens the home screen
        // with the response value. Anything else shows a generic API error.
        if (errorMessage.equalsIgnoreCase(getString(R.string.network_alert_message))) {

            AppUtils.showNetworkAlert(mBaseActivity, errorMessage);
        } else if (mErrorCode == 401) {
            if (errorMessage.equalsIgnoreCase("ForceUpdate")) {
                AppUtils.ForceUpdateDialog(mBaseActivity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(mBaseActivity, "Session Expired", Toast.LENGTH_SHORT).show();
                mBaseActivity.navigateToLoginScreen();
            }
        } else if (mErrorCode == 2001) {
            Utils.setShouldHideDrawerLayout(true);
            ((TorneVioApplication) mBaseActivity.getApplicationContext()).setSvlStatus(true);
            mBaseActivity.navigateToHomeScreen(apiResponse.getResponseValue().toString());
        }
        else {
            AppUtils.showAPIError(mBaseActivity, errorMessage);
        }
    }

    @Override
    public void onAsyncTaskFailureOff(APIResponse apiResponse, String message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Uses Gson to map the JSON onto EmergencyContacts and reads its contact list. A non-empty
     * list gets a new EmergencyListAdapter on the list view. An empty list hides the contact
     * layout and shows the error layout with the portal button instead.
     */
    public void parseEmergencyConact(String response){
        gson = new GsonBuilder().create();
        EmergencyContacts emergencyContacts= gson.fromJson(response, EmergencyContacts.class);
       List<EmergencyContact> listOfEmergencyContact=emergencyContacts.getEmergencyContacts();
        if(listOfEmergencyContact.size()!=0){
           adapter= new EmergencyListAdapter(mBaseActivity, listOfEmergencyContact);
            emergencyAlertList.setAdapter(adapter);
        }else {
            mListlayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
