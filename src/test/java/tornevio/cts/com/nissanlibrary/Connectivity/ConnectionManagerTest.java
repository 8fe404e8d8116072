/*
 * Starts a VehicleCloudServer before each test and points ConnectionManager at it through a system
 * property. The library's managers are then called directly, without screens. signIn builds the
 * authenticate body and returns the APIResponse, which the tests read for success, the response
 * body or the error code and message. After each test the property is cleared, the server is
 * stopped and the process is ended, so stored preferences such as the token do not carry over.
 */
package tornevio.cts.com.nissanlibrary.Connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrovex.android.nissan_NCI.AppDriver;
import com.ralrovex.android.nissan_NCI.R;

import java.net.ServerSocket;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tornevio.cts.com.nissanlibrary.Connectivity.Managers.BatteryStatusManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Managers.LoginManager;
import tornevio.cts.com.nissanlibrary.Connectivity.Objects.APIResponse;
import tornevio.cts.com.nissanlibrary.Connectivity.Utility.SecurePreferences;
import vehiclecloud.VehicleCloudServer;

/** The request library as the app calls it, against the stand-in vehicle cloud. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private VehicleCloudServer server;
    private Context context;

    @Before
    public void startServer() {
        server = VehicleCloudServer.start();
        // ConnectionManager takes its base address from this property, so requests in this test go
        // to the server that was just started.
        System.setProperty(ConnectionManager.BASE_URL_PROPERTY, server.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty(ConnectionManager.BASE_URL_PROPERTY);
        server.stop();
        AppDriver.endProcess();
    }

    private APIResponse signIn(String password) throws Exception {
        // The credentials sit under an authenticate key, with country, brand and language sent
        // alongside the user id and password.
        JSONObject credentials = new JSONObject().put("userid", "driver@example.com").put("password", password)
                .put("country", "CA").put("brand-s", "N").put("language-s", "en");
        return new LoginManager(context).loginPostRequest(new JSONObject().put("authenticate", credentials));
    }

    @Test
    public void signInReturnsTheAccountAndItsVehicles() throws Exception {
        APIResponse response = signIn("Secret123");

        assertTrue(response.toString(), response.isSuccess());
        JSONObject body = new JSONObject(response.getResponseValue());
        assertEquals("70012345", body.getString("accountID"));
        assertFalse(body.getString("authToken").isEmpty());
        // The seeded account comes back with a non-empty token and two vehicles.
        assertEquals(2, body.getJSONArray("vehicles").length());
    }

    @Test
    public void signedInRequestCarriesTheTokenTheSignInGave() throws Exception {
        String token = new JSONObject(signIn("Secret123").getResponseValue()).getString("authToken");
        // The token is stored where the library reads it for signed-in calls. The final check
        // expects it in the Authorization header exactly as stored, with nothing added.
        SecurePreferences.getInstance(context).put("token", token);

        APIResponse profile = new BatteryStatusManager(context).getUserInfoRequest();

        assertTrue(profile.toString(), profile.isSuccess());
        List<VehicleCloudServer.Recorded> requests = server.requests();
        // The profile call is the only request after the sign-in, so it is the last one recorded.
        VehicleCloudServer.Recorded last = requests.get(requests.size() - 1);
        assertEquals("/auth/getUserProfile", last.path());
        assertEquals(token, last.headers().get("Authorization"));
    }

    @Test
    public void wrongPasswordComesBackAsErrorCodeAndMessage() throws Exception {
        APIResponse response = signIn("wrong");

        assertFalse(response.isSuccess());
        // The server's error code passes through unchanged, together with a non-empty message.
        assertEquals(1008, response.getErrorCode());
        assertFalse(response.getErrorMessage().isEmpty());
    }

    @Test
    public void unreachableServerComesBackAsTheOfflineMessage() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port, and try-with-resources closes the socket, so
        // nothing is listening there when the sign-in connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ConnectionManager.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort);

        APIResponse response = signIn("Secret123");

        assertFalse(response.isSuccess());
        // A failed connection does not raise an exception here. It comes back as an unsuccessful
        // response carrying the app's network alert text.
        assertEquals(context.getString(R.string.network_alert_message), response.getErrorMessage());
    }
}
