package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.ralrovex.android.nissan_NCI.AppConstants;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandler;
import com.ralrovex.android.nissan_NCI.AsyncTasks.AsyncTaskHandlerAutoRefresh;
import com.ralrovex.android.nissan_NCI.BaseActivity;
import com.ralrovex.android.nissan_NCI.Charge.ChargingActivity;
import com.ralrovex.android.nissan_NCI.Climate.ClimateActivity;
import com.ralrovex.android.nissan_NCI.DashboardControls.DashboardControlActivity;
import com.ralrovex.android.nissan_NCI.FingerprintDialogHandler;
import com.ralrovex.android.nissan_NCI.FingerprintSuccessFailure;
import com.ralrovex.android.nissan_NCI.HelpAndSupport.HelpandSupportActivity2;
import com.ralrovex.android.nissan_NCI.MapsAndNavigation.MapsAndNavigationActivity;
import com.ralrovex.android.nissan_NCI.Objects.Widget;
import com.ralrovex.android.nissan_NCI.R;
import com.ralrovex.android.nissan_NCI.ReportsAndActivity.ReportsAndActivity;
import com.ralrovex.android.nissan_NCI.SendToCar;
import com.ralrovex.android.nissan_NCI.Settings.SettingsActivity;
import com.ralrovex.android.nissan_NCI.Utilities.AnalyticsData;
import com.ralrovex.android.nissan_NCI.Utilities.AppUtils;
import com.ralrovex.android.nissan_NCI.Utilities.DialogHandlerInterface;
import com.ralrovex.android.nissan_NCI.Utils;
import com.google.android.gms.wearable.DataApi;
import java.io.Serializable;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.SettingsManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;

import org.json.JSONException;

/**
 * Home screen fragment that turns widget taps into navigation, dialogs or vehicle commands. It
 * also takes fingerprint, service, wearable data, async task and dialog callbacks.
 */
public class HomeScreenFragmentNew extends Fragment implements View.OnClickListener, FingerprintDialogHandler, FingerprintSuccessFailure, ServiceConnection, DataApi.DataListener, AsyncTaskHandler, AsyncTaskHandlerAutoRefresh, DialogHandlerInterface {
    private AnalyticsData analytics;
    private BaseActivity mBaseActivity;
    private HomeScreenActivity mHomeScreenActivity;
    private Intent intent = null;
    /**
     * Set before a command screen is launched. This method never resets it.
     */
    private boolean shouldNotRefreshWidgets;
    public SettingsManager settingsManager;

    public String vehicleId;
    /**
     * Holds the last widget tapped. It is read only within the same call.
     */
    private Widget wid;
    /**
     * Kept as text and parsed on each tap. A numeric year is expected.
     */
    private String modelYear;

    private SecurePreferences preferences;

    public String dateTimeText;
    public String distanceUnits;

