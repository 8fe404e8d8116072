package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * One curfew alert of a vehicle: its schedules (the first one names the alert) and whether it is
 * active on the vehicle.
 */
public class CurfewAlertsResponse {
    private List<Schedules> schedules;
    private boolean onDeviceStatus;

    public List<Schedules> getSchedules() {
        return schedules;
    }

    public boolean isOnDeviceStatus() {
        return onDeviceStatus;
    }
}
