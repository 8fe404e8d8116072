/*
 * Reads a vehicle's remote-command history and its regional eco rankings through the shared
 * ConnectionManager. The history path needs both a vehicle ID and an account ID, while the ranking
 * paths need the vehicle ID only. The basic ranking is a POST whose JSON body names the month; the
 * detail ranking is a GET with no body.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

/**
 * Remote-command history and the regional eco rankings.
 */
public class ReportActivityManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public ReportActivityManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    public APIResponse getReportsAndActivityRequest(String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(null, "GET", "/remote/vehicles/" + vehicleID + "/accounts/" + accountID + "/getRemoteHistory", false);
    }

    /**
     * jsonBody is {"targetMonth":"yyyyMM"}.
     */
    public APIResponse getRegionalRankingBasicRequest(String vehicleID, JSONObject jsonBody) {
        // jsonBody is passed on as given, so keeping the month in the yyyyMM form is up to the
        // caller.
        return this.connectionManager.makeRequest(jsonBody, "POST", "/ranking/vehicles/" + vehicleID + "/getRegionalRankingBasic", false);
    }

    public APIResponse getRegionalRankingDetailRequest(String vehicleID) {
        return this.connectionManager.makeRequest(null, "GET", "/ranking/vehicles/" + vehicleID + "/getRegionalRankingDetail", false);
    }
}
