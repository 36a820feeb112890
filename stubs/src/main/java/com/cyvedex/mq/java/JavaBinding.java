/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq.java;

import com.cyvedex.mq.SimpleMessageListener;

/**
 * A description of a queue bound to an exchange by a routing key, with the listener class that
 * handles it. It declares nothing itself: the RabbitMQ objects come from @RabbitmqBean methods.
 */
public class JavaBinding {

    private final String queue;
    private final String exchange;
    private final ExchangeType type;
    private final String routingKey;
    private final Class<? extends SimpleMessageListener<?>> listenerClass;

    JavaBinding(String queue, String exchange, ExchangeType type, String routingKey,
            Class<? extends SimpleMessageListener<?>> listenerClass) {
        this.queue = queue;
        this.exchange = exchange;
        this.type = type;
        this.routingKey = routingKey;
        this.listenerClass = listenerClass;
    }

    @Override
    public String toString() {
        return "JavaBinding(" + queue + " <- " + exchange + " " + type + " " + routingKey + ", "
                + listenerClass.getSimpleName() + ")";
    }
}
