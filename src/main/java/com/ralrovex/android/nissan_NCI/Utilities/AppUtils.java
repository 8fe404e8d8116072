/*
 * Collects static helpers used across the app's screens: alert and confirmation dialogs, unit and
 * number conversions, phone and date formatting, display-size lookups, fingerprint and
 * connectivity checks, and asset and stream reading. Dialogs are built either with
 * iOSDialogBuilder or by inflating custom layouts into platform AlertDialogs. Most of them first
 * check that the activity is not finishing, load the medium and regular font assets, and size
 * their window from getDisplayDimensions. One progress dialog is kept in static state.
 * displayProgressDialog or displayAutoDismissProgressDialog creates it, a background Looper thread
 * may time it out and raise an error alert, and dismissProgressDialog clears it and disarms that
 * timeout.
 */
package com.ralrovex.android.nissan_NCI.Utilities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.LockAndUnlockFragment_Callback;
import com.ralrovex.android.nissan_NCI.DashboardControls.PinEntryActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenActivity;
import com.ralrovex.android.nissan_NCI.HomeScreen.HomeScreenFragmentNew;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialog;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogBuilder;
import com.ralrovex.android.nissan_NCI.IOSDialog.iOSDialogClickListener;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.MessageHandler;
import com.ralrovex.android.nissan_NCI.TorneVioApplication;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.SendToCarNew;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.UserProfile.MyProfileFragment;
import com.ralrovex.android.nissan_NCI.UserProfile.ProfileActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginActivity;
import com.ralrovex.android.nissan_NCI.UserSegmentation.LoginFragment;
import com.ralrovex.android.nissan_NCI.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

/**
 * Holds only static members, so the progress dialog, timeout flag and timer thread below are
 * shared by every caller in the process; one screen's dismiss disarms another screen's pending
 * timeout.
 */
public class AppUtils {
    /**
     * Simple class name, passed to the logger when an asset cannot be read and returned by getTag.
     */
    private static final String TAG = AppUtils.class.getSimpleName();
    /**
     * wm, displaymetrics and the two screen sizes are filled only by getdisplayheightWidth.
     */
    private static WindowManager wm;
    private static DisplayMetrics displaymetrics;
    private static int screen_height, screen_width;
    /**
     * mContext and mMessage receive the context and number of the latest dialAnumber call, whether
     * or not that call went on to dial.
     */
    private static Context mContext;
    /**
     * The single progress dialog: non-null between displayProgressDialog and
     * dismissProgressDialog, and reused rather than recreated while it exists.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * The thread started by the latest displayAutoDismissProgressDialog; a timer acts only if its
     * own thread is still the one stored here when it fires.
     */
    private static Thread thread;
    /**
     * True while a timeout is armed; cleared by dismissProgressDialog and by the progress dialog's
     * dismiss listener, and checked by the timer before it shows the timeout error.
     */
    private static boolean shouldDismissTimeoutDialog = false;
    private static String mMessage = null;
    /**
     * Shared TextView slot written by setRefreshTextView and read by getRefreshTextView; it holds
     * whichever view was set last.
     */
    private static TextView refreshTextView;
    /**
     * Request code given to requestPermissions by both fingerprint checks.
     */
    private static final int REQUEST_FINGERPRINT_ACCESS = 0;
    /**
     * True from the moment the user picks another vehicle until its change request ends.
     */
    public static boolean isChangeVehicleEnabled;


    /**
     * Raises the last two characters and shrinks them to 65%, e.g. "1st" shows "st" as
     * superscript. The text needs at least two characters, because a shorter one puts the span
     * start below zero and setSpan rejects the range with an exception.
     */
    public static SpannableStringBuilder applySuperscript(String originalText) {
        SpannableStringBuilder retVal = new SpannableStringBuilder(originalText);

        // Both spans cover the same range, so the raised characters are also the smaller ones;
        // INCLUSIVE_INCLUSIVE lets text later inserted at either end of the range take the style
        // as well.
        retVal.setSpan(
                new SuperscriptSpan(),
                retVal.length() - 2,
                retVal.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        retVal.setSpan(
                new RelativeSizeSpan(0.65f),
                retVal.length() - 2,
                retVal.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        return retVal;
    }

    /**
     * Raises and shrinks every occurrence of superScript. Example with text "aXbX" and superScript
     * "X": spans go on 1–2, indexOf from 2 then finds 3, and spans go on 3–4. Because 4+1 exceeds
     * the length 4, the loop stops. With no occurrence at all, the text comes back unstyled.
     */
    public static SpannableStringBuilder applySuperscript(String originalText, String superScript) {
        int fromPosition = originalText.indexOf(superScript);
        int endPosition = fromPosition + superScript.length();
        SpannableStringBuilder retVal = new SpannableStringBuilder(originalText);
        if (fromPosition > -1) {
            do {
                retVal.setSpan(
                        new SuperscriptSpan(),
                        fromPosition,
                        endPosition,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );

                retVal.setSpan(
                        new RelativeSizeSpan(0.65f),
                        fromPosition,
                        endPosition,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
                // Searches again only when the tail after the last match can still hold another
                // copy. Otherwise, or when indexOf returns -1, fromPosition is -1 and the do-while
                // ends.
                if ((endPosition + superScript.length()) <= originalText.length()) {
                    fromPosition = originalText.indexOf(superScript, endPosition);
                    endPosition = fromPosition + superScript.length();
                } else {
                    fromPosition = -1;
                }
            } while (fromPosition > -1);
        }

        return retVal;
    }

    /**
     * Shows a non-cancelable error dialog whose title is always "Error"; context must be an
     * Activity for the isFinishing cast. OK passes errorMessage2, not the text shown, to
     * handler.handleErrorMessage and then closes.
     */
    public static void showAPIError(final Context context, String errorMessage1, String alertTitle, final MessageHandler handler, final String errorMessage2) {
        if (!((Activity)context).isFinishing()) {
            final String errorMessage = errorMessage1;
            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle("Error")
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // The skip depends on the handler's simple class name, compared
                            // case-insensitively. An AddNewVehicleFragment or
                            // CreateAccountFragmentPart2 handler therefore only sees the dialog
                            // close, and renaming either class would remove its skip.
                            if(!handler.getClass().getSimpleName().equalsIgnoreCase("AddNewVehicleFragment") && !handler.getClass().getSimpleName().equalsIgnoreCase("CreateAccountFragmentPart2")) {
                                handler.handleErrorMessage(errorMessage2);
                            }
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * A failed response of the alert screens: the network alert when offline, the forced update
     * or a new sign-in on 401, the home screen on 2001 (stolen vehicle), else the error message.
     */
    public static void handleResponseError(BaseActivity activity, APIResponse response) {
        // Offline is recognised by the message text equalling the localized network alert string,
        // not by checking connectivity; a null message skips that branch.
        String errorMessage = response.getErrorMessage();
        int errorCode = response.getErrorCode();
        if (errorMessage != null && errorMessage.equalsIgnoreCase(activity.getString(R.string.network_alert_message))) {
            showNetworkAlert(activity, errorMessage);
        } else if (errorCode == 401) {
            // A 401 whose message is "ForceUpdate" in any case shows the update dialog for screen
            // "Homescreen", whose OK button then logs out. Any other 401 raises isFirstTimeLogin,
            // shows the session-expired toast and goes to login.
            if ("ForceUpdate".equalsIgnoreCase(errorMessage)) {
                ForceUpdateDialog(activity, "Homescreen");
            } else {
                AppConstants.isFirstTimeLogin = true;
                Toast.makeText(activity, R.string.session_expired, Toast.LENGTH_SHORT).show();
                activity.navigateToLoginScreen();
            }
        } else if (errorCode == 2001) {
            // Drawer hiding and the application's SVL status are set before navigating, so both
            // already hold when navigateToHomeScreen runs with the response value.
            Utils.setShouldHideDrawerLayout(true);
            ((TorneVioApplication) activity.getApplicationContext()).setSvlStatus(true);
            activity.navigateToHomeScreen(response.getResponseValue());
        } else {
            // A null message falls back to the localized server-error text, because the
            // two-argument showAPIError calls equalsIgnoreCase on its message and cannot take
            // null.
            showAPIError(activity, errorMessage != null ? errorMessage : activity.getString(R.string.nissan_error_500));
        }
    }

    /**
     * Non-cancelable alert titled with the app name. The exact generic text "Error occured. Please
     * try again later." in any case is swapped for the localized server-error string.
     * errorMessage1 must not be null, and the invalid_password message is shown left-aligned.
     */
    public static void showAPIError(final BaseActivity baseActivity, String errorMessage1) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            if (errorMessage.equalsIgnoreCase("Error occured. Please try again later.")) {
                errorMessage = baseActivity.getString(R.string.nissan_error_500);
            }
            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            // Copied into a final local so the click listener can compare the message after the
            // swap above.
            final String finalErrorMessage = errorMessage;
            new iOSDialogBuilder(baseActivity)
                    .setTitle(baseActivity.getString(R.string.app_name))
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setLeftAligned(errorMessage.equalsIgnoreCase(baseActivity.getString(R.string.invalid_password)))
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // Only on the login screen, and only for the no_vehicle_error message,
                            // does OK swap in a fresh LoginFragment before closing; elsewhere OK
                            // just closes.
                            if (baseActivity instanceof LoginActivity) {
                                if (finalErrorMessage.equalsIgnoreCase(baseActivity.getResources().getString(R.string.no_vehicle_error))) {
                                    baseActivity.setFragment(new LoginFragment(), "");
                                }
                            }
                            dialog.dismiss();

                        }
                    })
                    .build().show();
        }
    }

