/*
 * Stand-in for the host's message channels: the three the library sends over.
 */
package kd.bos.message.api;

public enum MessageChannels {
    EMAIL, SMS, YUNZHIJIA
}
