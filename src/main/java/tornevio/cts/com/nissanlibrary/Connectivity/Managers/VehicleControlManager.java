/*
 * Wraps remote vehicle commands and reads: climate control on and off, charging start and stop,
 * scheduled climate control, horn and lights, door lock and unlock, PIN and security questions,
 * battery and route reports, and polling a remote operation's status. Each method concatenates IDs
 * into a fixed path and passes it to the ConnectionManager from the constructor. The methods
 * ending in Demo send the same path and body through makeDemoRequest instead of makeRequest.
 * getRemoteRequestStatus reads a status by operation ID and is separate from the command calls.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class VehicleControlManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public VehicleControlManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    public APIResponse activateRemoteAcRequest(JSONObject jsonObject, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/hvac/vehicles/" + accountID + "/activateHVAC", false);
    }

    /**
     * This Demo version uses the same path and body as activateRemoteAcRequest but sends them
     * through makeDemoRequest. chargeDemo pairs with chargeStartRequest in the same way.
     */
    public APIResponse activateRemoteAcRequestDemo(JSONObject postData, String vehicleID) {
        return this.connectionManager.makeDemoRequest(postData, "POST", "/hvac/vehicles/" + vehicleID + "/activateHVAC", false);
    }

    /**
     * Charging start and stop send no body; only the last segment differs, remoteChargingRequest
     * or cancelRemoteChargingRequest.
     */
    public APIResponse chargeStartRequest(String accountID) {
        return this.connectionManager.makeRequest(null, "POST", "/battery/vehicles/" + accountID + "/remoteChargingRequest", false);
    }

    public APIResponse chargeStopRequest(String accountID) {
        return this.connectionManager.makeRequest(null, "POST", "/battery/vehicles/" + accountID + "/cancelRemoteChargingRequest", false);
    }

    public APIResponse chargeDemo(String vehicleID) {
        return this.connectionManager.makeDemoRequest(null, "POST", "/battery/vehicles/" + vehicleID + "/remoteChargingRequest", false);
    }

    public APIResponse deactivateHVACRequest(JSONObject jsonObject, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/hvac/vehicles/" + accountID + "/deactivateHVAC", false);
    }

    /**
     * language becomes an extra path segment, so "fr" gives /remote/securityQuestions/fr, while
     * getSecurityQuestionsRequest calls the bare path.
     */
    public APIResponse getSecurityQuestionsRequestFrench(String language) {
        return this.connectionManager.makeRequest(null, "GET", "/remote/securityQuestions/" + language, false);
    }

    public APIResponse getSecurityQuestionsRequest() {
        return this.connectionManager.makeRequest(null, "GET", "/remote/securityQuestions", false);
    }

    /**
     * Takes vehicleID before accountID, the reverse of SettingsManager.updatePinEnteredRequest,
     * which PUTs to this same path.
     */
    public APIResponse resetPINRequest(JSONObject jsonObject, String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "PUT", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/authorizationInformation", false);
    }

    public APIResponse getSOCStatus() {
        return this.connectionManager.makeRequest(null, "GET", "/battery/getSocReportsValue", false);
    }

    public APIResponse getRoutePlannerStatus() {
        return this.connectionManager.makeRequest(null, "GET", "/drive/getRoutePlanner", false);
    }

    /**
     * Unlike getSOCStatus and getRoutePlannerStatus, which take no arguments, this report path is
     * scoped to one vehicle.
     */
    public APIResponse getSOCReport(String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/battery/vehicles/" + vehicleID + "/getSOCReportsDataTrailing", false);
    }

    /**
     * Horn-and-lights, lock and unlock each POST a body to their own segment pair under
     * /remote/vehicles/{vehicleID}/accounts/{accountID}: rhl/createRHL, rdl/createRDL and
     * rdul/createRDUL.
     */
    public APIResponse hornAndLightRequest(JSONObject jsonObject, String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/rhl/createRHL", false);
    }

    public APIResponse doorLockRequest(JSONObject jsonObject, String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/rdl/createRDL", false);
    }

    public APIResponse doorUnLockRequest(JSONObject jsonObject, String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/rdul/createRDUL", false);
    }

    public APIResponse createScheduledAcRequest(JSONObject jsonObject, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/hvacSchedule/vehicles/" + vehicleID + "/createHVACSchedule", false);
    }

    public APIResponse createScheduledAcRequestDemo(JSONObject postData, String vehicleID) {
        return this.connectionManager.makeDemoRequest(postData, "POST", "/hvacSchedule/vehicles/" + vehicleID + "/createHVACSchedule", false);
    }

    /**
     * Schedule updates POST to updateHVACSchedule rather than using PUT, the same verb as
     * createScheduledAcRequest.
     */
    public APIResponse updateScheduledAcRequest(JSONObject jsonObject, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/hvacSchedule/vehicles/" + vehicleID + "/updateHVACSchedule", false);
    }

    public APIResponse updateScheduledAcRequestDemo(JSONObject postData, String vehicleID) {
        return this.connectionManager.makeDemoRequest(postData, "POST", "/hvacSchedule/vehicles/" + vehicleID + "/updateHVACSchedule", false);
    }

    /**
     * A GET that still passes the JSON body to makeRequest; what is done with a body on a GET is
     * up to ConnectionManager.
     */
    public APIResponse getScheduledAcRequest(JSONObject jsonObject, String vehicleID) {
        return this.connectionManager.makeRequest(jsonObject, "GET", "/hvacSchedule/vehicles/" + vehicleID + "/getHvacSchedule", false);
    }

    public APIResponse getScheduledAcRequestDemo(JSONObject postData, String vehicleID) {
        return this.connectionManager.makeDemoRequest(postData, "GET", "/hvacSchedule/vehicles/" + vehicleID + "/getHvacSchedule", false);
    }

    public APIResponse cancelScheduledAcRequest(JSONObject jsonObject, String vehicleID) {
        return this.connectionManager.makeRequest(null, "POST", "/hvacSchedule/vehicles/" + vehicleID + "/cancelHVACSchedule", false);
    }

    /**
     * RequestStatusID goes between /operation/ and /getRemoteRequestStatus, so with vehicleID "V"
     * and RequestStatusID "42" the path is /remote/vehicles/V/operation/42/getRemoteRequestStatus.
     */
    public APIResponse getRemoteRequestStatus(String vehicleID, String RequestStatusID) {
        return this.connectionManager.makeRequest(null, "GET", "/remote/vehicles/" + vehicleID + "/operation/" + RequestStatusID + "/getRemoteRequestStatus", false);
    }
}
