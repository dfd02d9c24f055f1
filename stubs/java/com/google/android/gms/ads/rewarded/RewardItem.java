package com.google.android.gms.ads.e0;

/**
 * Stand-in for the Google Mobile Ads SDK type RewardItem, under the short name this app's callers
 * use: the reward a rewarded ad grants (its type and amount).
 */
public class a {
    private final String type;
    private final int amount;

    public a(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
