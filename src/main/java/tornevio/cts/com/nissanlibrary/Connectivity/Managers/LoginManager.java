package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

/**
 * Sign-in. The request goes without a token; the answer carries the new one.
 */
public class LoginManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public LoginManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * jsonBody is {"authenticate":{userid, password, country, brand-s, language-s, ...}}.
     */
    public APIResponse loginPostRequest(JSONObject jsonBody) {
        return this.connectionManager.makeRequestLogin(jsonBody, "POST", "/auth/authenticateUser", false);
    }
}
