package tornevio.cts.com.nissanlibrary.Connectivity;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.AppUtils;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;
import tornevio.cts.com.nissanlibrary.R;

/**
 * Sends the managers' requests to the vehicle cloud and turns each answer into an APIResponse,
 * which is never null.
 * <p>
 * The base URL follows the SecurePreferences key "environment" (STAGING or PRODUCTION, PRODUCTION
 * when unset). The JVM system property {@value #BASE_URL_PROPERTY}, when set, replaces every base
 * URL, demo included, so that all requests go to that server.
 */
public class ConnectionManager {
    public static final String BASE_URL_PROPERTY = "vehiclecloud.baseUrl";
    private static final String ENVIRONMENT = "environment";
    private static final String TOKEN = "token";

    public static Context mContext;
    private static ConnectionManager instance;

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        if (context != null) {
            mContext = context;
        }
        return instance;
    }

    /**
     * A signed-in request: it carries the stored token.
     */
    public APIResponse makeRequest(JSONObject body, String method, String path, boolean flag) {
        return send(baseUrl() + path, method, body, true);
    }

    /**
     * The same request as makeRequest; callers use it to retry after the session prompt.
     */
    public APIResponse makeRequest_(JSONObject body, String method, String path, boolean flag) {
        return makeRequest(body, method, path, flag);
    }

    /**
     * Sign-in and enrolment requests, sent before there is a token.
     */
    public APIResponse makeRequestLogin(JSONObject body, String method, String path, boolean flag) {
        return send(baseUrl() + path, method, body, false);
    }

    /**
     * Demo-mode requests, sent to the demo server without a token.
     */
    public APIResponse makeDemoRequest(JSONObject body, String method, String path, boolean flag) {
        String override = System.getProperty(BASE_URL_PROPERTY);
        return send((override != null ? override : AppSettings.DEMO_URL) + path, method, body, false);
    }

    /**
     * Uploads the file behind uri as multipart/form-data, with the transaction id beside it.
     */
    public APIResponse uploadImage(String path, Uri uri, String fileName, String transactionId, boolean translationNeeded) throws IOException {
        if (!AppUtils.isOnline(mContext)) {
            return offline();
        }
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection connection = open(baseUrl() + path, "POST", true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream();
             InputStream file = mContext.getContentResolver().openInputStream(uri)) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"transactionId\"\r\n\r\n" + transactionId
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"translationNeeded\"\r\n\r\n" + translationNeeded
                    + "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(readAll(file));
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        return answer(connection);
    }

    private String baseUrl() {
        String override = System.getProperty(BASE_URL_PROPERTY);
        if (override != null) {
            return override;
        }
        String environment = SecurePreferences.getInstance(mContext).getString(ENVIRONMENT);
        return "STAGING".equalsIgnoreCase(environment) ? AppSettings.STAGE_BASE_URL_JANUS : AppSettings.PROD_BASE_URL_NEW;
    }

    private APIResponse send(String url, String method, JSONObject body, boolean signedIn) {
        if (!AppUtils.isOnline(mContext)) {
            return offline();
        }
        try {
            HttpURLConnection connection = open(url, method, signedIn);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return answer(connection);
        } catch (IOException e) {
            return offline();
        }
    }

    private HttpURLConnection open(String url, String method, boolean signedIn) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = new TimeoutProvider().provideTimeout(url);
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod(method.toUpperCase(Locale.ROOT));
        connection.setRequestProperty("Accept", "application/json");
        String token = SecurePreferences.getInstance(mContext).getString(TOKEN);
        if (signedIn && token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        return connection;
    }

    /**
     * A 2xx status is a success with the body as the value. Otherwise the code and message come
     * from the error body's "errorCode" and "errorMessage", or else from the status line.
     */
    private APIResponse answer(HttpURLConnection connection) throws IOException {
        APIResponse response = new APIResponse();
        int status = connection.getResponseCode();
        if (status >= 200 && status < 300) {
            response.setSuccess(true);
            response.setResponseValue(new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8));
            return response;
        }
        InputStream errorStream = connection.getErrorStream();
        String errorBody = errorStream == null ? "" : new String(readAll(errorStream), StandardCharsets.UTF_8);
        response.setResponseValue(errorBody);
        response.setErrorCode(status);
        response.setErrorMessage(status == 500
                ? mContext.getString(R.string.nissan_error_500) : connection.getResponseMessage());
        try {
            JSONObject error = new JSONObject(errorBody);
            response.setErrorCode(error.optInt("errorCode", status));
            response.setErrorMessage(error.optString("errorMessage", response.getErrorMessage()));
        } catch (Exception notJson) {
            // the status line stands
        }
        return response;
    }

    private APIResponse offline() {
        APIResponse response = new APIResponse();
        response.setErrorMessage(mContext.getString(R.string.unknown_host));
        return response;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
