/*
 * Stand-in for the host's string helpers: emptiness check, the same as the data-entity one.
 */
package kd.bos.util;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return kd.bos.dataentity.utils.StringUtils.isNotEmpty(value);
    }
}
