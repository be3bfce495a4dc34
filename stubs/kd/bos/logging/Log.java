/*
 * Stand-in for the host's log: messages with {} slots filled from the arguments.
 */
package kd.bos.logging;

public interface Log {

    void info(String message, Object... args);

    void warn(String message, Object... args);

    void error(String message, Object... args);
}
