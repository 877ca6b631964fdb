/* Stand-in for the AdColony SDK (AAR only): rewards of all zones. */
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
