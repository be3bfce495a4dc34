/*
 * Primary keys of the email, SMS and YZJ message channel records.
 */
package kd.tsc.tsrbd.common.constants;

/**
 * 消息渠道主键
 */
public interface MsgTplConstants {

    Long EMAIL_CHANNEL_PRIMARY_KEY = 475773782250774528L;

    Long SMS_CHANNEL_PRIMARY_KEY = 475773159430184960L;

    Long YZJ_CHANNEL_PRIMARY_KEY = 475756772099906560L;
}
