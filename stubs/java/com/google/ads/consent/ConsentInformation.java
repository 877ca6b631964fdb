/*
 * Stand-in for the Google consent SDK's ConsentInformation (not served by Maven): one instance
 * that keeps the status in memory, UNKNOWN until set.
 */
package com.google.ads.consent;

import android.content.Context;

public final class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return status;
    }

    public synchronized void setConsentStatus(ConsentStatus consentStatus) {
        status = consentStatus;
    }
}
