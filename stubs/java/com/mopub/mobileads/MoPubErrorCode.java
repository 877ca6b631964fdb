/* Stand-in for the MoPub SDK (AAR only): error codes. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL;

    public int getIntCode() {
        return ordinal();
    }
}
