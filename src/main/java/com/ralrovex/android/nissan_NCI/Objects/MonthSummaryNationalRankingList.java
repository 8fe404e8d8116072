/*
 * Holds the list under the key monthSummaryNationalRanking; with no setter it stays null unless a
 * reflective reader fills it.
 */
package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * Wrapper of the month-by-month national rankings.
 */
public class MonthSummaryNationalRankingList {
    private List<MonthSummaryNationalRanking> monthSummaryNationalRanking;

    public List<MonthSummaryNationalRanking> getMonthSummaryNationalRanking() {
        return monthSummaryNationalRanking;
    }
}
