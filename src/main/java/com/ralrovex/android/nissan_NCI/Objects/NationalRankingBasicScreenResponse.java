package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The national eco ranking answer for the month: the economy unit (for example "miles/kWh"), the
 * summary date, and the user's and the champion's results.
 */
public class NationalRankingBasicScreenResponse {
    private String electricCostScale;
    private String summaryDate;
    private NationalRankingBasicScreenResponsePersonalDate nationalRankingBasicScreenResponsePersonalDate;
    private NationalRankingBasicScreenResponseChampionDate nationalRankingBasicScreenResponseChampionDate;

    public String getElectricCostScale() {
        return electricCostScale;
    }

    public String getSummaryDate() {
        return summaryDate;
    }

    public NationalRankingBasicScreenResponsePersonalDate getNationalRankingBasicScreenResponsePersonalDate() {
        return nationalRankingBasicScreenResponsePersonalDate;
    }

    public NationalRankingBasicScreenResponseChampionDate getNationalRankingBasicScreenResponseChampionDate() {
        return nationalRankingBasicScreenResponseChampionDate;
    }
}
