/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq.rabbit;

import com.cyvedex.mq.SimpleMessageListener;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.QueueBuilder;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitAdmin;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

/**
 * Spring AMQP objects built the framework's way.
 */
public final class RabbitBuilder {

    static final String DEAD_LETTER_KEY = "x-dead-letter-routing-key";

    private RabbitBuilder() {
    }

    /**
     * A durable queue whose rejected messages go, through the default exchange, to the queue
     * named queueName + ".dlq" (declared by ofManualListenerContainer).
     */
    public static Queue ofQueueBindDeadLetter(String queueName) {
        return QueueBuilder.durable(queueName)
                .withArgument("x-dead-letter-exchange", "")
                .withArgument(DEAD_LETTER_KEY, queueName + ".dlq")
                .build();
    }

    /** A container on queue with manual acks, handing messages to listener. */
    public static SimpleMessageListenerContainer ofManualListenerContainer(ConnectionFactory connectionFactory,
            SimpleMessageListener<?> listener, Queue queue) {
        Object deadLetter = queue.getArguments().get(DEAD_LETTER_KEY);
        if (deadLetter != null) {
            RabbitAdmin admin = new RabbitAdmin(connectionFactory);
            connectionFactory.addConnectionListener(connection -> admin.declareQueue(
                    QueueBuilder.durable(deadLetter.toString()).build()));
        }
        SimpleMessageListenerContainer container = new SimpleMessageListenerContainer(connectionFactory);
        container.setQueues(queue);
        container.setAcknowledgeMode(AcknowledgeMode.MANUAL);
        container.setMessageListener(listener);
        return container;
    }
}
