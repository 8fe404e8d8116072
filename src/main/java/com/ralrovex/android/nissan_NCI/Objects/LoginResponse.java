package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * The login answer as Gson reads it: the account's vehicles. The account keys beside them
 * (accountID, authToken, ...) are read from the raw JSON by the caller. It goes to the widgets
 * as a Serializable bundle extra.
 */
public class LoginResponse implements Serializable {
    private List<Vehicles> vehicles;

    public List<Vehicles> getVehicles() {
        return vehicles;
    }
}
