/*
 * Stand-in for the host's string helpers: emptiness check.
 */
package kd.bos.util;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
