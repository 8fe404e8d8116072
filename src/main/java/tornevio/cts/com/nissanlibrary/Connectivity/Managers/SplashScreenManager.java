/*
 * Sends a single POST of the given JSON body to /auth/licenseAgreement through the shared
 * ConnectionManager.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class SplashScreenManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public SplashScreenManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * The only call in these managers that passes true as the final makeRequest argument; all the
     * others pass false.
     */
    public APIResponse makeVersionCheckRequest(JSONObject jsonBody) {
        return this.connectionManager.makeRequest(jsonBody, "POST", "/auth/licenseAgreement", true);
    }
}
