package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The body of a car finder notification event: the vehicle location.
 */
public class Body {
    private Location location;

    public Location getLocation() {
        return location;
    }
}
