package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The vehicle position of a car finder result. latitudeDMS and longitudeDMS hold signed decimal
 * degrees (for example "36.1126264" and "-115.1767051").
 */
public class Location {
    private String latitudeDMS;
    private String longitudeDMS;

    public String getLatitudeDMS() {
        return latitudeDMS;
    }

    public String getLongitudeDMS() {
        return longitudeDMS;
    }
}
