/*
 * Carries 21 on/off switches, seven alerts times three channels, each with its own getter and no
 * setters or constructor. A Java boolean field starts false, so any switch left unfilled reads as
 * off rather than failing. For example, a key missing from the answer when the object is filled
 * reflectively leaves that switch off.
 */
package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The vehicle alert switches of the owner, one per alert and channel: push, email and SMS.
 */
public class NotificationPrefences {
    /**
     * Fields come in trios, one per alert, ordered push, email, SMS as the summary lists them.
     * Adding an alert means adding all three fields and their getters.
     */
    private boolean plugInReminderApple;
    private boolean plugInReminderEmail;
    private boolean plugInReminderSms;
    private boolean vehicleChargeApple;
    private boolean vehicleChargeEmail;
    private boolean vehicleChargeSms;
    private boolean chargeStatusApple;
    private boolean chargeStatusEmail;
    private boolean chargeStatusSms;
    private boolean cabinTempSettingApple;
    private boolean cabinTempSettingEmail;
    private boolean cabinTempSettingSms;
    private boolean chargeCompleteApple;
    private boolean chargeCompleteEmail;
    private boolean chargeCompleteSms;
    private boolean heaterStatusApple;
    private boolean heaterStatusEmail;
    private boolean heaterStatusSms;
    /**
     * hvacOn is the last of the seven alerts. No field ties a trio together, so each channel
     * switch is read independently and an alert can be on for email but off for SMS.
     */
    private boolean hvacOnApple;
    private boolean hvacOnEmail;
    private boolean hvacOnSms;

    /**
     * The getters use the is prefix of boolean properties and return the stored value directly,
     * with no default beyond false.
     */
    public boolean isPlugInReminderApple() {
        return plugInReminderApple;
    }

    public boolean isPlugInReminderEmail() {
        return plugInReminderEmail;
    }

    public boolean isPlugInReminderSms() {
        return plugInReminderSms;
    }

    public boolean isVehicleChargeApple() {
        return vehicleChargeApple;
    }

    public boolean isVehicleChargeEmail() {
        return vehicleChargeEmail;
    }

    public boolean isVehicleChargeSms() {
        return vehicleChargeSms;
    }

    public boolean isChargeStatusApple() {
        return chargeStatusApple;
    }

    public boolean isChargeStatusEmail() {
        return chargeStatusEmail;
    }

    public boolean isChargeStatusSms() {
        return chargeStatusSms;
    }

    public boolean isCabinTempSettingApple() {
        return cabinTempSettingApple;
    }

    public boolean isCabinTempSettingEmail() {
        return cabinTempSettingEmail;
    }

    public boolean isCabinTempSettingSms() {
        return cabinTempSettingSms;
    }

    public boolean isChargeCompleteApple() {
        return chargeCompleteApple;
    }

    public boolean isChargeCompleteEmail() {
        return chargeCompleteEmail;
    }

    public boolean isChargeCompleteSms() {
        return chargeCompleteSms;
    }

    public boolean isHeaterStatusApple() {
        return heaterStatusApple;
    }

    public boolean isHeaterStatusEmail() {
        return heaterStatusEmail;
    }

    public boolean isHeaterStatusSms() {
        return heaterStatusSms;
    }

    public boolean isHvacOnApple() {
        return hvacOnApple;
    }

    public boolean isHvacOnEmail() {
        return hvacOnEmail;
    }

    public boolean isHvacOnSms() {
        return hvacOnSms;
    }
}
