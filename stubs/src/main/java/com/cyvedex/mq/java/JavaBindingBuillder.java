/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq.java;

import com.cyvedex.mq.SimpleMessageListener;

/**
 * bind(queue).to(exchange, type).with(routingKey).by(listenerClass) gives a JavaBinding.
 */
public class JavaBindingBuillder {

    private final String queue;
    private String exchange;
    private ExchangeType type;
    private String routingKey;

    private JavaBindingBuillder(String queue) {
        this.queue = queue;
    }

    public static JavaBindingBuillder bind(String queue) {
        return new JavaBindingBuillder(queue);
    }

    public JavaBindingBuillder to(String exchange, ExchangeType type) {
        this.exchange = exchange;
        this.type = type;
        return this;
    }

    public JavaBindingBuillder with(String routingKey) {
        this.routingKey = routingKey;
        return this;
    }

    public JavaBinding by(Class<? extends SimpleMessageListener<?>> listenerClass) {
        return new JavaBinding(queue, exchange, type, routingKey, listenerClass);
    }
}
