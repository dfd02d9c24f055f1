package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK type RewardItem: the reward a rewarded ad grants (its
 * type and amount).
 */
public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
