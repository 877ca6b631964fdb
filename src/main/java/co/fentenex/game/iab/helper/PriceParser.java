/*
 * Turns a price string into a whole number, and returns 0 for null input or when no number can be
 * read.
 */
package co.fentenex.game.iab.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extracts the numeric amount from a price string, after turning
 * Extended Arabic-Indic digits into ASCII digits.
 */
public class PriceParser {

    private final static Pattern pattern = Pattern.compile("");

    public static long parsePrice(String priceString) {

        long price = 0;

        if (priceString == null) return price;

        // Each of the ten digits is shifted by its offset from the zero character, so U+06F5
        // becomes '5'.
        for (int i = 0; i < 10; i++) {
            priceString = priceString.replace((char) ('۰' + i), (char) ('0' + i));
        }

        // Commas are dropped first, so a grouped value such as 12,500 is read as 12500.
        priceString = priceString.replace(",", "").replace("", "");

        final Matcher matcher = pattern.matcher(priceString);

        if (matcher.find()) {

            String number = matcher.group(1);

            // A matched group that is not a number, or that is too large for a long, leaves price
            // at 0 instead of throwing.
            try {

                price = Long.parseLong(number);

            } catch (java.lang.NumberFormatException ignore) {
            }
        }

        return price;
    }
}
