package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * A recurrence rule of an alert schedule: the frequency (WEEKLY) and the weekdays it applies on,
 * as two-letter codes (SU, MO, TU, WE, TH, FR, SA).
 */
public class Rrules {
    private String freq;
    private List<String> byday;

    public String getFreq() {
        return freq;
    }

    public List<String> getByday() {
        return byday;
    }
}