    /**
     * Error dialog whose OK closes it and then calls handler.handleLoginNavigation. An empty
     * alertTitle becomes "Error", and a null one fails at length().
     */
    public static void showAPIError(final BaseActivity baseActivity, String errorMessage1, final MessageHandler handler, String alertTitle) {
        if (!baseActivity.isFinishing()) {
            final String errorMessage = errorMessage1;
            final String alertTitleVar;
            if (alertTitle.length() == 0) {
                alertTitleVar = "Error";
            } else {
                alertTitleVar = alertTitle;
            }

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitleVar)
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                            handler.handleLoginNavigation();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Inflates network_faliure_alert into a platform AlertDialog. The title shows alertTitle only
     * when it matches the message_title or app_name string in any case; anything else, including
     * null, shows "Error". OK steps the activity back and then closes the dialog.
     */
    public static void showAPIError(final BaseActivity activity, String alertMsg, String alertTitle) {
        if (!activity.isFinishing()) {
            final String alertMessage = alertMsg;
            String alertTitleVar;

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View layout = inflater.inflate(R.layout.network_faliure_alert, null);

            final TextView errorMessage = (TextView) layout.findViewById(R.id.error_message);
            final TextView okButton = (TextView) layout.findViewById(R.id.okay);

            final TextView alert_Title = (TextView) layout.findViewById(R.id.alert_title);
            alert_Title.setVisibility(View.VISIBLE);
            alertTitleVar = "Error";
            if (alertTitle != null) {
                if (alertTitle.equalsIgnoreCase(activity.getString(R.string.message_title)) || alertTitle.equalsIgnoreCase(activity.getString(R.string.app_name))) {
                    alertTitleVar = alertTitle;
                }
            }
            alert_Title.setText(alertTitleVar);
            alert_Title.setTypeface(alert_Title.getTypeface(), Typeface.BOLD);
            errorMessage.setText(alertMessage);

            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            // The transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
            // Cancelable is turned off right after show, so back presses and outside taps do not
            // close the alert; only OK does.
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface header = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            okButton.setTypeface(header, Typeface.BOLD);
            // This later call moves the title to the medium font asset and keeps it bold.
            alert_Title.setTypeface(header, Typeface.BOLD);
            int length = alertMessage.length();
            Point p = getDisplayDimensions(activity);
            int width = p.x;
            // Width rule: screens narrower than 1000 px lose 130 px, so 720 becomes 590; 1000 px
            // and wider are fixed at 800. The layout is applied after show().
            if (width < 1000) {
                width = width - 130;
            } else {
                width = 800;
            }

            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // onBackPressed runs before dismiss, so OK here also leaves the current
                    // screen.
                    activity.onBackPressed();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Force-update dialog. For any screenName other than "Login", the widgets are logged out and
     * the wearable is sent a logout message and stopped before the dialog appears. Those steps
     * therefore happen even if the user never taps a button.
     */
    public static void ForceUpdateDialog(final BaseActivity activity, final String screenName) {
        SecurePreferences preferences = SecurePreferences.getInstance(activity);

        if (!activity.isFinishing()) {
            Typeface header = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(activity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            if (!screenName.equalsIgnoreCase("Login")) {
                activity.logoutFromWidgets();
                ((TorneVioApplication)TorneVioApplication.mContext).sendMessageToWear(WearableServiceUtils.REQUEST_LOGOUT_PATH, WearableServiceUtils.EMPTY_STRING);
                ((TorneVioApplication)TorneVioApplication.mContext).stopWearableService();
            }
            final iOSDialog iOSDialog = new iOSDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.force_update_header))
                    .setSubtitle(activity.getString(R.string.force_update_contain))
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(activity.getString(R.string.update_now), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                            // From the login screen, Update Now opens the app's store page,
                            // limited to the store app by setPackage; from any other screen it
                            // runs LogoutTaskForceUpdate instead.
                            if (screenName.equalsIgnoreCase("Login")) {
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralrovex.android.nissan_NCI&hl=en_CA"));
                                intent.setPackage("com.android.vending");
                                activity.startActivity(intent);
                            } else {

                                activity.new LogoutTaskForceUpdate().execute();
                            }
                        }
                    })
                    .setNegativeListener(activity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // The OK button logs out only for "Homescreen", the screen name
                            // handleResponseError passes; for "Login" and any other name it just
                            // closes.
                            if (!screenName.equalsIgnoreCase("Login")) {
                                if (screenName.equalsIgnoreCase("Homescreen")) {
                                    dialog.dismiss();
                                    activity.new LogoutTask().execute();
                                } else
                                    dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    })
                    .build();
            iOSDialog.show();
        }


    }

    /**
     * Read by the timeout task in displayAutoDismissProgressDialog.
     */
    public static boolean getShouldDismissTimeoutDialog() {
        return shouldDismissTimeoutDialog;
    }

    /**
     * Returns the value it stores, so the call can sit inside a condition.
     */
    public static boolean setShouldDismissTimeoutDialog(boolean val) {
        shouldDismissTimeoutDialog = val;
        return val;
    }

    /**
     * Null before any progress dialog is shown and after dismissProgressDialog.
     */
    public static ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    /**
     * Plain platform alert titled with the app name. The empty OK handler relies on AlertDialog
     * closing itself on a button press. Unlike most dialogs here, it has no isFinishing check.
     */
    public static void callEVCommonDialog(final Context context, final String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * context must be an Activity. Outside the demo case the dialog offers Cancel and Call, and
     * Call dials message itself, so message has to be a dialable number rather than prose.
     */
    public static void callEVDialog(final Context context, String title, final String message) {
        if (!((Activity)context).isFinishing()) {
            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            // In demo mode these screens only acknowledge the message instead of offering a call
            boolean isDemoScreen = context instanceof SettingsActivity || context instanceof ProfileActivity
                    || context instanceof HomeScreenActivity || context instanceof MapsAndNavigationActivity
                    || context instanceof HelpandSupportActivity2 || context instanceof PinEntryActivity;
            if (isDemoScreen && AppConstants.isDemoMode) {
                new iOSDialogBuilder(context)
                        .setTitle(title)
                        .setSubtitle(message)
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setTitleFont(header)
                        .setBodyFont(body)
                        .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();
            } else {
                new iOSDialogBuilder(context)
                        .setTitle(title)
                        .setSubtitle(message)
                        .setBoldPositiveLabel(true)
                        .setCancelable(false)
                        .setTitleFont(header)
                        .setBodyFont(body)
                        .setNegativeListener(context.getString(R.string.editmyDetails_cancel), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveListener(context.getString(R.string.call), new iOSDialogClickListener() {
                            @Override
                            public void onClick(iOSDialog dialog) {
                                AppUtils.dialAnumber(context, message);
                                dialog.dismiss();
                            }
                        })
                        .build().show();
            }
        }
    }

    /**
     * Always shows the poo_error_title and poo_error_subtitle2 strings. message is used only as
     * the number that Call dials, and OK just closes; context must be an Activity.
     */
    public static void callEVDialogVIN(final Context context, String title, final String message) {
        if (!((Activity)context).isFinishing()) {
            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle(context.getString(R.string.poo_error_title))
                    .setSubtitle(context.getString(R.string.poo_error_subtitle2))
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.call), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            AppUtils.dialAnumber(context, message);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }

    }


    /**
     * Builds a success dialog from common_success_dialog with an upper text, a tappable phone
     * number and a lower text. It has no isFinishing check and is returned already shown, so the
     * caller can close it.
     */
    public static Dialog commonSuccessDialog(final Context context, String textUpperString, final String number, String below) {
        String phone = number;
        final String messageBelow = below;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View layout = inflater.inflate(R.layout.common_success_dialog, null);

        final TextView messageUpper = (TextView) layout.findViewById(R.id.textUpper);
        final TextView phoneNumber = (TextView) layout.findViewById(R.id.textNo);
        final TextView messageBelow_tv = (TextView) layout.findViewById(R.id.textBelow);
        final TextView okButton = (TextView) layout.findViewById(R.id.positive_action);
        TextView alert_Title = (TextView) layout.findViewById(R.id.title);


        Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
        Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");

        messageUpper.setTypeface(body);
        messageBelow_tv.setTypeface(body);
        phoneNumber.setTypeface(body);
        okButton.setTypeface(header, Typeface.BOLD);
        alert_Title.setTypeface(header, Typeface.BOLD);
        messageUpper.setText(textUpperString);
        messageBelow_tv.setText(messageBelow);
        phoneNumber.setText(phone);


        builder.setView(layout);

        // The AlertDialog made here is discarded. setCancelable(false) stays on the builder, so
        // the dialog created on the next line is non-cancelable too.
        builder.setCancelable(false).create();
        final AlertDialog dialog = builder.create();
        final AlertDialog finalDialog = dialog;
        finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        finalDialog.show();
        Window window = finalDialog.getWindow();
        int length = phone.length();
        Point p = getDisplayDimensions(context);
        int width = p.x;
        // Same width rule as elsewhere but with a 200 px inset: 720 becomes 520, while 1000 px and
        // wider give 800.
        if (width < 1000) {
            width = width - 200;
        } else {
            width = 800;
        }
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });

