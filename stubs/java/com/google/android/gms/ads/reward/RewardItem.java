/*
 * Stand-in for Google Mobile Ads' RewardItem (an AAR only).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
