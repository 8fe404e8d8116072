package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Wrapper of the user's month ranking in the national ranking answer.
 */
public class NationalRankingBasicScreenResponsePersonalDate {
    private MonthSummaryRankingPersonalData monthSummaryRankingPersonalData;

    public MonthSummaryRankingPersonalData getMonthSummaryRankingPersonalData() {
        return monthSummaryRankingPersonalData;
    }
}
