package com.ralrovex.android.nissan_NCI.Objects;

/**
 * A stored vehicle position of the car finder: latitude and longitude, the user and the VIN.
 */
public class MyCarFinder {
    private String latitude;
    private String longitude;
    private String user_id;
    private String vin;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
