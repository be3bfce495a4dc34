/*
 * Stand-in for the host's message centre: keeps each message sent (channel, receiver, title,
 * content) under a new id, and sends stored messages again by id. sentMessages() lists every send.
 */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.id.IDService;
import kd.bos.message.api.MessageChannels;

public class MessageCenterServiceHelper {

    private static final Map<Long, Message> MESSAGES = new LinkedHashMap<>();
    private static final List<Message> SENT = new ArrayList<>();

    public static synchronized Long sendMessage(MessageChannels channel, String receiver, String title, String content) {
        Long id = IDService.get().genLongId();
        Message message = new Message(id, channel, receiver, title, content);
        MESSAGES.put(id, message);
        SENT.add(message);
        return id;
    }

    public static synchronized void resendMessageByIds(List<Long> msgIds) {
        for (Long id : msgIds) {
            Message message = MESSAGES.get(id);
            if (message != null) {
                SENT.add(message);
            }
        }
    }

    public static synchronized List<Message> sentMessages() {
        return new ArrayList<>(SENT);
    }

    public static final class Message {
        public final Long id;
        public final MessageChannels channel;
        public final String receiver;
        public final String title;
        public final String content;

        Message(Long id, MessageChannels channel, String receiver, String title, String content) {
            this.id = id;
            this.channel = channel;
            this.receiver = receiver;
            this.title = title;
            this.content = content;
        }

        @Override
        public String toString() {
            return channel + " to " + receiver + ": " + title + " | " + content;
        }
    }
}
