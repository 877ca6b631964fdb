/* Stand-in for the MoPub SDK (AAR only): a reward of a rewarded video. */
package com.mopub.common;

public class MoPubReward {
}
