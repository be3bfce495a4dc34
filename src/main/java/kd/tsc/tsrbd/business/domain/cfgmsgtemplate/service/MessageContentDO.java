/*
 * Carries one message to send: the channel, the receiver's phone and email, title, body, a
 * business type and a tracking object. The handlers read the receiver and title, and
 * WhiteListCheckService picks the receiver to check by the channel.
 */
package kd.tsc.tsrbd.business.domain.cfgmsgtemplate.service;

import kd.bos.message.api.MessageChannels;
import kd.tsc.tsrbd.common.entity.msgtrack.MsgTrackDTO;

/**
 * 一条待发送的消息：渠道、接收人、标题、正文及其跟踪信息
 */
public class MessageContentDO {

    /**
     * EMAIL makes WhiteListCheckService check receiverEmail; any other channel, null included,
     * checks receiverPhone.
     */
    private MessageChannels messageChannel;
    private String messageContent;
    /**
     * Receiver of the SMS and YUNZHIJIA handlers.
     */
    private String receiverPhone;
    /**
     * Receiver of the email handler.
     */
    private String receiverEmail;
    /**
     * Passed as the title by all three handlers, not only the email one.
     */
    private String emailTitle;
    private String boType;
    /**
     * Holds the sent message's id and send status; toString leaves it out.
     */
    private MsgTrackDTO msgTrackDTO;

    public MessageChannels getMessageChannel() {
        return messageChannel;
    }

    public void setMessageChannel(MessageChannels messageChannel) {
        this.messageChannel = messageChannel;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverEmail() {
        return receiverEmail;
    }

    public void setReceiverEmail(String receiverEmail) {
        this.receiverEmail = receiverEmail;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public void setBoType(String boType) {
        this.boType = boType;
    }

    public MsgTrackDTO getMsgTrackDTO() {
        return msgTrackDTO;
    }

    public void setMsgTrackDTO(MsgTrackDTO msgTrackDTO) {
        this.msgTrackDTO = msgTrackDTO;
    }

    /**
     * Lists every field except msgTrackDTO.
     */
    @Override
    public String toString() {
        return "MessageContentDO{channel=" + messageChannel + ", phone=" + receiverPhone + ", email=" + receiverEmail
                + ", title=" + emailTitle + ", boType=" + boType + ", content=" + messageContent + '}';
    }
}
