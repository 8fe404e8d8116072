package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * Time left to a full battery on the quick (6.6 kW) charger, from the "timeRequired200_6kW"
 * object of the battery records.
 */
public class TimeRequired200_6kW implements Serializable {
    private int hourRequiredToFull;
    private int minutesRequiredToFull;

    public int getHourRequiredToFull() {
        return hourRequiredToFull;
    }

    public int getMinutesRequiredToFull() {
        return minutesRequiredToFull;
    }
}
