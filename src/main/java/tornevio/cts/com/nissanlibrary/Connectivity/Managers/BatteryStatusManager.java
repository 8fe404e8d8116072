/*
 * Wraps the battery, profile and default-vehicle calls. Each method builds a relative path from
 * its argument and hands it, with a null body and a false final flag, to the ConnectionManager
 * fetched in the constructor, then returns its APIResponse unchanged.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

public class BatteryStatusManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public BatteryStatusManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * The path contains getChargingStatusRequest, one of the substrings for which
     * TimeoutProvider.provideTimeout returns 270000 instead of 60000.
     */
    public APIResponse checkBatteryStatus(String vin) {
        return this.connectionManager.makeRequest(null, "GET", "/battery/vehicles/" + vin + "/getChargingStatusRequest", false);
    }

    /**
     * Uses the same path as checkBatteryStatus but sends it through makeRequest_ instead of
     * makeRequest.
     */
    public APIResponse checkBatteryStatus_(String vin) {
        return this.connectionManager.makeRequest_(null, "GET", "/battery/vehicles/" + vin + "/getChargingStatusRequest", false);
    }

    public APIResponse getUserInfoRequest() {
        return this.connectionManager.makeRequest(null, "GET", "/auth/getUserProfile", false);
    }

    public APIResponse getUserInfoRequest_() {
        return this.connectionManager.makeRequest_(null, "GET", "/auth/getUserProfile", false);
    }

    public APIResponse changeDeafaultVehicleRequest(String accountId) {
        return this.connectionManager.makeRequest(null, "GET", "/auth/vehicles/" + accountId + "/ChangeDefaultVehicle", false);
    }
}
