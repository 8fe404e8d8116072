/*
 * Ends the signed-in session with one POST to /auth/logout that carries no body. The call goes
 * through the shared ConnectionManager that the constructor gets by context, and the APIResponse
 * comes back unchanged.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

/**
 * Sign-out: the server drops the session of the stored token.
 */
public class LogoutManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public LogoutManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    public APIResponse logoutRequest() {
        return this.connectionManager.makeRequest(null, "POST", "/auth/logout", false);
    }
}
