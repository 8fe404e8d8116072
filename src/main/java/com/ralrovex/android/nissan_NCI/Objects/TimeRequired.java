package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * Time left to a full battery on the trickle charger, from the "timeRequired" object of the
 * battery records.
 */
public class TimeRequired implements Serializable {
    private int hourRequiredToFull;
    private int minutesRequiredToFull;

    public int getHourRequiredToFull() {
        return hourRequiredToFull;
    }

    public int getMinutesRequiredToFull() {
        return minutesRequiredToFull;
    }
}
