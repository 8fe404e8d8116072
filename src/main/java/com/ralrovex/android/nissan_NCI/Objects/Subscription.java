package com.ralrovex.android.nissan_NCI.Objects;

import java.io.Serializable;

/**
 * One entry of a vehicle's "subcriptionList" (and of the subscription list answer): its start
 * and end dates ("yyyy-MM-dd" followed by a zone offset), the remaining days as a string and the
 * product it buys.
 */
public class Subscription implements Serializable {
    private String subscriptionStartDate;
    private String subscriptionEndDate;
    private String subscriptionRemainingDays;
    private Product product;

    public String getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public String getSubscriptionEndDate() {
        return subscriptionEndDate;
    }

    public String getSubscriptionRemainingDays() {
        return subscriptionRemainingDays;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * The "product" object: its names and the services it includes, each service by its display
     * name (for example "Remote Door Lock").
     */
    public static class Product implements Serializable {
        private String productName;
        private String marketingName;
        private String[] services;

        public String getProductName() {
            return productName;
        }

        public String getMarketingName() {
            return marketingName;
        }

        public String[] getServices() {
            return services;
        }
    }
}
