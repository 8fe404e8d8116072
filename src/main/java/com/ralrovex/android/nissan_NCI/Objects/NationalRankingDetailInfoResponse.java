package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The national ranking detail answer, which wraps the ranking history.
 */
public class NationalRankingDetailInfoResponse {
    private NationalRankingDetailInfoResponseRankingData nationalRankingDetailInfoResponseRankingData;

    public NationalRankingDetailInfoResponseRankingData getNationalRankingDetailInfoResponseRankingData() {
        return nationalRankingDetailInfoResponseRankingData;
    }
}
