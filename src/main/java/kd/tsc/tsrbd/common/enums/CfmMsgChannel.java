/*
 * Each constant carries a fixed long from the message template constants, set once by the
 * constructor and read through getChannelId to match stored channel ids.
 */
package kd.tsc.tsrbd.common.enums;

import kd.tsc.tsrbd.common.constants.MsgTplConstants;

/**
 * 消息渠道及其在消息模板中保存的渠道id
 */
public enum CfmMsgChannel {

    EMAIL(MsgTplConstants.EMAIL_CHANNEL_PRIMARY_KEY),
    SMS(MsgTplConstants.SMS_CHANNEL_PRIMARY_KEY),
    YZJ(MsgTplConstants.YZJ_CHANNEL_PRIMARY_KEY);

    private final long channelId;

    CfmMsgChannel(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }
}
