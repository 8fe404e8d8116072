/*
 * Wraps five requests, none with a body, about the signed-in user and a vehicle. Each is one
 * makeRequest call on the shared ConnectionManager: GETs for the profile, subscriptions, emergency
 * contacts and route planner token, and a DELETE on deleteAndUnsubscribe.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * The signed-in user's profile, subscriptions, emergency contacts and account removal.
 */
public class ProfileManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public ProfileManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    public APIResponse getUserInfoRequest() {
        return this.connectionManager.makeRequest(null, "GET", "/auth/getUserProfile", false);
    }

    public APIResponse getSubscriptionRequest(String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/auth/vehicles/" + vehicleID + "/getSubscriptions", false);
    }

    /**
     * Unlike the subscriptions path, the emergency contacts path needs the account ID as well as
     * the vehicle ID.
     */
    public APIResponse getEmergencyInfoRequest(String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(null, "GET", "/emergency/vehicles/" + vehicleID + "/accounts/" + accountID + "/getEmergencyContacts", false);
    }

    /**
     * The answer's "parameteracon" is the query text the route planner page takes.
     */
    public APIResponse getEtokenRoutePlanner(String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/drive/vehicles/" + vehicleID + "/getEtokenRoutePlanner", false);
    }

    /**
     * This is the only call in the class that uses DELETE. The response is handed back without a
     * check, so the caller must read isSuccess before acting on it.
     */
    public APIResponse getDeletenUnsuscribeRequest(String vehicleID) {
        return this.connectionManager.makeRequest(null, "DELETE", "/auth/vehicles/" + vehicleID + "/deleteAndUnsubscribe", false);
    }
}
