package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * Time left to a full battery on the standard (3.6 kW) charger, from the "timeRequired200"
 * object of the battery records.
 */
public class TimeRequired200 implements Serializable {
    private int hourRequiredToFull;
    private int minutesRequiredToFull;

    public int getHourRequiredToFull() {
        return hourRequiredToFull;
    }

    public int getMinutesRequiredToFull() {
        return minutesRequiredToFull;
    }
}
