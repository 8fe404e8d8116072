package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;
import java.util.List;

/**
 * One vehicle of an account, as the login answer lists it under "vehicles". The battery status
 * answer has the same shape at its top level, so it is read into this class too, with only
 * batteryRecords set.
 */
public class Vehicles implements Serializable {
    private String uvi;
    private String modelyear;
    private String nickname;
    private String telematicsenabled;
    private BatteryRecords batteryRecords;
    private InteriorTempRecords interiorTempRecords;
    private List<Subscription> subcriptionList;
    private String svlStatus;
    private boolean enrollmentCompleted;
    private PinAndPassword pinAndPassword;

    public String getUvi() {
        return uvi;
    }

    public void setUvi(String uvi) {
        this.uvi = uvi;
    }

    public String getModelyear() {
        return modelyear;
    }

    public void setModelyear(String modelyear) {
        this.modelyear = modelyear;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTelematicsenabled() {
        return telematicsenabled;
    }

    public void setTelematicsenabled(String telematicsenabled) {
        this.telematicsenabled = telematicsenabled;
    }

    public BatteryRecords getBatteryRecords() {
        return batteryRecords;
    }

    public InteriorTempRecords getInteriorTempRecords() {
        return interiorTempRecords;
    }

    public List<Subscription> getSubcriptionList() {
        return subcriptionList;
    }

    public String getSvlStatus() {
        return svlStatus;
    }

    public boolean getEnrollmentCompleted() {
        return enrollmentCompleted;
    }

    public PinAndPassword getPinAndPassword() {
        return pinAndPassword;
    }

    /**
     * The "pinAndPassword" object: the PIN and password set for a vehicle enrolled before 2018.
     */
    public static class PinAndPassword implements Serializable {
        private String pin;
        private String password;

        public String getPin() {
            return pin;
        }

        public String getPassword() {
            return password;
        }
    }
}
