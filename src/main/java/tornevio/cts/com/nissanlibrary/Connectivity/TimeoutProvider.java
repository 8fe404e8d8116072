/*
 * Picks a per-request timeout by substring match on the URL and also stores it in the public
 * timeout field.
 */
package tornevio.cts.com.nissanlibrary.Connectivity;

public class TimeoutProvider {
    public int timeout;

    /**
     * url must not be null. A path ending in /getNotificationHistory yields 270000; any URL
     * matching none of the substrings yields 60000.
     */
    public int provideTimeout(String url) {
        if (url.contains("getChargingStatusRequest") || url.contains("getNotificationHistory") || url.contains("refreshVehicleLocator") || url.contains("/VEHICLE_LOCATOR_REFRESH")) {
            this.timeout = 270000;
        } else {
            this.timeout = 60000;
        }
        return this.timeout;
    }
}
