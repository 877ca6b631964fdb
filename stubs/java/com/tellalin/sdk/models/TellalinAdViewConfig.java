/*
 * Stand-in for the Tellalin SDK's ad player settings (not served by Maven).
 */
package com.tellalin.sdk.models;

public class TellalinAdViewConfig {
    private int defaultSkipTime;

    public void setDefaultSkipTime(int seconds) {
        defaultSkipTime = seconds;
    }
}
