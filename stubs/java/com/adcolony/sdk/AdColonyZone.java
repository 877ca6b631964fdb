/* Stand-in for the AdColony SDK (AAR only): a zone, as given to a not-filled request. */
package com.adcolony.sdk;

public class AdColonyZone {
}
