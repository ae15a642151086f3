/*
 * Hands each publish, synchronously and in subscription order, to every receiver in a static list
 * that only grows, since nothing removes a receiver.
 */
package kd.di.aiqia.business.message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import kd.di.aiqia.common.entity.chat.MessageData;

/**
 * Pushes messages to a conversation: each publish goes to every receiver registered in this
 * process, such as the chat page's push connection.
 */
public class MessageManager {

    private static final List<BiConsumer<Long, List<MessageData>>> receivers = new CopyOnWriteArrayList<>();

    public static void subscribe(BiConsumer<Long, List<MessageData>> receiver) {
        receivers.add(receiver);
    }

    public static void publish(long conversationId, List<MessageData> messages) {
        // The copy-on-write list lets a receiver subscribe during a publish, and an exception from
        // one receiver skips the rest.
        receivers.forEach(receiver -> receiver.accept(conversationId, messages));
    }
}
