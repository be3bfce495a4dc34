/*
 * Sends a prepared message through the message center's YUNZHIJIA channel and returns the message
 * id it gives back.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import kd.bos.message.api.MessageChannels;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;

/**
 * 通过消息中心的YUNZHIJIA渠道发送消息
 */
public class YzjMessageHandler implements CfgMessageHandler {

    @Override
    public Long sendMessage(MessageContentDO messageContentDO) {
        // Addressed to receiverPhone, with emailTitle as the title.
        return MessageCenterServiceHelper.sendMessage(MessageChannels.YUNZHIJIA, messageContentDO.getReceiverPhone(),
                messageContentDO.getEmailTitle(), messageContentDO.getMessageContent());
    }
}
