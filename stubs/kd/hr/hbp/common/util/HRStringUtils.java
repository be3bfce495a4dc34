/*
 * Stand-in for the host's string helpers, handing on to commons-lang3.
 */
package kd.hr.hbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class HRStringUtils {

    public static boolean isEmpty(String value) {
        return StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return StringUtils.isNotEmpty(value);
    }

    public static boolean equals(String left, String right) {
        return StringUtils.equals(left, right);
    }

    public static String[] split(String value, String separators) {
        return StringUtils.split(value, separators);
    }
}
