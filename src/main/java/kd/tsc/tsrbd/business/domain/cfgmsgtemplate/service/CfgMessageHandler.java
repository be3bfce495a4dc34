package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

/**
 * 渠道消息发送处理器
 */
public interface CfgMessageHandler {

    /**
     * 发送消息
     *
     * @return 消息中心的消息id
     */
    Long sendMessage(MessageContentDO messageContentDO);
}