        // Tapping the number dials the raw number argument, not the displayed text, and leaves the
        // dialog open.
        phoneNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialAnumber(context, number);
            }
        });
        return finalDialog;
    }

    /**
     * This Method is used for to perform the celsius to Fahrenheit conversion
     *
     * @param celsius : temp in celsius
     * @return fahrenheit
     */
    public static float convertCelsiusToFahrenheit(float celsius) {
        // Float arithmetic: 100 gives 212 and 37 gives 98.6, within float precision.
        return celsius * 9 / 5 + 32;

    }
    /**
     * Double version: 37.0 gives 98.6. A null argument fails when it is unboxed.
     */
    public static Double convertCelsiusToFahrenheitnew(Double celsius) {
        return (celsius * 9.0 / 5) + 32;

    }

    /**
     * This Method is used for to perform the Fahrenheit to celsius conversion
     *
     * @param fahrenheit : temp in fahrenheits
     * @return celsius
     */
    public static float convertFahrenheitToCelsius(float fahrenheit) {
        // 212 gives 100 and 32 gives 0.
        return (fahrenheit - 32) * 5 / 9;

    }

    /**
     * This Method is used for to perform the kilometers to Miles conversion
     *
     * @param kilometers : distance in kilometers
     * @return Miles
     */
    public static double convertKmToMiles(double kilometers) {
        // 1 km is 0.621371 mi, so 10 gives 6.21371.
        return kilometers * 0.621371;

    }


    /**
     * This Method is used for to perform the Km To Miles conversion
     *
     * @param km : distance in kilometers
     * @return Miles
     */
    public static double convertKmtoMiles(Double km) {
        // Same factor as convertKmToMiles but takes a boxed Double, so null fails on unboxing.
        return km * 0.621371;
    }

    /**
     * Parses a decimal string and divides by 1000, so "1500" gives "1.5". There is no null check
     * here, and non-numeric text throws NumberFormatException.
     */
    public static String convertMeterToKilometer(String meters) {
        double distanceToKilometer = 1000;
        return String.valueOf(Double.parseDouble(meters) / distanceToKilometer);
    }

    public static String convertMeterToMile(String meters) {
        double distanceInMiles = 0;
        double distanceToMile = 1609.344d;
        // Uses 1609.344 m per mile, so "1609.344" gives "1.0". A null input gives "0.0", the
        // string of a double zero, not "0".
        distanceInMiles = meters != null ? Double.parseDouble(meters) / distanceToMile : 0;
        return String.valueOf(distanceInMiles);
    }

    public static String convertMilesKwToKmKWH(String totalDistance) {
        double distanceToKm = 1.60934;
        // Multiplies by 1.60934, so "100" gives about 160.934; null gives "0".
        return totalDistance != null ? String.valueOf(Double.parseDouble(totalDistance) * distanceToKm) : "0";
    }

    /**
     * This Method is used for to perform the miles to km conversion
     *
     * @param miles : distance in miles
     * @return kilometers
     */
    public static double convertMilesToKm(double miles) {
        // Uses the shorter factor 1.609, so 10 mi gives 16.09, slightly below the 16.0934 that the
        // 1.60934 factor of convertMilesKwToKmKWH gives.
        return miles * 1.609;
    }

    public static String convertSecondToHour(String bateryTimerRemaining) {
        double distanceToKl = 3600;
        // Divides seconds by 3600, so "5400" gives "1.5"; null gives "0".
        return bateryTimerRemaining != null ? String.valueOf(Double.parseDouble(bateryTimerRemaining) / distanceToKl) : "0";
    }

    public static String convertToMillion(String cumNumConnections) {
        String cumNumConnectedMillion = "0";
        if (cumNumConnections != null && !cumNumConnections.isEmpty()) {
            // Integer division truncates, so "2500000" gives "2" and "999999" gives "0". Null or
            // empty gives "0", and text beyond the int range throws NumberFormatException.
            int total = Integer.parseInt(cumNumConnections);
            int millions = total / 1000000;
            cumNumConnectedMillion = String.valueOf(millions);
        }
        return cumNumConnectedMillion;
    }

    public static String convertWattToKWH(String energyConsumed) {
        double distanceToKl = 1000;
        // Divides by 1000, so "2500" gives "2.5"; null gives "0".
        return energyConsumed != null ? String.valueOf(Double.parseDouble(energyConsumed) / distanceToKl) : "0";
    }

    public static String convertstringTodate(String dateinput) {
        // Both formats use the default locale and time zone. The output puts the short month, day,
        // weekday and time on four lines. KK is the 0–11 hour, so noon prints as 00 with PM.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        DateFormat outputFormat = new SimpleDateFormat("MMM'\n'dd'\n'EEEE'\n'KK:mm:ss a");
        String outputText = "";
        try {
            Date date = inputFormat.parse(dateinput);
            outputText = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputText;
    }

    public static int converttoKm(int meters) {
        // Truncates, so 1999 gives 1.
        return meters / 1000;
    }

    public static int converttoKmnew(int meters) {
        // Same as converttoKm.
        return meters / 1000;
    }

    public static int converttomiles(int meters) {
        // Uses 39.370078 inches per metre and 63360 inches per mile. The result is truncated:
        // 1000000 → 621.
        return (int) ((int) ((meters * 39.370078) / 63360));
    }

    public static int converttomilesnew(int meters) {
        // Same formula and truncation as converttomiles.
        return (int) ((int) ((meters * 39.370078) / 63360));
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * When CALL_PHONE is granted, calls the number directly with ACTION_CALL. Otherwise it only
     * requests the permission with code 123 and returns, so nothing is dialed during this call.
     * context must be a BaseActivity for that request.
     */
    public static void dialAnumber(Context context, String message) {
        // Stored in the static fields on every call, before the permission check.
        mMessage = message;
        mContext = context;

        int permissOnResult = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);

        try {
            if (permissOnResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(((BaseActivity) context), new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + message));
                context.startActivity(intent);
            }

        } catch (Exception e) {
            // Any exception from the permission request or from starting the call is shown as a
            // short toast of its message.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clearing the field lets the next displayProgressDialog build a new dialog, because it only
     * creates one when the field is null.
     */
    public static void dismissProgressDialog() {
        // Stop the pending timeout from reporting an error
        shouldDismissTimeoutDialog = false;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Shows the shared progress dialog and arms a timeout; context must be a BaseActivity. A new
     * thread prepares its own Looper and posts a task to run after
     * AppConstants.PROGRESS_BAR_TIMEOUT, and Looper.loop keeps the thread alive until that task
     * quits the looper. The task acts only if, when it runs, the flag is still set, its thread is
     * still the one stored in thread, and the dialog is still showing. It then closes the dialog
     * and posts a timeout error to the UI thread.
     */
    public static void displayAutoDismissProgressDialog(final Context activity) {
        // Set before the dialog appears, so a dismiss at any point before the timer fires clears
        // it.
        shouldDismissTimeoutDialog = true;

        displayProgressDialog(activity);

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                 /* Create handler in this thread. */
                Looper.prepare();
                final Handler handler = new Handler();
                // A TimerTask serves here only as the Runnable the handler runs.
                handler.postDelayed(new TimerTask() {
                    @Override
                    public void run() {

                        // Timeout Task

                        handler.removeCallbacks(this);

                        // Quitting ends Looper.loop once this task returns, so each armed timeout
                        // also ends its thread.
                        Looper.myLooper().quit();
                        // The identity check makes timers from earlier calls do nothing, because a
                        // newer call has replaced thread; an older timer therefore never closes
                        // the newer dialog.
                        if (getShouldDismissTimeoutDialog() && getThread() == Thread.currentThread()) {
                            if (getProgressDialog() != null && getProgressDialog().isShowing()) {
                                getProgressDialog().dismiss();
                                if(!((Activity)activity).isFinishing()) {
                                    if (activity != null) {
                                        ((Activity) activity).runOnUiThread(new Runnable() {
                                            public void run() {
                                                // This is the three-argument showAPIError, whose OK
                                                // also calls onBackPressed.
                                                showAPIError((BaseActivity) activity, activity.getString(R.string.timeout_error_message), "Error");
                                            }
                                        });
                                    }
                                }

                            }
                        }
                    }
                }, AppConstants.PROGRESS_BAR_TIMEOUT);
                Looper.loop();
            }
        });
        thread.start();


        // The listener disarms the timeout whenever the dialog closes by any path, including
        // dismissProgressDialog.
        if (mProgressDialog != null) {
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (getThread() != null) {
                        setShouldDismissTimeoutDialog(false);
                    }
                }
            });
        }
    }

    /**
     * Creates, styles and shows the dialog only when none exists, so a second call while one is
     * showing does nothing, even with a different context. Margins are 120 px on each side at
     * widths of 1000 px and up, and 70 px below that.
     */
    public static void displayProgressDialog(Context context) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // formatString wraps the please_wait text in the medium font asset.
            mProgressDialog.setMessage(formatString(context.getString(R.string.please_wait), context));
            mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
            if (AppUtils.getDisplayDimensions(context).x >= 1000) {
                setMargins(mProgressDialog, 120, 0, 120, 0);
            } else {
                setMargins(mProgressDialog, 70, 0, 70, 0);
            }
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    /**
     * Compared with Thread.currentThread() by the timeout task.
     */
    public static Thread getThread() {
        return thread;
    }

    /**
     * Read from SecurePreferences under Utils.ACCOUNT_ID.
     */
    public static String fetchAccountFromPrefs(Context context) {
        SecurePreferences sp = SecurePreferences.getInstance(context);
        return sp.getString(Utils.ACCOUNT_ID);
    }

    /**
     * Read from SecurePreferences under Utils.USER_VIN.
     */
    public static String fetchVINFromPrefs(Context context) {
        SecurePreferences sp = SecurePreferences.getInstance(context);
        return sp.getString(Utils.USER_VIN);
    }

    /**
     * Strips non-digits, then formats by digit count. Under 3: unchanged ("12"). 3–5: "1234"
     * becomes "(123) 4". 6: "123456" becomes "(123) 456-". 7–10: "1234567890" becomes "(123)
     * 456-7890". 11 or more with a leading 1: "11234567890" becomes "1(123) 456-7890". Otherwise
     * "21234567890" becomes "(212) 345-67890". Null returns null.
     */
    public static String formatPhone(String targetString) {
        String phoneNo = null;
        if (targetString != null) {
            phoneNo = removeNonNumericalChars(targetString);
            if (phoneNo.length() < 3) {
                // too short to format, digits are returned as they are
            } else if ((phoneNo.length() >= 3) && (phoneNo.length() < 6)) {
                phoneNo = "(" + phoneNo.substring(0, 3) + ") " + phoneNo.substring(3, phoneNo.length());
            } else if ((phoneNo.length() == 6)) {
                phoneNo = "(" + phoneNo.substring(0, 3) + ") " + phoneNo.substring(3, phoneNo.length()) + "-";
            } else if (phoneNo.length() >= 7) {
                // The inner length check repeats the outer one, so every length above 10 reaches
                // the leading-1 test, and digits after the eleventh are left out.
                if (phoneNo.length() > 10) {
                    if (phoneNo.length() >= 11) {
                        if (phoneNo.substring(0, 1).equalsIgnoreCase("1")) {
                            phoneNo = phoneNo.substring(0, 1) + "(" + phoneNo.substring(1, 4) + ") " + phoneNo.substring(4, 7) + "-" + phoneNo.substring(7, 11);
                        } else {
                            phoneNo = "(" + phoneNo.substring(0, 3) + ") " + phoneNo.substring(3, 6) + "-" + phoneNo.substring(6, 11);
                        }
                    }
                } else {
                    phoneNo = "(" + phoneNo.substring(0, 3) + ") " + phoneNo.substring(3, 6) + "-" + phoneNo.substring(6, phoneNo.length());
                }


            }
        }
        return phoneNo;

    }
    /**
     * Alias of formatPhone.
     */
    public static String formatPhoneNumber(String targetString) {
        return formatPhone(targetString);
    }

    /**
     * Wraps the whole message in a span applying the medium font asset, which is loaded from
     * assets on every call; the progress dialog text uses it.
     */
    public static SpannableString formatString(String message, Context context) {
        SpannableString string = new SpannableString(message);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");


        TypefaceSpan span = new TypefaceSpan(myTypeface);
        string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Same as formatString but with the regular font asset.
     */
    public static SpannableString formatStringNormalFont(String message, Context context) {
        SpannableString string = new SpannableString(message);

        Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");


        TypefaceSpan span = new TypefaceSpan(myTypeface);
        string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * This will return country name for supplied country code
     */
    public static String getCountryNameForCode(String countryCode) {
        // Builds a locale from the region code alone and returns the country's name in the
        // device's default language, e.g. "CA" gives "Canada" in English.
        Locale loc = new Locale("", countryCode);
        return loc.getDisplayCountry();
    }

    /**
     * Get current day of month, zero-padded to two digits
     */
    public static String getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        String date = String.valueOf(cal.get(Calendar.DATE));
        int dd = Integer.parseInt(date);
        // dd / 10 is 0 only for days 1–9, which get a leading zero: 5 becomes "05", and 15 stays
        // "15".
        if ((dd / 10) == 0) {
            date = "0" + date;
        }
        return date;
    }

    /**
     * Get Current Month
     */
    public static String getCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("MM");
        // Formats the month as two digits, e.g. "03", which getMonthForInt maps to the
        // default-locale name, e.g. "March".
        String mTargetMonth = formatter.format(calendar.getTime());
        return getMonthForInt(mTargetMonth);
    }

    /**
     * Get Current Month in Number
     */
    public static int getCurrentMonthInInt() {
        Calendar calendar = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("MM");
        String mTargetMonth = formatter.format(calendar.getTime());
        // "03" parses to 3, so the result is always 1–12.
        return Integer.parseInt(mTargetMonth);
    }

    /**
     * Get Current Month and Year
     */
    public static String getCurrentMonthYear() {
        Calendar calendar = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("MM");
        String mTargetMonth = formatter.format(calendar.getTime());
        int year = calendar.get(Calendar.YEAR);
        String month = getMonthForInt(mTargetMonth);
        // Joins the month name and four-digit year with a slash, e.g. "March/" followed by the
        // year.
        return "" + month + "/" + String.valueOf(year);
    }

    /**
     * Get Current UTC date
     */
    public static String getCurrentUTC() {
        Date dateNow = Calendar.getInstance().getTime();
        // The Z is a literal in the pattern; it matches the output because the formatter's zone is
        // set to UTC on the next line.
        DateFormat destDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        destDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return destDateFormat.format(dateNow);
    }

    /**
     * Get Current Year
     */
    public static String getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return Integer.toString(year);
    }

    public static int getDayNumForDate(String todayStringValue) {
        int length = todayStringValue.length();
        // Parses the last two characters, so for a yyyy-MM-dd string it yields the day: "…-07"
        // gives 7. A string shorter than two characters throws.
        return Integer.parseInt(todayStringValue.substring(length - 2, length));
    }

    public static String getDeviceOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @NonNull
    public static Point getDisplayDimensions(Context activity) {
        // Returns the width and a usable height in pixels. Width is read from getMetrics before
        // getRealMetrics reuses the same object and overwrites it.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager;
        int usableWidth, usableHeight, importantHeight, statusBarHeight, navigationBarHeight;

        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        usableWidth = metrics.widthPixels;
        importantHeight = usableHeight = metrics.heightPixels;

        /* Now get the REAL display height */
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;

        statusBarHeight = getStatusBarHeight(activity);
        navigationBarHeight = getNavigationBarHeight(activity);
        // When the app height equals the real height, or differs from it only by the navigation
        // bar, the status bar is subtracted too. Example: real 2340, app 2214, navigation bar 126,
        // status bar 63 gives 2214 − 63 = 2151. Any other difference keeps the app height
        // unchanged.
        if (realHeight - importantHeight == 0 || realHeight - importantHeight == navigationBarHeight) {
            usableHeight = importantHeight - statusBarHeight;
        }

        return new Point(usableWidth, usableHeight);

    }

    public static int getStatusBarHeight(Context context) {
        Resources mResources = context.getResources();

        int statusBarHeight = 0;
        // Looks up the platform dimen by name; returns 0 when the resource is not found.
        int resourceId = mResources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = mResources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        int navBarHeight = 0;
        Resources mResources = context.getResources();
        // Same lookup as getStatusBarHeight for the navigation bar; returns 0 when not found.
        int resourceId = mResources.getIdentifier("navigation_bar_height", "dimen", "android");

        if (resourceId > 0) {
            navBarHeight = mResources.getDimensionPixelSize(resourceId);
        }
        return navBarHeight;
    }

    public static int getMaxDaysInMonth(Calendar cal) {
        // Actual length of the calendar's current month, e.g. 29 for February of a leap year.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * meters must be an integer string, so "1500.5" throws. "1609" gives 0.9998…, formatted as
     * "1.0". The "0.0" pattern uses the default locale, so the separator may be a comma.
     */
    public static String getMiles(String meters) {

        //1 Meter : 0.000621371192	Miles
        int distanceInMeters = Integer.parseInt(meters);
        Double distanceToMile = 0.000621371192;

        Double distanceInMiles = distanceInMeters * distanceToMile;
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(distanceInMiles);
    }

    public static int getMonthForDate(String todayStringValue) {
        int length = todayStringValue.length();
        // Characters 5–6, the MM of a yyyy-MM-dd string, so "yyyy-03-…" gives 3.
        return Integer.parseInt(todayStringValue.substring(5, 7));
    }

    /**
     * Convert Month Number to Month name
     */
    public static String getMonthForInt(String num) {
        // "1" to "12" map to the default-locale month names. "0" also returns the first month, and
        // any other number returns the empty string; non-numeric text throws
        // NumberFormatException.
        String month = "";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        int monthIndex = Integer.parseInt(num);
        if (monthIndex > 0 && monthIndex <= 12) {
            month = months[monthIndex - 1];
        } else if (monthIndex == 0) {
            month = months[0];
        }
        return month;
    }


    public static TextView getRefreshTextView() {
        return refreshTextView;
    }

    public static void setRefreshTextView(TextView refreshTextView) {
        AppUtils.refreshTextView = refreshTextView;
    }

    public static String getThreeLettersCountryCode(String countryCode) {
        // Returns the three-letter ISO code for a two-letter one, so "CA" gives "CAN". A code with
        // no three-letter form makes Locale throw MissingResourceException.
        Locale locale = new Locale("en", countryCode);
        return locale.getISO3Country();
    }

    // To get display height and width
    public static void getdisplayheightWidth(Context context) {
        // Stores the window manager, the metrics and the app-area height and width in the static
        // fields; nothing is returned.
        AppUtils.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        AppUtils.displaymetrics = new DisplayMetrics();
        AppUtils.wm.getDefaultDisplay().getMetrics(AppUtils.displaymetrics);

        AppUtils.screen_height = AppUtils.displaymetrics.heightPixels;
        AppUtils.screen_width = AppUtils.displaymetrics.widthPixels;

    }

    /**
     * With USE_FINGERPRINT granted, reports whether the sensor is present, and gives false when
     * the service is missing. Without the permission it requests it with code 0 and returns false,
     * so callers must ask again after the grant. context must be an Activity.
     */
    public static boolean isFingerPrintHardwareAvailable(Context context) {


        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {


            if (fingerprintManager != null) {
                if (!fingerprintManager.isHardwareDetected()) {
                    return false;
                } else {
                    return true;
                }
            }
            return false;
        } else {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.USE_FINGERPRINT);

            ((Activity) context).requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQUEST_FINGERPRINT_ACCESS);
        }
        return false;
    }


    /**
     * Both branches return hasEnrolledFingerprints; when the permission is missing, it is first
     * requested with code 0. context must be an Activity.
     */
    public static boolean isFingerPrintHasEnrolled(Context context) {
        FingerprintManager fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {


            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            } else {
                return true;
            }
        } else {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(((Activity) context), Manifest.permission.USE_FINGERPRINT);
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, REQUEST_FINGERPRINT_ACCESS);
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //Network status (Connect or Disconnect)
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online; no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Compares against the month before today: true when metricsMonthName, a default-locale month
     * name in any case, and metricsYear match that month and its year. Called in January, it
     * expects December and the previous year.
     */
    public static boolean isTargetMonthEqualsCurrentMonth(String metricsMonthName, String metricsYear) {
        String metricsMonthNameLocal;
        boolean isTargetMonthEqualsCurrentMonth = false;
        Calendar calendar = Calendar.getInstance();
        DateFormat formatter = new SimpleDateFormat("MM");
        String mTargetMonth = formatter.format(calendar.getTime());
        // Subtracting a month also rolls the year back in January, which is why the year is read
        // after this line.
        calendar.add(Calendar.MONTH, -1);  // number represents number of months
        int monthOfPreviousMonth = calendar.get(Calendar.MONTH) + 1;
        final int year = calendar.get(Calendar.YEAR);
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        int monthIndex = monthOfPreviousMonth - 1;
        // Calendar.MONTH is 0–11, so the index is always in range here.
        if (monthIndex >= 0 && monthIndex <= 11) {
            metricsMonthNameLocal = months[monthIndex];
        } else {
            metricsMonthNameLocal = "";
        }
        String metricsYearLocal = Integer.toString(year);
        if (metricsMonthName.equalsIgnoreCase(metricsMonthNameLocal) && metricsYear.equalsIgnoreCase(metricsYearLocal)) {
            isTargetMonthEqualsCurrentMonth = true;
        }
        return isTargetMonthEqualsCurrentMonth;
    }

    /**
     * math round off value
     */
    public static String mathRoundToOnedigitAfterPoint(String value) {
        // US symbols force a dot separator whatever the device locale. "3.14159" gives "3.1", and
        // DecimalFormat rounds half-even, so "2.25" gives "2.2". Null gives "0", and non-numeric
        // text throws.
        if (value != null) {
            double text = Double.parseDouble(value);
            java.text.DecimalFormatSymbols otherSymbols = new java.text.DecimalFormatSymbols(java.util.Locale.US);
            DecimalFormat df = new DecimalFormat("0.0", otherSymbols);
            return df.format(text);
        }
        return "0";
    }

    /**
     * Produces the same output as mathRoundToOnedigitAfterPoint.
     */
    public static String mathRoundToOnedigitAfterPointTenthDecimal(String value) {
        if (value != null) {
            double text = Double.parseDouble(value);
            java.text.DecimalFormatSymbols otherSymbols = new java.text.DecimalFormatSymbols(java.util.Locale.US);
            DecimalFormat df = new DecimalFormat("0.0", otherSymbols);
            return df.format(text);
        }
        return "0";
    }

    /**
     * math round off double value
     */
    public static String mathRoundToTwodigitsAfterPoint(String value) {
        if (value != null) {
            double text1 = Double.parseDouble(value);
            java.text.DecimalFormatSymbols otherSymbols = new java.text.DecimalFormatSymbols(java.util.Locale.US);
            // "#.##" drops trailing zeros and a zero integer part: "3.10" gives "3.1", "5" gives
            // "5", and "0.456" gives ".46".
            DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
            return df.format(text1);
        }
        return "0";
    }


    /**
     * Maps two-letter country codes to drawable names; GP and RE share the france image with FR. A
     * new map is built on every call.
     */
    public static HashMap<String, String> populateCountryImageView(final Context activity) {
        HashMap<String, String> image_names = new HashMap<>();
        image_names.put("GB", "united_kingdom");
        image_names.put("US", "united_states_america");
        image_names.put("FR", "france");
        image_names.put("CH", "switzerland");
        image_names.put("IL", "israel");
        image_names.put("JP", "japan");
        image_names.put("RO", "romania");
        image_names.put("AT", "austria");
        image_names.put("AU", "australia");
        image_names.put("BE", "belgium");
        image_names.put("CA", "canada");
        image_names.put("DK", "denmark");
        image_names.put("FI", "finland");
        image_names.put("DE", "germany");
        image_names.put("GR", "greece");
        image_names.put("IE", "ireland");
        image_names.put("IT", "italy");
        image_names.put("NL", "netherlands");
        image_names.put("NO", "norway");
        image_names.put("PT", "portugal");
        image_names.put("ES", "spain");
        image_names.put("SE", "sweden");
        image_names.put("LU", "luxembourg");
        image_names.put("EE", "estonia");
        image_names.put("LV", "latvia");
        image_names.put("LT", "lithuania");
        image_names.put("CY", "cyprus");
        image_names.put("MQ", "martinique");
        image_names.put("GP", "france");
        image_names.put("RE", "france");
        image_names.put("CZ", "czech_republic");
        image_names.put("HU", "hungary");
        image_names.put("IS", "iceland");
        image_names.put("MT", "malta");
        image_names.put("PL", "poland");
        image_names.put("SK", "slovakia");
        image_names.put("SI", "slovenia");
        image_names.put("BG", "bulgaria");
        image_names.put("HR", "croatia");
        return image_names;

    }

    /**
     * Maps numeric item ids to drawable names, and several ids share an image: 12, 17 and 18 all
     * use climate_ctrl, and 20 and 21 both use ic_lock.
     */
    public static HashMap<Integer, String> populateImageView(final Context context) {
        HashMap<Integer, String> image_names = new HashMap<>();

        image_names.put(1, "location_map");
        image_names.put(2, "ic_charging_station");
        image_names.put(3, "ev_a_b");
        image_names.put(4, "ic_eco_ranking");
        image_names.put(5, "ic_eco_tree");
        image_names.put(6, "reports_activity");
        image_names.put(7, "help_support");
        image_names.put(8, "settings");
        image_names.put(9, "timer");
        image_names.put(10, "find_my_car");
        image_names.put(11, "dashboard_controls");
        image_names.put(12, "climate_ctrl");
        image_names.put(13, "speed_alert");
        image_names.put(14, "curfew_alert_1");
        image_names.put(15, "boundary_alert");
        image_names.put(16, "valet_alert");
        image_names.put(17, "climate_ctrl");
        image_names.put(18, "climate_ctrl");
        image_names.put(19, "ic_charge");
        image_names.put(20, "ic_lock");
        image_names.put(21, "ic_lock");
        image_names.put(22, "valet_alert");
        image_names.put(23, "valet_alert");
        image_names.put(24, "roadside_assistance");
        image_names.put(25, "ic_lights");
        image_names.put(26, "horn_lights");
        image_names.put(27, "ic_charge");
        image_names.put(28, "ic_charge");

        return image_names;
    }

    /**
     * Home-screen counterpart using the grey variants, plus id 101 mapped to ic_add; here 20 and
     * 21 differ (lock_grey and unlock_grey).
     */
    public static HashMap<Integer, String> populateImageViewInHome(final Context context) {
        HashMap<Integer, String> image_names = new HashMap<>();

        image_names.put(1, "location_map_grey");
        image_names.put(2, "charge_connected_grey");
        image_names.put(3, "ev_a_b_grey");
        image_names.put(4, "eco_ranking_grey");
        image_names.put(5, "eco_tree_home");
        image_names.put(6, "reports_activity_grey");
        image_names.put(7, "help_support_grey");

        image_names.put(8, "settings_grey");
        image_names.put(9, "timer_grey");
        image_names.put(10, "find_my_car_grey");

        image_names.put(11, "vehicle_controls_grey");
        image_names.put(12, "climate_ctrl_grey");
        image_names.put(13, "speed_alert_grey");
        image_names.put(14, "curfew_alert_grey");
        image_names.put(15, "boundary_alert_grey");
        image_names.put(16, "ic_hw_valet");
        image_names.put(17, "climate_ctrl_grey");
        image_names.put(18, "climate_ctrl_grey");
        image_names.put(19, "charging_grey");
        image_names.put(20, "lock_grey");
        image_names.put(21, "unlock_grey");
        image_names.put(22, "ic_hw_valet");
        image_names.put(23, "ic_hw_valet");
        image_names.put(24, "roadside_assistance_grey");


        image_names.put(25, "lights_grey");
        image_names.put(26, "horn_lights_grey");
        image_names.put(27, "charging_grey");
        image_names.put(28, "charge_connected_grey");


        image_names.put(101, "ic_add");
        return image_names;
    }


    // Reads a file from the asset folder into a string
    public static String readWidgetLIstFromAssetFolder(String fileName, Context activity) {
        // Reads the asset with a single read into a buffer sized by available(), and decodes it
        // with the platform default charset. An IOException is logged and null is returned.
        String json = null;
        try {
            InputStream is = activity.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            NissanLogger.add(TAG, "jsonToStringFromAssetFolder", "IOException");
            return null;
        }
        return json;
    }

    public static String removeNonNumericalChars(String phoneNo) {
        if (phoneNo != null) {
            // "(123) 456-7890" becomes "1234567890"; null passes through unchanged.
            phoneNo = phoneNo.replaceAll("[^\\d]", "");
        }
        return phoneNo;
    }

    /**
     * Opens a chooser for an email to the support address in AppConstants; the message/rfc822 type
     * limits the choices to apps that handle email.
     */
    public static void sendAnEmail(Context context) {
        SecurePreferences sp = SecurePreferences.getInstance(context);
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmail});
        email.setType("message/rfc822");
        context.startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }

    public static void sendAnEmailFeedBack(Context context) {
        SecurePreferences sp = SecurePreferences.getInstance(context);
        Intent email = new Intent(Intent.ACTION_SEND);
        // The stored country must exist, since equalsIgnoreCase is called on it; either branch
        // sets the same feedback recipient from AppConstants.
        String country = sp.getString(Utils.COUNTRY);
        if (country.equalsIgnoreCase("Canada")) {
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmailFeedback});
        } else {
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{AppConstants.nissanEmailFeedback});
        }
        email.setType("message/rfc822");
        context.startActivity(Intent.createChooser(email, "Choose an Email client :"));
    }


    /**
     * Replaces the dialog's content with an empty full-size RelativeLayout and gives it a white,
     * untitled window, anchored left and centered vertically. The window is offset by left and top
     * and narrowed by left and right. Example: 1080 px wide with 120 and 120 gives a window 840 px
     * wide, 120 px in from the left. A dialog with no window is returned untouched.
     */
    public static Dialog setMargins(Dialog dialog, int left, int top, int right,
                                    int bottom) {
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        Context context = dialog.getContext();

        // full-size container as the dialog content.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // no title bar, white background, anchored left and vertically centered.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, which is why the title is
        // removed first.
        dialog.setContentView(relativeLayout);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // LEFT gravity makes x an offset from the left edge, so the left margin takes effect.
        window.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        Point p = getDisplayDimensions(context);
        int width = p.x;

        // set dialog margins.
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.x = left;
        windowLayoutParams.y = top;

        window.setAttributes(windowLayoutParams);
        window.setLayout(width - left - right,
                WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }


    /**
     * Like the two-argument showAPIError, but OK steps the activity back before closing, and no
     * message is left-aligned.
     */
    public static void showAPIErrorBack(final BaseActivity baseActivity, String errorMessage1) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            if (errorMessage.equalsIgnoreCase("Error occured. Please try again later.")) {
                errorMessage = baseActivity.getString(R.string.nissan_error_500);
            }

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(baseActivity.getString(R.string.app_name))
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {

                            baseActivity.onBackPressed();
                            dialog.dismiss();


                        }
                    })
                    .build().show();
        }
    }

    /**
     * Shows the message unchanged, without the generic-text swap; OK only closes.
     */
    public static void showAPIErrorBackAcc(final BaseActivity baseActivity, String errorMessage) {
        if (!baseActivity.isFinishing()) {

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(baseActivity.getString(R.string.app_name))
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {

                            dialog.dismiss();


                        }
                    })
                    .build().show();
        }
    }

    /**
     * Unlike showAPIError, this dialog can be cancelled by back or an outside tap, which skips the
     * OK handler. OK also calls onBackPressed after closing.
     */
    public static void showAPIError_(final BaseActivity baseActivity, String errorMessage1) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            if (errorMessage.equalsIgnoreCase("Error occured. Please try again later.")) {
                errorMessage = baseActivity.getString(R.string.nissan_error_500);
            }
            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            final String finalErrorMessage = errorMessage;
            new iOSDialogBuilder(baseActivity)
                    .setTitle(baseActivity.getString(R.string.app_name))
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(true)
                    .setTitleFont(header)
                    .setLeftAligned(errorMessage.equalsIgnoreCase(baseActivity.getString(R.string.invalid_password)))
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            if (baseActivity instanceof LoginActivity) {
                                if (finalErrorMessage.equalsIgnoreCase(baseActivity.getResources().getString(R.string.no_vehicle_error))) {
                                    baseActivity.setFragment(new LoginFragment(), "");
                                }
                            }
                            dialog.dismiss();
                            baseActivity.onBackPressed();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Confirmation titled areusure: Yes passes routetype to HandlerObject.callapi and then closes,
     * while No only closes.
     */
    public static void showAPILockUnlock(final BaseActivity baseActivity, final LockAndUnlockFragment_Callback HandlerObject, final String routetype, String errorMessage1) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            String alertTitle = baseActivity.getString(R.string.areusure);

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitle)
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.rating_yes), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            HandlerObject.callapi(routetype);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(baseActivity.getString(R.string.rating_no), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }


    /**
     * Same as showAPILockUnlock, except that Yes calls HandlerObject.callapi with both routetype
     * and the serializable hashMap.
     */
    public static void showAPILockUnlockHomeScreen(final BaseActivity baseActivity, final HomeScreenFragmentNew HandlerObject, final String routetype, String errorMessage1, final Serializable hashMap) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            String alertTitle = baseActivity.getString(R.string.areusure);

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitle)
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.rating_yes), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            HandlerObject.callapi(routetype, hashMap);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(baseActivity.getString(R.string.rating_no), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Yes calls HandlerObject.callapi() and No calls HandlerObject.no(), so the widget handler
     * hears both answers before the dialog closes.
     */
    public static void showAPILockUnlockWidget(final BaseActivity baseActivity, final SendToCarNew HandlerObject, String errorMessage1) {
        if (!baseActivity.isFinishing()) {
            String errorMessage = errorMessage1;
            String alertTitle = baseActivity.getString(R.string.areusure);

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitle)
                    .setSubtitle(errorMessage)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.rating_yes), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            HandlerObject.callapi();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(baseActivity.getString(R.string.rating_no), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            HandlerObject.no();
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    /**
     * Returns null when the activity is finishing, otherwise the shown dialog. The title appears
     * as given, OK only closes, and the width uses the 200 px inset.
     */
    public static Dialog showAlertWithListner(Context context, String alert_title, String message) {
        Dialog dialog = null;
        if (!((Activity)context).isFinishing()) {
            final String alertTitle = alert_title;
            final String alertMsg = message;
            final Context finalContext = context;

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View layout = inflater.inflate(R.layout.network_faliure_alert, null);

            final TextView errorMessage = (TextView) layout.findViewById(R.id.error_message);
            final TextView okButton = (TextView) layout.findViewById(R.id.okay);

            final TextView alert_Title = (TextView) layout.findViewById(R.id.alert_title);
            alert_Title.setVisibility(View.VISIBLE);
            alert_Title.setTypeface(alert_Title.getTypeface(), Typeface.BOLD);
            alert_Title.setText(alertTitle);
            errorMessage.setText(alertMsg);
            builder.setView(layout);
            final AlertDialog finalDialog = builder.create();
            dialog = finalDialog;
            finalDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            finalDialog.show();
            finalDialog.setCancelable(false);
            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            okButton.setTypeface(header, Typeface.BOLD);
            errorMessage.setTypeface(body);
            Window window = finalDialog.getWindow();
            int length = alertMsg.length();
            Point p = getDisplayDimensions(context);
            int width = p.x;
            if (width < 1000) {
                width = width - 200;

            } else {
                width = 800;

            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
        }

        return dialog;
    }


    public static void showCommonAlert(final Context context, final String message) {
        String alertTitle;
        if (!((Activity)context).isFinishing()) {
            // The map_contain message gets the map_header title; every other message uses the app
            // name.
            if (message.equalsIgnoreCase(context.getString(R.string.map_contain))) {
                alertTitle = context.getString(R.string.map_header);
            } else {
                alertTitle = context.getString(R.string.app_name);
            }

            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle(alertTitle)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // For the pwdreset_msg message, OK also opens LoginActivity with the
                            // extra BackToLoginScreen set to ForgetPasswordToLoginScreen.
                            if (message.equalsIgnoreCase(context.getResources().getString(R.string.pwdreset_msg))) {
                                dialog.dismiss();
                                Intent getIntent = new Intent(context, LoginActivity.class);
                                getIntent.putExtra("BackToLoginScreen", "ForgetPasswordToLoginScreen");
                                context.startActivity(getIntent);

                            } else {
                                dialog.dismiss();
                            }

                        }
                    })
                    .build().show();
        }
    }

    public static void showCommonAlertCongrats(final BaseActivity baseActivity, final String message, final String next) {
        String alertTitle;
        if (!baseActivity.isFinishing()) {
            alertTitle = baseActivity.getString(R.string.app_name);

            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitle)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                            // next chooses the follow-up: "createaccount" goes to login,
                            // "addvehicle" and "home" run LogoutTask, and null or any other value
                            // only closes.
                            if (next != null) {
                                if (next.equalsIgnoreCase("createaccount")) {
                                    baseActivity.navigateToLoginScreen();
                                } else if (next.equalsIgnoreCase("addvehicle")) {
                                    baseActivity.new LogoutTask().execute();
                                }
                                else if (next.equalsIgnoreCase("home")) {
                                    dialog.dismiss();
                                    baseActivity.new LogoutTask().execute();
                                }
                            }

                        }
                    })
                    .build().show();
        }
    }


    /**
     * On OK, stores "failure" under CHARGING_STATUS when status is the charging_success text, or
     * under CHARGING_STATUS_FAILED when it is the charging_failure text; other statuses store
     * nothing.
     */
    public static void showCommonAlertStatus(final Context context, final String status) {
        final SecurePreferences sp = SecurePreferences.getInstance(context);
        String alertTitle;
        if (!((Activity)context).isFinishing()) {
            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            alertTitle = context.getString(R.string.app_name);

            new iOSDialogBuilder(context)
                    .setTitle(alertTitle)
                    .setSubtitle(status)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            if (status.equalsIgnoreCase(context.getString(R.string.charging_success))) {
                                sp.put("CHARGING_STATUS", "failure");
                            } else if (status.equalsIgnoreCase(context.getString(R.string.charging_failure))) {
                                sp.put("CHARGING_STATUS_FAILED", "failure");
                            }
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }

    public static void showCommonAlertVIN(final BaseActivity baseActivity, final String message, final String next) {
        if (!baseActivity.isFinishing()) {
            String alertTitle = baseActivity.getString(R.string.app_name);


            Typeface header = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(baseActivity.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(baseActivity)
                    .setTitle(alertTitle)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(baseActivity.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            // OK closes the dialog first; "createaccount" then returns to login and
                            // "addvehicle" logs out.
                            dialog.dismiss();
                            boolean isFromSession;
                            if (next != null) {
                                if (next.equalsIgnoreCase("createaccount")) {
                                    baseActivity.navigateToLoginScreen();
                                } else if (next.equalsIgnoreCase("addvehicle")) {
                                    // A set ISEMPTY_VEHICLE flag is cleared before logging out;
                                    // LogoutTask runs either way.
                                    SecurePreferences preferences = SecurePreferences.getInstance(baseActivity);
                                    isFromSession = preferences.getBoolean(Utils.ISEMPTY_VEHICLE, false);
                                    if (isFromSession) {
                                        preferences.put(Utils.ISEMPTY_VEHICLE, false);
                                        baseActivity.new LogoutTask().execute();
                                    } else {
                                        baseActivity.new LogoutTask().execute();
                                    }

                                } else if (next.equalsIgnoreCase("close")) {
                                    dialog.dismiss();
                                }
                            }

                        }
                    })
                    .build().show();
        }
    }


    /**
     * Same titles and OK behavior as showCommonAlert.
     */
    public static void showCommonAlert_(final Context context, final String message, SecurePreferences preferences) {
        String alertTitle;
        if (!((Activity)context).isFinishing()) {
            if (message.equalsIgnoreCase(context.getString(R.string.map_contain))) {
                alertTitle = context.getString(R.string.map_header);
            } else {
                alertTitle = context.getString(R.string.app_name);
            }


            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle(alertTitle)
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            if (message.equalsIgnoreCase(context.getResources().getString(R.string.pwdreset_msg))) {
                                dialog.dismiss();
                                Intent getIntent = new Intent(context, LoginActivity.class);
                                getIntent.putExtra("BackToLoginScreen", "ForgetPasswordToLoginScreen");
                                context.startActivity(getIntent);

                            } else {
                                dialog.dismiss();
                            }

                        }
                    })
                    .build().show();
        }
    }

    /**
     * Show dialog with positive and negative actions
     */
    public static void showDialog(final BaseActivity activty, String title, String message, final DialogHandlerInterface handler) {
        if (!activty.isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activty);
            LayoutInflater inflater = (LayoutInflater) activty
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View layout = inflater.inflate(R.layout.dialog_cancel_ok_layout, null);

            final TextView alert_Title = (TextView) layout.findViewById(R.id.alert_title);
            final TextView msg_body = (TextView) layout.findViewById(R.id.message);
            final TextView okButton = (TextView) layout.findViewById(R.id.okay);
            final TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
            // The buttons are relabelled Yes and No, and the title argument is replaced by an
            // empty string and hidden, so only the message shows.
            okButton.setText("Yes");
            cancelButton.setText("No");
            title = "";
            alert_Title.setText(title);
            alert_Title.setVisibility(View.GONE);

            msg_body.setText(message);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface header = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanproreg-webfont.ttf");
            okButton.setTypeface(header, Typeface.BOLD);
            cancelButton.setTypeface(header, Typeface.BOLD);
            alert_Title.setTypeface(header);
            msg_body.setTypeface(body);
            Point p = getDisplayDimensions(activty);
            int width = p.x;
            if (width < 1000) {
                width = width - 130;

            } else {
                width = 800;

            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button closes the dialog before calling the handler, so the handler
                    // runs with this dialog already gone.
                    dialog.dismiss();
                    handler.okClicked();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });

        }

    }

    /**
     * Show dialog with positive and negative actions
     */
    public static void showDialogRateApp(final BaseActivity activty, String title, String message, final DialogHandlerInterface handler) {
        if (!activty.isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activty);
            LayoutInflater inflater = (LayoutInflater) activty
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Uses the dialog_rate layout, so the button labels come from that layout; the title
            // is hidden as in showDialog.
            final View layout = inflater.inflate(R.layout.dialog_rate, null);

            final TextView alert_Title = (TextView) layout.findViewById(R.id.alert_title);
            final TextView msg_body = (TextView) layout.findViewById(R.id.message);
            final TextView okButton = (TextView) layout.findViewById(R.id.okay);
            final TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
            title = "";
            alert_Title.setText(title);
            alert_Title.setVisibility(View.GONE);
            msg_body.setText(message);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface header = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanproreg-webfont.ttf");
            okButton.setTypeface(header, Typeface.BOLD);
            cancelButton.setTypeface(header, Typeface.BOLD);
            alert_Title.setTypeface(header);
            msg_body.setTypeface(body);
            Point p = getDisplayDimensions(activty);
            int width = p.x;
            if (width < 1000) {
                width = width - 130;

            } else {
                width = 800;

            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.okClicked();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });

        }

    }

    /**
     * Show dialog with positive and negative actions
     */
    public static void showDialogVINError(final BaseActivity activty, String messagesuffix, String message, final DialogHandlerInterface handler) {
        if (!activty.isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activty);
            LayoutInflater inflater = (LayoutInflater) activty
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View layout = inflater.inflate(R.layout.dialog_cancel_ok_vin, null);

            final TextView alert_Title = (TextView) layout.findViewById(R.id.alert_title);
            final TextView msg_body = (TextView) layout.findViewById(R.id.message);
            final TextView okButton = (TextView) layout.findViewById(R.id.okay);
            final TextView cancelButton = (TextView) layout.findViewById(R.id.cancel);
            // The Yes and No labels are set only for the add_vin_backpress_msg message; other
            // messages keep the layout's labels. messagesuffix is appended to the message.
            if (message.equalsIgnoreCase(activty.getString(R.string.add_vin_backpress_msg))) {
                okButton.setText(activty.getString(R.string.yes));
                cancelButton.setText(activty.getString(R.string.no));
            }
            alert_Title.setText(activty.getString(R.string.app_name));
            alert_Title.setTypeface(alert_Title.getTypeface(), Typeface.BOLD);
            msg_body.setText(message + messagesuffix);
            builder.setView(layout);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.show();
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            Typeface header = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(activty.getAssets(), "fonts/nissanproreg-webfont.ttf");
            okButton.setTypeface(header, Typeface.BOLD);
            cancelButton.setTypeface(header, Typeface.BOLD);
            // This call replaces the bold title typeface set above with the medium font asset.
            alert_Title.setTypeface(header);
            msg_body.setTypeface(body);
            Point p = getDisplayDimensions(activty);
            int width = p.x;
            if (width < 1000) {
                width = width - 130;

            } else {
                width = 800;

            }
            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.okClicked();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.cancelClicked();
                }
            });

        }

    }

    /**
     * Shows confirmation dialog to check if use wants to enroll fingerprint
     *
     * @param context  Context to inflate layout for dialog
     * @param callback Function that will be invoked after a YES or NO response
     * @return AlertDialog
     */
    public static AlertDialog showEnrollFingerprintDialog(Context context, final FingerprintDialogHandler callback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        View dialogLayout = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        final TextView btnYes = (TextView) dialogLayout.findViewById(R.id.noti_dlg_yes);
        final TextView btnNo = (TextView) dialogLayout.findViewById(R.id.noti_dlg_no);
        final TextView dialogTitleView = (TextView) dialogLayout.findViewById(R.id.title_dialog);
        String dialogTitle = context.getString(R.string.title_enroll_fp);
        dialogTitleView.setText(dialogTitle);
        final TextView dialogDescriptionView = (TextView) dialogLayout.findViewById(R.id.skip_sure);
        String dialogDescription = context.getString(R.string.finger_print_msg_body);
        dialogDescriptionView.setText(dialogDescription);

        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Yes and No only report the choice; neither closes the dialog, so the caller closes it
        // through the returned reference.
        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.enrollFingerprintDialog(true);
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.enrollFingerprintDialog(false);
            }
        });

        return dialog;
    }


    /**
     * Simple alert titled with the app name, closed by OK; handleResponseError uses it for the
     * offline message. context must be an Activity.
     */
    public static void showNetworkAlert(Context context, String staticmsg) {
        if (!((Activity)context).isFinishing()) {
            String message = staticmsg;

            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setSubtitle(message)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.ok), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }


    /**
     * Shows dialog if no fingerprint module is found in device
     *
     * @param context  Context to inflate layout for dialog
     * @param callback Function that will be invoked when the user taps OK
     * @return AlertDialog
     */
    public static AlertDialog showNoSupportFingerprintDialog(Context context, final FingerprintDialogHandler callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogLayout = inflater.inflate(R.layout.dialog_fingerprint_layout, null);
        final TextView dialogTitleView = (TextView) dialogLayout.findViewById(R.id.title_dialog);
        final TextView dialogDescriptionView = (TextView) dialogLayout.findViewById(R.id.skip_sure);
        final TextView btnOk = (TextView) dialogLayout.findViewById(R.id.noti_dlg_ok);
        final TextView btnYes = (TextView) dialogLayout.findViewById(R.id.noti_dlg_yes);
        final TextView btnNo = (TextView) dialogLayout.findViewById(R.id.noti_dlg_no);
        // INVISIBLE, unlike GONE, hides Yes and No while keeping their space in the layout.
        btnOk.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.INVISIBLE);
        btnNo.setVisibility(View.INVISIBLE);
        dialogTitleView.setText(context.getString(R.string.title_enroll_fp));
        dialogDescriptionView.setText(context.getString(R.string.finger_print_msg_no_auth_body));

        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // OK calls back without closing; the caller closes the dialog through the returned
        // reference.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.handleOkNoFingerPrintAvailable();
            }
        });
        return dialog;
    }

    /**
     * Confirmation Dialog after a user has validated a fingerprint
     *
     * @param context  Context to inflate dialog
     * @param callback Function that will be invoked after user acknowledge confirmation
     * @return Formatted AlertDialog
     */
    public static AlertDialog showValidateFingerprintdialog(Context context, final FingerprintDialogHandler callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_fingerprint_layout, null);

        ((TextView) dialogLayout.findViewById(R.id.title_dialog)).setText(context.getString(R.string.title_enroll_fp));
        final TextView dialogDescriptionView = (TextView) dialogLayout.findViewById(R.id.skip_sure);
        final TextView btnYes = (TextView) dialogLayout.findViewById(R.id.noti_dlg_yes);
        final TextView btnNo = (TextView) dialogLayout.findViewById(R.id.noti_dlg_no);
        final TextView btnOk = (TextView) dialogLayout.findViewById(R.id.noti_dlg_ok);
        btnOk.setVisibility(View.VISIBLE);
        btnYes.setVisibility(View.INVISIBLE);
        btnNo.setVisibility(View.INVISIBLE);
        dialogDescriptionView.setText(context.getString(R.string.finger_print_validate));
        // The listener is attached before show. As in the other fingerprint dialogs, only the
        // callback runs and the dialog stays open.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.handleFingerprintValidationDialog();
            }
        });

        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return dialog;
    }

    /**
     * Delete calls Handler.calldeleteapi and then closes, while Cancel only closes; context must
     * be an Activity.
     */
    public static void showdeletensub(final Context context, final MyProfileFragment Handler, final String sub) {
        if (!((Activity)context).isFinishing()) {
            String alertTitle = context.getString(R.string.delete_popup);

            Typeface header = Typeface.createFromAsset(context.getAssets(), "fonts/nissanpromedium-webfont.ttf");
            Typeface body = Typeface.createFromAsset(context.getAssets(), "fonts/nissanproreg-webfont.ttf");
            new iOSDialogBuilder(context)
                    .setTitle(alertTitle)
                    .setSubtitle(sub)
                    .setBoldPositiveLabel(true)
                    .setCancelable(false)
                    .setTitleFont(header)
                    .setBodyFont(body)
                    .setPositiveListener(context.getString(R.string.delete), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            Handler.calldeleteapi();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeListener(context.getString(R.string.cancel), new iOSDialogClickListener() {
                        @Override
                        public void onClick(iOSDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
        }
    }


    /**
     * Copies the stream in 0x4000-byte chunks until read returns -1, so an empty stream gives an
     * empty array. The stream is left open for the caller to close.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[0x4000];
        int read;
        while ((read = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, read);
        }
        out.flush();
        return out.toByteArray();
    }


}
