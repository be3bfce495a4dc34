/*
 * Stand-in for the host's resource manager: answers the given text, its {0}, {1}... slots filled from the arguments.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project) {
        return text;
    }

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return MessageFormat.format(text, args);
    }
}
