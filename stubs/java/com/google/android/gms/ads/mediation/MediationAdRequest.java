/*
 * Stand-in for Google Mobile Ads' MediationAdRequest (an AAR only): the adapter only passes it on.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
