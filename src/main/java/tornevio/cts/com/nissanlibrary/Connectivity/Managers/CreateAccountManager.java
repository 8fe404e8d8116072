/*
 * Wraps the account-enrollment calls: checking a vehicle's eligibility, querying it, uploading an
 * image by content Uri, fetching terms and submitting the enrollment. Eligibility and enrollment
 * go through makeRequestLogin, the query and terms calls use makeRequest, and the upload uses
 * uploadImage. Every path is put together by plain string concatenation, so arguments are inserted
 * unencoded.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Managers;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import tornevio.cts.com.nissanlibrary.Connectivity.ConnectionManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;

import org.json.JSONObject;

public class CreateAccountManager {
    private Context ctx;
    public ConnectionManager connectionManager;

    public CreateAccountManager(Context ctx) {
        this.ctx = ctx;
        this.connectionManager = ConnectionManager.getInstance(ctx);
    }

    /**
     * The country segment is fixed to CA, so with vin "X1" the path is
     * /enrollment/eligibility/CA/X1.
     */
    public APIResponse vinValidationRequest(String vin) {
        APIResponse createAccountResponse = this.connectionManager.makeRequestLogin(null, "GET", "/enrollment/eligibility/CA/" + vin, false);
        new StringBuilder().append("createAccountResponse :: ").append(createAccountResponse);
        return createAccountResponse;
    }

    public APIResponse queryVehicleRequest(String vin) {
        APIResponse queryVehicleResponse = this.connectionManager.makeRequest(null, "GET", "/enrollment/queryVehicle/" + vin, false);
        new StringBuilder().append("queryVehicleResponse :: ").append(queryVehicleResponse.toString());
        return queryVehicleResponse;
    }

    /**
     * An IOException from uploadImage is printed and turned into a null return, so callers must
     * check for null before reading the response. The language segment is fixed to en here, while
     * createAccountRequest takes it as an argument.
     */
    public APIResponse uploadPOORequest(Uri uri, String fileName, String transactionID, boolean translationNeeded) {
        try {
            return this.connectionManager.uploadImage("/enrollment/upload/v2/language/en", uri, fileName, transactionID, translationNeeded);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public APIResponse createAccountRequest(JSONObject jsonBody, String guid, String language) {
        return this.connectionManager.makeRequestLogin(jsonBody, "POST", "/enrollment/customerEnrollment/language/" + language + "/" + guid, false);
    }

    /**
     * language goes into the query string unencoded, so a value holding & or = would change the
     * parameters sent.
     */
    public APIResponse getTermsAndConditionsCARequest(JSONObject jsonBody, String language) {
        return this.connectionManager.makeRequest(jsonBody, "POST", "/enrollment/termsandconditions?country=CA&language=" + language, false);
    }
}
