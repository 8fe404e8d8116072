/*
 * Wraps push-notification registration: device and user registration and unregistration, plus
 * per-vehicle register and unregister calls. Each call is a POST built by concatenating IDs into a
 * fixed path and passed to the shared ConnectionManager with a false final flag. The class keeps
 * no state beyond that manager.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class PushwooshManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public PushwooshManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    public APIResponse pushWooshRegisterDevice(JSONObject jsonObject) {
        // The device-register, user-register and user-unregister paths all carry a fixed
        // country=CA query parameter.
        return this.connectionManager.makeRequest(jsonObject, "POST", "/maritzNotification/registerDeviceForNotification?country=CA", false);
    }

    public APIResponse sxmUserRegistration(JSONObject jsonBody, String vehicleID, String accountID) {
        // With vehicleID "V" and accountID "A" the path ends in /vehicles/V/accounts/A/register.
        // Because of string concatenation, a null ID becomes the text null in the path.
        APIResponse sxmResponse = this.connectionManager.makeRequest(jsonBody, "POST", "/SXMPushwooshNotification/vehicles/" + vehicleID + "/accounts/" + accountID + "/register", false);
        new StringBuilder().append("Response sxmUserRegistration :: ").append(sxmResponse.getErrorCode()).append(" ").append(sxmResponse.getResponseValue()).append(" ").append(jsonBody);
        return sxmResponse;
    }

    public APIResponse sxmUserUnRegistration(String sxmPushId, String vehicleID, String accountID) {
        // Sends no body, so everything the call needs is in the path, with sxmPushId placed after
        // /pushnotification/.
        APIResponse sxmResponse = this.connectionManager.makeRequest(null, "POST", "/SXMPushwooshNotification/vehicles/" + vehicleID + "/accounts/" + accountID + "/pushnotification/" + sxmPushId + "/unregister", false);
        new StringBuilder().append("Response sxmUserUnRegistration :: ").append(sxmResponse.getErrorCode()).append(" ").append(sxmResponse.getResponseValue());
        return sxmResponse;
    }

    public APIResponse pushWooshRegisterUser(JSONObject jsonObject) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/maritzNotification/registerUserForNotification?country=CA", false);
    }

    public APIResponse pushWooshUnRegisterUser(JSONObject jsonObject) {
        return this.connectionManager.makeRequest(jsonObject, "POST", "/maritzNotification/UnregisterUserForNotification?country=CA", false);
    }
}
