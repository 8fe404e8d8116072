package com.ralrovex.android.nissan_NCI.Objects;

/**
 * Electricity used (Wh) in one period of the driving records, as a decimal string.
 */
public class CarKarteGraphInfoPowerConsumption {
    private String powerConsumptTotal;

    public String getPowerConsumptTotal() {
        return powerConsumptTotal;
    }

    public void setPowerConsumptTotal(String powerConsumptTotal) {
        this.powerConsumptTotal = powerConsumptTotal;
    }
}
