package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One row of the world eco ranking: the driver's nickname, country code, energy economy (a
 * decimal string) and rank.
 */
public class WorldRankingDetails {
    private String nickName;
    private String countryCode;
    private String electricMileage;
    private int rankingNumber;

    public String getNickName() {
        return nickName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getElectricMileage() {
        return electricMileage;
    }

    public int getRankingNumber() {
        return rankingNumber;
    }
}
