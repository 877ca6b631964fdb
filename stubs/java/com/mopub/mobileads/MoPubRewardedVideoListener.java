/*
 * Stand-in for the MoPub SDK (AAR only): rewarded video events: c loaded, a with an error load
 * failed, d started, a with ids completed (reward), b closed, b with an error play failed, a
 * clicked.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import java.util.Set;

public interface MoPubRewardedVideoListener {
    void c(String adUnitId);

    void a(String adUnitId, MoPubErrorCode errorCode);

    void d(String adUnitId);

    void a(Set<String> adUnitIds, MoPubReward reward);

    void b(String adUnitId);

    void b(String adUnitId, MoPubErrorCode errorCode);

    void a(String adUnitId);
}
