package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The user's national ranking for one month ("yyyyMM"): class, rank and energy economy, all as
 * strings.
 */
public class MonthSummaryNationalRanking {
    private String calendarDisplayMonth;
    private String rankingClass;
    private String rankingNumber;
    private String electricMileage;

    public String getCalendarDisplayMonth() {
        return calendarDisplayMonth;
    }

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
