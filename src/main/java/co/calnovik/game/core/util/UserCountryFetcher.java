/*
 * Works out the device's country code on a background thread and hands it back as a Future. The
 * first getCountry call submits one lookup task to the private single-thread executor and caches
 * its Future. Every later call gets that same Future, so the lookup runs at most once per fetcher.
 */
package co.calnovik.game.core.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import co.calnovik.game.core.AbrApplication;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The device's country as an upper-case ISO code: the SIM's, else the network's, else the
 * locale's. Worked out once, off the calling thread.
 */
public class UserCountryFetcher {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future<String> country;

    /**
     * Synchronized so two first calls cannot both see null and submit two tasks.
     */
    public synchronized Future<String> getCountry() {
        if (country == null) {
            country = executor.submit(new Callable<String>() {
                @Override
                public String call() {
                    return readCountry();
                }
            });
        }
        return country;
    }

    private static String readCountry() {
        Context context = AbrApplication.getInstance();
        TelephonyManager telephony = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            if (!TextUtil.isNullOrEmpty(telephony.getSimCountryIso())) {
                // Locale.US keeps the upper-casing independent of the device's language, so "ir"
                // becomes "IR".
                return telephony.getSimCountryIso().toUpperCase(Locale.US);
            }
            if (!TextUtil.isNullOrEmpty(telephony.getNetworkCountryIso())) {
                return telephony.getNetworkCountryIso().toUpperCase(Locale.US);
            }
        }
        return Locale.getDefault().getCountry().toUpperCase(Locale.US);
    }
}
