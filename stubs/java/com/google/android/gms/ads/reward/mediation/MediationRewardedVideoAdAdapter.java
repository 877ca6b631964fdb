/*
 * Stand-in for Google Mobile Ads' MediationRewardedVideoAdAdapter (an AAR only): the calls that
 * AdMob's mediation makes on a rewarded video adapter.
 */
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface MediationRewardedVideoAdAdapter {
    void initialize(Context context, MediationAdRequest mediationAdRequest, String serverParameters,
            MediationRewardedVideoAdListener listener, Bundle serverExtras, Bundle networkExtras);

    void loadAd(MediationAdRequest mediationAdRequest, Bundle localExtras, Bundle serverExtras);

    void showVideo();

    boolean isInitialized();

    void onDestroy();

    void onPause();

    void onResume();
}
