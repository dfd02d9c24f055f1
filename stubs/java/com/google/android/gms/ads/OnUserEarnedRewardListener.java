package com.google.android.gms.ads;

import com.google.android.gms.ads.e0.a;

/**
 * Stand-in for the Google Mobile Ads SDK listener OnUserEarnedRewardListener, under the short name
 * this app's callers use: a(reward) is told the reward of a rewarded ad.
 */
public interface o {
    void a(a reward);
}
