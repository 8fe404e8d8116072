/*
 * Sends the vehicle locator requests, without a body, through the shared ConnectionManager. Each
 * path is built from a vehicle ID and an account ID. A GET reads the last known position and a
 * POST asks the car for a new one.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * Vehicle locator requests.
 */
public class MapsManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public MapsManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * The IDs go into the path as given: for vehicle V1 and account A1 the path is
     * /vehicleLocator/vehicles/V1/accounts/A1/getVehicleLocation.
     */
    public APIResponse getVehicleLocatorRequest(String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(null, "GET", "/vehicleLocator/vehicles/" + vehicleID + "/accounts/" + accountID + "/getVehicleLocation", false);
    }

    /**
     * Asks the car for a fresh position. The refreshVehicleLocator suffix makes TimeoutProvider
     * allow 270000 ms.
     */
    public APIResponse refreshVehicleLocatorRequest(String vehicleID, String accountID) {
        return this.connectionManager.makeRequest(null, "POST", "/vehicleLocator/vehicles/" + vehicleID + "/accounts/" + accountID + "/refreshVehicleLocator", false);
    }
}
