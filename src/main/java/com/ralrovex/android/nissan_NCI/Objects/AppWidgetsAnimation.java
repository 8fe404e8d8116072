/*
 * Plain bean of eight boolean flags, each with a setter. Every flag starts as false, so a new
 * object reports no spinner running and no recorded success. The object is read and written as a
 * whole, so a change to one flag takes effect only when the whole object is stored again.
 */
package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Per-vehicle animation state of the home-screen app widgets, kept in preferences as Gson JSON:
 * which spinners (climate on, climate off, charge, battery refresh) are running and which
 * commands last succeeded.
 */
public class AppWidgetsAnimation {
    private boolean animateClimate;
    private boolean animateClimateOff;
    private boolean animateCharge;
    private boolean animateBatteryRefresh;
    /**
     * The success flags are set independently of the spinner flags; nothing in this class ties one
     * to the other, so callers must clear or set each pair themselves.
     */
    private boolean climateSuccess;
    private boolean climateOffSuccess;
    private boolean chargeSuccess;
    private boolean singleWidgetBatteryAnimationRunning;

    public boolean isAnimateClimate() {
        return animateClimate;
    }

    public void setAnimateClimate(boolean animateClimate) {
        this.animateClimate = animateClimate;
    }

    public boolean isAnimateClimateOff() {
        return animateClimateOff;
    }

    public void setAnimateClimateOff(boolean animateClimateOff) {
        this.animateClimateOff = animateClimateOff;
    }

    public boolean isAnimateCharge() {
        return animateCharge;
    }

    public void setAnimateCharge(boolean animateCharge) {
        this.animateCharge = animateCharge;
    }

    public boolean isAnimateBatteryRefresh() {
        return animateBatteryRefresh;
    }

    public void setAnimateBatteryRefresh(boolean animateBatteryRefresh) {
        this.animateBatteryRefresh = animateBatteryRefresh;
    }

    public boolean isClimateSuccess() {
        return climateSuccess;
    }

    public void setClimateSuccess(boolean climateSuccess) {
        this.climateSuccess = climateSuccess;
    }

    public boolean isClimateOffSuccess() {
        return climateOffSuccess;
    }

    public void setClimateOffSuccess(boolean climateOffSuccess) {
        this.climateOffSuccess = climateOffSuccess;
    }

    public boolean isChargeSuccess() {
        return chargeSuccess;
    }

    public void setChargeSuccess(boolean chargeSuccess) {
        this.chargeSuccess = chargeSuccess;
    }

    public void setSingleWidgetBatteryAnimationRunning(boolean singleWidgetBatteryAnimationRunning) {
        this.singleWidgetBatteryAnimationRunning = singleWidgetBatteryAnimationRunning;
    }
}
