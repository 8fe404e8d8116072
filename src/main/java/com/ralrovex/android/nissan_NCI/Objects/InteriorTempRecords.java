package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * The "interiorTempRecords" object of a vehicle: the last cabin temperature reading (inc_temp, a
 * decimal string) and the times of the request that produced it.
 */
public class InteriorTempRecords implements Serializable {
    private String operationResult;
    private String operationDateAndTime;
    private String notificationDateAndTime;
    private String inc_temp;

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setOperationDateAndTime(String operationDateAndTime) {
        this.operationDateAndTime = operationDateAndTime;
    }

    public void setNotificationDateAndTime(String notificationDateAndTime) {
        this.notificationDateAndTime = notificationDateAndTime;
    }

    public String getInc_temp() {
        return inc_temp;
    }

    public void setInc_temp(String inc_temp) {
        this.inc_temp = inc_temp;
    }
}
