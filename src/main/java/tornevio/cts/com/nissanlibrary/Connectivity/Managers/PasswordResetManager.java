/*
 * Sends the forgotten-password form as a POST to /auth/forgotPassword. It uses makeRequestLogin,
 * the same ConnectionManager call the sign-in request uses, rather than makeRequest. The server's
 * APIResponse is returned as it is.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

/**
 * Forgotten password, sent before sign-in.
 */
public class PasswordResetManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public PasswordResetManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * jsonBody is {"forgotpassword":{userid, country, brand}}.
     */
    public APIResponse passwordResetRequest(JSONObject jsonBody) {
        return this.connectionManager.makeRequestLogin(jsonBody, "POST", "/auth/forgotPassword", false);
    }
}