    // Routes a tapped widget to its screen, dialog or vehicle command and records the tap in analytics.
    private void handleWidgetExecution(View view) {
        // A null or empty modelYear leaves 0, which fails every ">= 2018" gate below, the same as
        // an older car. A non-numeric value makes Integer.parseInt throw NumberFormatException
        // before any widget is matched.
        int currentModelYear = 0;
        if (modelYear != null && !modelYear.isEmpty()) {
            currentModelYear = Integer.parseInt(modelYear);
        }

        // The view tag must be a non-null Widget. It is also cast to Serializable further down, so
        // the same object has to satisfy both casts. The field is overwritten on every tap.
        wid = (Widget)view.getTag();
        // Widgets are matched by display name against localized string resources, ignoring case.
        // The first match returns, so the branch order decides which route a name takes.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.add))) {
            // The settings result comes back to this fragment under request code 131.
            startActivityForResult(new Intent(mHomeScreenActivity, SettingsPage.class), 131);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_fingerprint), getString(R.string.fingerprint_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.maps_navigation_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_map_navigation), getString(R.string.maps_navigation_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.charge_station_widget))) {
            Intent intent;
            // Only a stored country of "Canada", compared without regard to case, selects the
            // Canadian portal. Every other value uses the default portal.
            if(preferences.getString(Utils.COUNTRY).equalsIgnoreCase("Canada")){
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://canada.carportal.example"));
            }else{
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carportal.example"));
            }

            // The browser is started from the host activity, and no analytics event is recorded
            // for this widget.
            mHomeScreenActivity.startActivity(intent);
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.route_planner_widget))) {
            // Demo mode is checked before connectivity, so demo users get the demo dialog even
            // when online.
            if (! AppConstants.isDemoMode) {
                if (AppUtils.isOnline(getActivity())) {
                    Intent intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Route Planner");
                    startActivity(intent);
                } else {
                    AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                }
            } else
                AppUtils.callEVDialog(getActivity(), getActivity().getString(R.string.app_name), getActivity().getString(R.string.my_profile_demo_mode));
            // Route planner logs the tap in every branch, including the demo and offline dialogs.
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_route_planner), getString(R.string.route_planner_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_ranking_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoRankingFragment");
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_eco_ranking), getString(R.string.eco_ranking), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.eco_tree_widget))) {
            Intent intent = new Intent(mHomeScreenActivity, ReportsAndActivity.class);
            intent.putExtra("navigate", "EvEcoTreeFragment");
            startActivity(intent);
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_eco_tree), getString(R.string.eco_tree), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.reports_activity_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ReportsAndActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_report_activity), getString(R.string.reports_activity), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.help_widget))) {
            startActivity(new Intent(mHomeScreenActivity, HelpandSupportActivity2.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_help_support), getString(R.string.help_support), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.setting_widget))) {
            startActivity(new Intent(mHomeScreenActivity, SettingsActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_settings), getString(R.string.settings_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.timer_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ChargingActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_charging), getString(R.string.charging_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.car_finder_widget))) {
            Intent intent;
            if (! AppConstants.isDemoMode) {
                if (AppUtils.isOnline(mHomeScreenActivity)) {
                    intent = new Intent(mHomeScreenActivity, MapsAndNavigationActivity.class);
                    intent.putExtra("navigate", "Vehicle Locator");
                    startActivity(intent);
                    // Car finder logs analytics only when navigation actually starts. Offline and
                    // demo taps record nothing, unlike route planner.
                    analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_vehicle_locator), getString(R.string.vehicle_locator_small), getString(R.string.button_tapped));
                } else
                    AppUtils.showAPIError(mBaseActivity, getString(R.string.no_network_connection));
            } else
                AppUtils.callEVDialog(mBaseActivity, mBaseActivity.getString(R.string.app_name), mBaseActivity.getString(R.string.my_profile_demo_mode));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.vehicle_control_widget))) {
            // An expiry of 0 days blocks the screen before the model year is checked. Only a live
            // widget on model year 2018 or later opens the controls.
            if (wid.getExpiryDays() != 0) {
                // The "!= 0" test repeats what ">= 2018" already ensures, so an unknown year (0)
                // is treated as an older car.
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    startActivity(new Intent(mHomeScreenActivity, DashboardControlActivity.class));
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            // Analytics is recorded whether the screen opened or an error was shown.
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_vehicle_control), getString(R.string.vehicle_control), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_timer_widget))) {
            startActivity(new Intent(mHomeScreenActivity, ClimateActivity.class));
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_climate_control), getString(R.string.climate_control), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.speed_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "SpeedAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_speed_alert), getString(R.string.speed_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.curfew_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "CurfewAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_curfew_alert), getString(R.string.curfew_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.boundary_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "BoundaryAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_boundary_alert), getString(R.string.boundary_alert_small), getString(R.string.button_tapped));
            return;
        }
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_alert_widget))) {
            if (wid.getExpiryDays() != 0) {
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    Intent intent = new Intent(mHomeScreenActivity, SettingsActivity.class);
                    intent.putExtra("navigate", "ValetAlertFragment");
                    startActivity(intent);
                } else {
                    String info = getString(R.string.model_year_validation);
                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                }
            } else {
                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                AppUtils.showAPIError(mHomeScreenActivity, info);
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_valet_alert), getString(R.string.valet_alert_small), getString(R.string.button_tapped));
            return;
        }
        // Both the roadside and the EV roadside names take this same path.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.roadside_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.ev_roadside_widget))) {
            if (AppConstants.isDemoMode)
                AppUtils.showCommonAlert(mBaseActivity, mBaseActivity.getString(R.string.my_profile_demo_mode));
            else {
                // Roadside only refuses an expired widget (expiry 0) for model year 2018 or later.
                // Older or unknown years open the call dialog even at 0 expiry days.
                if (wid.getExpiryDays() == 0 && currentModelYear >= 2018) {
                    String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mHomeScreenActivity, info);
                } else {
                    AppUtils.callEVDialog(mHomeScreenActivity, getString(R.string.roadside_assistance), getString(R.string.myDetails_phoneno));
                    // The dialog can interrupt a widget refresh that is still running, so the
                    // refresh animation is started again whenever the running flag is set.
                    if (preferences.getBoolean(Utils.REFRESH_RUNNING))
                        startRefreshAnimation();
                }
            }
            analytics.actionTrackeventsmall(getString(R.string.homescreen), getString(R.string.button_hs_roadside_assistance), getString(R.string.roadside_assistance_small), getString(R.string.button_tapped));
            return;
        }
        // A map update tap does nothing here. The empty branch still keeps it out of the command
        // fallback below, and no analytics event is recorded.
        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.map_update_widget))) {
        }else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.hornlights_on_widget))) {
            // Demo mode bypasses the connectivity check, so demo users always reach the expiry
            // test.
            if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                if (wid.getExpiryDays() != 0) {
                    String screenName = "LightsScreen";
                    if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.lights_on_widget))) {
                        screenName = "LightsScreen";
                    } else {
                        screenName = "LightsAndHornScreen";
                    }
                    // Command paths only ever set this flag to true; nothing in this method clears
                    // it.
                    shouldNotRefreshWidgets = true;
                    int[] loc = new int[2];
                    view.getLocationOnScreen(loc);

                    // These are the centre of the tapped widget in screen coordinates, passed on
                    // to SendToCar. Width and height are halved in int arithmetic before widening
                    // to float, so odd sizes truncate: loc[0] = 200 with width 101 gives 200 + 50
                    // = 250.0, not 250.5.
                    float startX = loc[0] + view.getWidth() / 2;
                    float startY = loc[1] + view.getHeight() / 2;
                    Intent intent = new Intent(view.getContext(), SendToCar.class);
                    intent.putExtra("btnOnPositionX", startX);
                    intent.putExtra("btnOnPositionY", startY);
                    intent.putExtra("ScreenName", screenName);
                    // The same tag object read at the top is passed on as the command payload, so
                    // it must be Serializable as well as a Widget.
                    intent.putExtra("viewdetail", (Serializable) view.getTag());
                    startActivityForResult(intent, 100);
                } else {
                    String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                    AppUtils.showAPIError(mHomeScreenActivity, info);
                }
            } else
                AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
        } else {
            // Widget id 100 is matched by id, not by name, and takes no action.
            if (wid.getWidgetId() == 100) {
            } else {
                // For model year 2018 or later, each command type has its own online, expiry and
                // routing rules. Older or unknown years reach only the charge and climate branch
                // below, or the plain handleWidgetCall fallback.
                if (currentModelYear != 0 && currentModelYear >= 2018) {
                    if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_lock_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                        // The door branch asks for confirmation through this fragment as the
                        // dialog handler. The action string is "Lock" or "UnLock", with that exact
                        // casing.
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                            if (wid.getExpiryDays() != 0) {
                                if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_lock_widget))) {
                                    AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this, "Lock", getString(R.string.lock_msg), (Serializable) view.getTag());
                                } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.door_unlock_widget))) {
                                    AppUtils.showAPILockUnlockHomeScreen(mBaseActivity, this, "UnLock", getString(R.string.unlock_msg), (Serializable) view.getTag());
                                } else {
                                    return;
                                }
                            } else {
                                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                                AppUtils.showAPIError(mHomeScreenActivity, info);
                            }
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }

                    } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                        // This branch has an online-or-demo gate but no expiry-days check, unlike
                        // the lights, door and valet branches.
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {//TO handle offline mnode of app
                            shouldNotRefreshWidgets = true;
                            int[] loc = new int[2];
                            view.getLocationOnScreen(loc);
                            float startX = loc[0] + view.getWidth() / 2;
                            float startY = loc[1] + view.getHeight() / 2;
                            Intent intent = new Intent(view.getContext(), SendToCar.class);
                            intent.putExtra("btnOnPositionX", startX);
                            intent.putExtra("btnOnPositionY", startY);
                            if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget))) {
                                intent.putExtra("ScreenName", "ChargingScreen");
                            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget))) {
                                intent.putExtra("ScreenName", "ClimateOn");
                            } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                                intent.putExtra("ScreenName", "ClimateOff");
                            }
                            intent.putExtra("viewdetail", (Serializable) view.getTag());
                            startActivityForResult(intent, 100);
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }
                    } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_on_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                        if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {
                            if (wid.getExpiryDays() != 0) {
                                if ((currentModelYear != 0 && currentModelYear >= 2018)) {
                                    shouldNotRefreshWidgets = true;
                                    int[] loc = new int[2];
                                    view.getLocationOnScreen(loc);
                                    float startX = loc[0] + view.getWidth() / 2;
                                    float startY = loc[1] + view.getHeight() / 2;
                                    Intent intent = new Intent(view.getContext(), SendToCar.class);
                                    intent.putExtra("btnOnPositionX", startX);
                                    intent.putExtra("btnOnPositionY", startY);
                                    intent.putExtra("ScreenName", "valetalertscreen");
                                    intent.putExtra("viewdetail", (Serializable) view.getTag());
                                    // Valet uses request code 300, while the other SendToCar
                                    // launches use 100. The valet request below is sent right
                                    // away, not after this activity returns a result.
                                    startActivityForResult(intent, 300);
                                    try {
                                        // Valet off first builds a new SettingsManager into the
                                        // public field, replacing any earlier one, and then runs
                                        // the notification task. Valet on goes straight to
                                        // handleWidgetCall.
                                        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.valet_off_widget))) {
                                            settingsManager = new SettingsManager(getActivity());
                                            new valetAlertGetNotification(view.getTag()).execute();
                                        } else {
                                            handleWidgetCall(view.getTag());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    String info = getString(R.string.model_year_validation);
                                    AppUtils.showAPIError(mHomeScreenActivity, info, "Info");
                                }
                            } else {
                                String info = mHomeScreenActivity.getString(R.string.widget_expiry);
                                AppUtils.showAPIError(mHomeScreenActivity, info);
                            }
                        } else {
                            AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                        }
                    } else {
                        // Remaining widgets on 2018 or later also skip the online and expiry
                        // checks in this method.
                        try {
                            handleWidgetCall(view.getTag());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if ((wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget)) || wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget)))) {
                    if (AppUtils.isOnline(getActivity()) || AppConstants.isDemoMode) {//TO handle offline mnode of app
                        shouldNotRefreshWidgets = true;
                        int[] loc = new int[2];
                        view.getLocationOnScreen(loc);

                        float startX = loc[0] + view.getWidth() / 2;
                        float startY = loc[1] + view.getHeight() / 2;
                        Intent intent = new Intent(view.getContext(), SendToCar.class);
                        intent.putExtra("btnOnPositionX", startX);
                        intent.putExtra("btnOnPositionY", startY);

                        if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.start_charge_widget))) {
                            intent.putExtra("ScreenName", "ChargingScreen");
                        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_start_widget))) {
                            intent.putExtra("ScreenName", "ClimateOn");
                        } else if (wid.getWidgetName().equalsIgnoreCase(getString(R.string.climate_stop_widget))) {
                            intent.putExtra("ScreenName", "ClimateOff");
                        }
                        intent.putExtra("viewdetail", (Serializable) view.getTag());
                        startActivityForResult(intent, 100);
                    } else {
                        AppUtils.showNetworkAlert(getActivity(), getString(R.string.no_network_connection));
                    }
                } else {
                    // Any other widget on an older or unknown model year goes to handleWidgetCall
                    // with no online, demo or expiry check here.
                    try {
                        handleWidgetCall(view.getTag());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
