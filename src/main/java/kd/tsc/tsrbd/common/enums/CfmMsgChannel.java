package kd.tsc.tsrbd.common.enums;

/**
 * 消息渠道及其在消息模板中保存的渠道id
 */
public enum CfmMsgChannel {

    EMAIL(475773782250774528L),
    SMS(475773159430184960L),
    YZJ(475756772099906560L);

    private final long channelId;

    CfmMsgChannel(long channelId) {
        this.channelId = channelId;
    }

    public long getChannelId() {
        return channelId;
    }
}
