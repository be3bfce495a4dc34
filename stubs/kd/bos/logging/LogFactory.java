/*
 * Stand-in for the host's log factory: writes through java.util.logging.
 */
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        Logger logger = Logger.getLogger(type.getName());
        return new Log() {
            public void info(String message, Object... args) {
                write(logger, Level.INFO, message, args);
            }

            public void warn(String message, Object... args) {
                write(logger, Level.WARNING, message, args);
            }

            public void error(String message, Object... args) {
                write(logger, Level.SEVERE, message, args);
            }
        };
    }

    private static void write(Logger logger, Level level, String message, Object... args) {
        if (logger.isLoggable(level)) {
            StringBuilder text = new StringBuilder(message);
            for (Object arg : args) {
                int slot = text.indexOf("{}");
                if (slot < 0) {
                    break;
                }
                text.replace(slot, slot + 2, String.valueOf(arg));
            }
            logger.log(level, text.toString());
        }
    }
}
