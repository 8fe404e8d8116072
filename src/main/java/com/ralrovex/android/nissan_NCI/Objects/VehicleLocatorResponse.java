package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The car finder answer read for its "mycarfinder" list, the positions the vehicle locator stores.
 */
public class VehicleLocatorResponse {
    private List<MyCarFinder> mycarfinder;

    public List<MyCarFinder> getMycarfinder() {
        return mycarfinder;
    }
}
