/*
 * Stand-in for the AppBrain SDK (AAR only): the SDK's main class, present so the adapter
 * registers.
 */
package com.appbrain;

public final class AppBrain {
}
