package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The month's champion of the eco ranking: the energy economy as a string.
 */
public class MonthSummaryRankingChampionData {
    private String electricMileage;

    public String getElectricMileage() {
        return electricMileage;
    }
}
