/* Stand-in for the MoPub SDK (AAR only): per-network mediation settings. */
package com.mopub.common;

public interface MediationSettings {
}
