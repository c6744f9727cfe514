/*
 * Turns strings and map entries into numbers, returning a caller-given default when a value will
 * not parse or a key is missing, and formats prices as euro amounts with two decimals.
 */
package ie.dratania.laundrie.utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class NumberUtils {
    /**
     * Pattern "0.00" keeps exactly two decimals and at least one integer digit: 3.5 becomes 3.50,
     * 0.456 becomes 0.46.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");

    public static double toDouble(String value, double defaultValue) {
        double result = defaultValue;

        try {
            // Malformed text such as "abc" throws and leaves the default in place; "1e3" parses as
            // 1000.0.
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // Not a number; keep the default value.
        }

        return result;
    }

    public static int toInt(String value, int defaultValue) {
        int result = defaultValue;

        try {
            // Only whole numbers in int range parse; "2.5" or an out-of-range value falls back to
            // the default.
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // Not a number; keep the default value.
        }

        return result;
    }

    public static float floatValueFromMap(HashMap<String, String> map, String key, float defaultValue) {
        if(map != null && map.containsKey(key)) {
            String value = map.get(key);

            try {
                // A missing key or malformed text both fall back to the default.
                return Float.valueOf(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        return defaultValue;
    }


    /**
     * Only Double and Integer entries convert; any other type, such as Long or String, yields the
     * default.
     */
    public static double doubleValueFromMap(HashMap<String, Object> map, String key, double defaultValue) {
        if(map != null && map.containsKey(key)) {
            Object value = map.get(key);
            if(value instanceof Double) {
                return (double) value;
            }

            if(value instanceof Integer) {
                // Adding 0.0 widens the int to double: 3 becomes 3.0.
                return (int) value + 0.0;
            }
        }

        return defaultValue;
    }

    public static int intValueFromMap(HashMap<String, Object> map, String key, int defaultValue) {
        // A key that is present but holds something other than an Integer, including null, returns
        // the default.
        if(map != null && map.containsKey(key) && map.get(key) instanceof Integer) {
            return (int) map.get(key);
        }

        return defaultValue;
    }

    public static String formatPrice(double value) {
        // Prefixes the euro sign to the two-decimal text, so 12.5 gives €12.50 where the default
        // locale uses a point as decimal separator.
        return String.format(Locale.getDefault(), "\u20ac%1s", DECIMAL_FORMAT.format(value));
    }
}
