/*
 * Wraps the vehicle alert and notification-preference calls: PIN authorization, valet, boundary,
 * speed and curfew alerts, and notification preferences. Every method concatenates its IDs into a
 * fixed path, picks the HTTP verb, and passes the body (or null for reads) to the shared
 * ConnectionManager from the constructor, returning its APIResponse as is. Most methods take
 * accountID before vehicleID while the path puts vehicleID first, so swapping arguments at a call
 * site gives a path that looks valid but is wrong.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class SettingsManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public SettingsManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * PUTs to the same authorizationInformation path as VehicleControlManager.resetPINRequest,
     * which takes vehicleID before accountID.
     */
    public APIResponse updatePinEnteredRequest(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/authorizationInformation", false);
    }

    /**
     * Valet deactivation is the only removal in this class that needs a service request ID rather
     * than an alert or fence ID.
     */
    public APIResponse activateValetAlertRequest(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/valet/vehicles/" + vehicleID + "/accounts/" + accountID + "/activateValetAlert", false);
    }

    public APIResponse getValetAlertRequest(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/valet/vehicles/" + vehicleID + "/accounts/" + accountID + "/getValetAlertInfo", false);
    }

    /**
     * Builds exactly the same GET path as getValetAlertRequest.
     */
    public APIResponse getValetAlertNotify(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/valet/vehicles/" + vehicleID + "/accounts/" + accountID + "/getValetAlertInfo", false);
    }

    /**
     * A DELETE that carries a JSON body. serviceReqID goes between the account segment and
     * /deactivateValetAlert.
     */
    public APIResponse deActivateValetAlertRequest(JSONObject jsonObject, String accountID, String vehicleID, String serviceReqID) {
        return this.connectionManager.makeRequest(jsonObject, "DELETE", "/valet/vehicles/" + vehicleID + "/accounts/" + accountID + "/serviceReqId/" + serviceReqID + "/deactivateValetAlert", false);
    }

    /**
     * Creation POSTs to .../geofences. Activation, update and deactivation each append a further
     * segment ending in fensId, using POST, PUT and DELETE in that order.
     */
    public APIResponse createBoundaryAlertRequest(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/geofences", false);
    }

    public APIResponse activateBoundaryAlertRequest(JSONObject jsonObject, String fensId, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/geofences/update/" + fensId, false);
    }

    public APIResponse updateBoundaryAlertRequest(JSONObject jsonObject, String fensId, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/geofences/updateGeofence/" + fensId, false);
    }

    /**
     * A DELETE that carries a JSON body, with fensId as the final segment after
     * /geofences/fences/deActivate/.
     */
    public APIResponse deActivateBoundaryAlertRequest(JSONObject jsonObject, String fensId, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "DELETE", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/geofences/fences/deActivate/" + fensId, false);
    }

    /**
     * The alert reads come in pairs: getDriveZone here and getDriveZoneInfo in
     * getBoundaryAlertNoti. Speed has the same split (speedAlerts and speedAlertsInfo), and so
     * does curfew (curfewAlerts and curfewAlertsInfo).
     */
    public APIResponse getboundaryalertsrequest(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/getDriveZone", false);
    }

    public APIResponse getBoundaryAlertNoti(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/drivezone/vehicles/" + vehicleID + "/accounts/" + accountID + "/getDriveZoneInfo", false);
    }

    /**
     * Speed alerts are created by POST to activateSpeedAlert, then changed with PUT and removed
     * with DELETE on separate paths that end in alertID.
     */
    public APIResponse addNewSpeedAlert(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/speed/vehicles/" + vehicleID + "/accounts/" + accountID + "/activateSpeedAlert", false);
    }

    public APIResponse getSpeedAlertRequest(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/speed/vehicles/" + vehicleID + "/accounts/" + accountID + "/speedAlerts", false);
    }

    public APIResponse getSpeedAlertNotify(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/speed/vehicles/" + vehicleID + "/accounts/" + accountID + "/speedAlertsInfo", false);
    }

    /**
     * alertID is the last path segment, so with alertID "7", accountID "A" and vehicleID "V" the
     * path is /speed/vehicles/V/accounts/A/speedAlertsDelete/7.
     */
    public APIResponse deleteSpeedAlert(JSONObject jsonObject, String alertID, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "DELETE", "/speed/vehicles/" + vehicleID + "/accounts/" + accountID + "/speedAlertsDelete/" + alertID, false);
    }

    public APIResponse updateSpeedAlert(JSONObject jsonObject, String alertID, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/speed/vehicles/" + vehicleID + "/accounts/" + accountID + "/speedAlertUpdate/" + alertID, false);
    }

    public APIResponse addNewCurfewAlertRequest(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/curfew/vehicles/" + vehicleID + "/accounts/" + accountID + "/createCurfewAlert", false);
    }

    public APIResponse getCurfewAlertRequest(String accountID, String vehicleID) {
        // This is the only path in this class with a fixed query string, subsets=ACTIVE.
        return this.connectionManager.makeRequest(null, "GET", "/curfew/vehicles/" + vehicleID + "/accounts/" + accountID + "/curfewAlerts?subsets=ACTIVE", false);
    }

    public APIResponse getCurfewAlertNoti(String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/curfew/vehicles/" + vehicleID + "/accounts/" + accountID + "/curfewAlertsInfo", false);
    }

    public APIResponse deleteCurfewAlert(JSONObject jsonObject, String alertID, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "DELETE", "/curfew/vehicles/" + vehicleID + "/accounts/" + accountID + "/deleteCurfewAlert/" + alertID, false);
    }

    /**
     * Curfew updates PUT and deletes DELETE, each sending a body with alertID as the last segment.
     */
    public APIResponse updateCurfewAlertRequest(JSONObject jsonObject, String alertID, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/curfew/vehicles/" + vehicleID + "/accounts/" + accountID + "/updateCurfewAlert/" + alertID, false);
    }

    /**
     * These preference reads and writes take only vehicleID. The remote-preference pair below adds
     * accountID after a singular /account/ segment instead of /accounts/.
     */
    public APIResponse getNotificationPreferencesRequest(String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/notification/vehicles/" + vehicleID + "/notificationPreferences", false);
    }

    /**
     * Takes vehicleID before the body, unlike the alert methods, and uses POST where the
     * remote-preference update uses PUT.
     */
    public APIResponse updateNotificationPreferenceRequest(String vehicleID, JSONObject jsonObject) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/notification/vehicles/" + vehicleID + "/updateNotificationPreferences", false);
    }

    /**
     * Same path as activateValetAlertRequest with withNotification appended to the last segment.
     */
    public APIResponse activateValetAlertWithNotifRequest(JSONObject jsonObject, String accountID, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/valet/vehicles/" + vehicleID + "/accounts/" + accountID + "/activateValetAlertwithNotification", false);
    }

    public APIResponse getRemoteNotificationPrefsRequest(String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(null, "GET", "/notification/vehicles/" + vehicleID + "/account/" + accountID + "/remoteNotificationPreferences", false);
    }

    /**
     * The argument order is vehicleID, body, accountID, which differs from every other update
     * method here.
     */
    public APIResponse updateRemoteNotificationPreferenceRequest(String vehicleID, JSONObject jsonObject, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/notification/vehicles/" + vehicleID + "/account/" + accountID + "/updateRemoteNotificationPreferences", false);
    }
}
