/*
 * Static helpers for time, hashing, hex output, formatting and cleaning strings, with formatting
 * and case changes done in Locale.US so results don't depend on the device language.
 */
package ir.dorravo.sdk.util;

import okio.Buffer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

public class Utils {

    /**
     * Result lies in [0, y) for positive y, e.g. x = -7, y = 3: -7 % 3 is -1, plus 3 is 2, and 2 %
     * 3 is 2.
     */
    public static int floorMod(long x, int y) {
        return (int) ((x % y + y) % y);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static long timeAfter(long goal) {
        return now() + goal;
    }

    /**
     * Returns null on any failure, such as an unknown algorithm name or a null input.
     */
    public static String hash(String input, String algorithm) {
        String hash = null;
        try {
            byte[] bytes = input.getBytes("UTF-8");
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(bytes, 0, bytes.length);
            hash = toHex(digest.digest());
        } catch (Throwable ignore) {}
        return hash;
    }

    public static String format(String subject, Object... args) {
        return String.format(Locale.US, subject, args);
    }

    public static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        // Pads to two hex digits per byte so leading zero bytes survive, e.g. bytes 0x00, 0x0f
        // give "000f".
        return format("%0" + (bytes.length << 1) + "x", bi);
    }


    public static boolean isNullOrEmpty(String string) {
        return (string == null) || (string.length() == 0);
    }

    public static String toLowerOrDefault(String string) {
        return toLowerCase(isNullOrEmpty(string) ? "_default_instance" : string);
    }

    public static String toLowerCase(String string) {
        return string == null ? null : string.toLowerCase(Locale.US);
    }


    public static String stripControlChars(String original) {
        // Removes ASCII control characters and DEL but keeps line feed and carriage return.
        return original.replaceAll("[\\x00-\\x09\\x0B\\x0C\\x0E-\\x1F\\x7F]", "");
    }


    public static String stripNonPrintable(String original) {
        int length = original.length();
        for (int i = 0, cp; i < length; i += Character.charCount(cp)) {
            cp = original.codePointAt(i);
            // Keeps only printable ASCII: at the first other code point the clean prefix is copied
            // and the rest filtered, so "a", tab, "b" becomes "ab", while an all-printable input
            // is returned as is.
            if (cp <= 0x1f || cp >= 0x7f) {
                Buffer buffer = new Buffer();
                buffer.writeUtf8(original, 0, i);
                for (int j = i; j < length; j += Character.charCount(cp)) {
                    cp = original.codePointAt(j);
                    if (cp > 0x1f && cp < 0x7f) {
                        buffer.writeUtf8CodePoint(cp);
                    }
                }
                return buffer.readUtf8();
            }
        }
        return original;
    }

    public static String sha256(String input) {
        return hash(input, "SHA-256");
    }
}
