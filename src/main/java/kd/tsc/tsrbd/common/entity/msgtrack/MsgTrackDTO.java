/*
 * Tracking data of one sent message: the message center id and its send status.
 */
package kd.tsc.tsrbd.common.entity.msgtrack;

/**
 * 消息跟踪：发送后的消息id与发送状态
 */
public class MsgTrackDTO {

    private Long msgID;

    private String sendStatus;

    public Long getMsgID() {
        return msgID;
    }

    public void setMsgID(Long msgID) {
        this.msgID = msgID;
    }

    public String getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(String sendStatus) {
        this.sendStatus = sendStatus;
    }
}
