/* Stand-in for Google Mobile Ads (an AAR only): a banner size in dp. */
package com.google.android.gms.ads;

public final class AdSize {
    public AdSize(int width, int height) {
    }
}
