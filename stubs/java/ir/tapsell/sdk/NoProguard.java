/* Stand-in for the Tapsell ad SDK (AAR only): marker of classes kept from shrinking. */
package ir.tapsell.sdk;

public interface NoProguard {
}
