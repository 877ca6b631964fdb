package co.calnovik.game.core.util;

/**
 * Text checks and the Persian/English digit conversion used by the login screen.
 */
public final class TextUtil {
    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";
    private static final String ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩";

    private TextUtil() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public static String toPersianDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            result.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS.charAt(c - '0') : c);
        }
        return result.toString();
    }

    /**
     * Persian and Arabic-Indic digits become 0-9; everything else stays.
     */
    public static String toEnglishDigits(String text) {
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int digit = PERSIAN_DIGITS.indexOf(c);
            if (digit < 0) {
                digit = ARABIC_DIGITS.indexOf(c);
            }
            result.append(digit < 0 ? c : (char) ('0' + digit));
        }
        return result.toString();
    }

    /**
     * An Iranian mobile number: 09 and nine digits, or the same after +98 or 0098.
     */
    public static boolean containsPhoneNumber(String text) {
        return text != null && text.trim().matches("(\\+98|0098|0)9\\d{9}");
    }
}
