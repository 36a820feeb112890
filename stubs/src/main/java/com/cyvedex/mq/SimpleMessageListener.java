/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rabbitmq.client.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.listener.api.ChannelAwareMessageListener;
import org.springframework.core.ResolvableType;

/**
 * A listener for a manual-ack container. The body is JSON (UTF-8) of T, the subclass's type
 * argument; receive gets the message id and the object. The message is acked when receive
 * returns, and rejected without requeue (to the queue's dead letter) when reading or receive fails.
 */
public abstract class SimpleMessageListener<T> implements ChannelAwareMessageListener {

    private static final Logger logger = LoggerFactory.getLogger(SimpleMessageListener.class);
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final Class<?> type = ResolvableType.forClass(getClass()).as(SimpleMessageListener.class).resolveGeneric(0);

    public abstract void receive(String messageId, T message);

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(Message message, Channel channel) throws Exception {
        long tag = message.getMessageProperties().getDeliveryTag();
        String messageId = message.getMessageProperties().getMessageId();
        try {
            receive(messageId, (T) MAPPER.readValue(message.getBody(), type));
            channel.basicAck(tag, false);
        } catch (Exception e) {
            logger.error("message {} on {} not handled", messageId, message.getMessageProperties().getConsumerQueue(), e);
            channel.basicNack(tag, false, false);
        }
    }
}
