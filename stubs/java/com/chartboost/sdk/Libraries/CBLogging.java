/* Stand-in for the Chartboost SDK (AAR only): log levels. */
package com.chartboost.sdk.Libraries;

public final class CBLogging {
    public enum Level { NONE, ALL }
}
