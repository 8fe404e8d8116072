/*
 * Holds one chart period of the driving records as plain strings and four nested value objects.
 * The four objects match the chart pages of the monthly and yearly chart enums by content: trips,
 * distance and time, consumption, and distance with economy. Every field changes only through a
 * plain setter with no checks, so parsing numbers and handling absent values falls to whoever
 * reads it.
 */
package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One period (a day of a month, or a month of a year) of the driving records charts: the target
 * year and month, the calendar month and date of the period, and the four chart values.
 */
public class CarKarteMonthYearGraphValue {
    /**
     * The target year and month name the record being charted, while calendarMonth and
     * calendarDate name the period within it; all four stay null until set, and no format is
     * checked here.
     */
    private String targetYear;
    private String targetMonth;
    private String calendarMonth;
    private String calendarDate;
    /**
     * Each nested chart object is null until set, so a period with no data for one chart leaves
     * that getter returning null.
     */
    private CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime;
    private CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption;
    private CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage;
    private CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips;

    public String getTargetYear() {
        return targetYear;
    }

    /**
     * Setters store the argument as given, including null or an empty string.
     */
    public void setTargetYear(String targetYear) {
        this.targetYear = targetYear;
    }

    public String getTargetMonth() {
        return targetMonth;
    }

    public void setTargetMonth(String targetMonth) {
        this.targetMonth = targetMonth;
    }

    public String getCalendarMonth() {
        return calendarMonth;
    }

    public void setCalendarMonth(String calendarMonth) {
        this.calendarMonth = calendarMonth;
    }

    public String getCalendarDate() {
        return calendarDate;
    }

    public void setCalendarDate(String calendarDate) {
        this.calendarDate = calendarDate;
    }

    /**
     * Getters return the stored reference itself, so changes made through it show up in this
     * period.
     */
    public CarKarteGraphInfoTravelDistanceAndTime getCarKarteGraphInfoTravelDistanceAndTime() {
        return carKarteGraphInfoTravelDistanceAndTime;
    }

    public void setCarKarteGraphInfoTravelDistanceAndTime(CarKarteGraphInfoTravelDistanceAndTime carKarteGraphInfoTravelDistanceAndTime) {
        this.carKarteGraphInfoTravelDistanceAndTime = carKarteGraphInfoTravelDistanceAndTime;
    }

    public CarKarteGraphInfoPowerConsumption getCarKarteGraphInfoPowerConsumption() {
        return carKarteGraphInfoPowerConsumption;
    }

    public void setCarKarteGraphInfoPowerConsumption(CarKarteGraphInfoPowerConsumption carKarteGraphInfoPowerConsumption) {
        this.carKarteGraphInfoPowerConsumption = carKarteGraphInfoPowerConsumption;
    }

    public CarKarteGraphInfoTravelDistanceAndElectricMileage getCarKarteGraphInfoTravelDistanceAndElectricMileage() {
        return carKarteGraphInfoTravelDistanceAndElectricMileage;
    }

    public void setCarKarteGraphInfoTravelDistanceAndElectricMileage(CarKarteGraphInfoTravelDistanceAndElectricMileage carKarteGraphInfoTravelDistanceAndElectricMileage) {
        this.carKarteGraphInfoTravelDistanceAndElectricMileage = carKarteGraphInfoTravelDistanceAndElectricMileage;
    }

    public CarKarteGraphInfoTheNumberOfTrips getCarKarteGraphInfoTheNumberOfTrips() {
        return carKarteGraphInfoTheNumberOfTrips;
    }

    public void setCarKarteGraphInfoTheNumberOfTrips(CarKarteGraphInfoTheNumberOfTrips carKarteGraphInfoTheNumberOfTrips) {
        this.carKarteGraphInfoTheNumberOfTrips = carKarteGraphInfoTheNumberOfTrips;
    }
}
