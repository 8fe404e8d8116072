package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The ranking history of the national ranking detail answer: the economy unit and the monthly
 * rankings.
 */
public class NationalRankingDetailInfoResponseRankingData {
    private String electricCostScale;
    private MonthSummaryNationalRankingList monthSummaryNationalRankingList;

    public String getElectricCostScale() {
        return electricCostScale;
    }

    public MonthSummaryNationalRankingList getMonthSummaryNationalRankingList() {
        return monthSummaryNationalRankingList;
    }
}
