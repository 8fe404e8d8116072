package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * A schedule of a curfew or boundary alert: its name, start date and time, duration and
 * recurrence rules.
 */
public class Schedules {
    private String name;
    private String duration;
    private String startDateTime;
    private List<Rrules> rrules;

    public String getName() {
        return name;
    }

    public String getDuration() {
        return duration;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public List<Rrules> getRrules() {
        return rrules;
    }
}
