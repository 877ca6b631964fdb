/* Stand-in for the AdColony SDK (AAR only): request options (not used by the stand-in). */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean on) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean on) {
        return this;
    }
}
