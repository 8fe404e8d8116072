package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Wrapper of the month's champion in the national ranking answer.
 */
public class NationalRankingBasicScreenResponseChampionDate {
    private MonthSummaryRankingChampionData monthSummaryRankingChampionData;

    public MonthSummaryRankingChampionData getMonthSummaryRankingChampionData() {
        return monthSummaryRankingChampionData;
    }
}
