package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The user's eco ranking for the month: class (GOLD, SILVER, BRONZE, ...), rank and energy economy,
 * all as strings.
 */
public class MonthSummaryRankingPersonalData {
    private String rankingClass;
    private String rankingNumber;
    private String electricMileage;

    public String getRankingClass() {
        return rankingClass;
    }

    public String getRankingNumber() {
        return rankingNumber;
    }

    public String getElectricMileage() {
        return electricMileage;
    }
}
