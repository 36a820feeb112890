/*
 * Declares the RabbitMQ setup for customer messages: a direct exchange, a queue built by
 * RabbitBuilder with dead-letter binding, their binding on ROUTE_KEY, and a listener container
 * that feeds WxCropCustomerListener. javaCropCustomerBinding describes the same queue, exchange,
 * exchange type, key and listener through the JavaBindingBuillder builder.
 */
package com.cyvedex.wx.config.mq;

import com.cyvedex.mq.core.annotation.RabbitmqBean;
import com.cyvedex.mq.java.ExchangeType;
import com.cyvedex.mq.java.JavaBinding;
import com.cyvedex.mq.java.JavaBindingBuillder;
import com.cyvedex.mq.rabbit.RabbitBuilder;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class WxCropCustomerQueueConfig {
    public final static String EXCHANGE = "exchange.customer";
    public final static String ROUTE_KEY = "key.customer";
    public final static String QUEUE = "queue.customer";

    @Bean
    public JavaBinding javaCropCustomerBinding(){
        return JavaBindingBuillder.bind(QUEUE)
                                  .to(EXCHANGE, ExchangeType.DIRECT)
                                  .with(ROUTE_KEY)
                                  .by(WxCropCustomerListener.class);
    }

    /** 交换机 */
    @RabbitmqBean
    public DirectExchange cropCustomerExchange() {
        return new DirectExchange(EXCHANGE);
    }

    /** 队列 */
    @RabbitmqBean
    public Queue cropCustomerQueue(){
        return RabbitBuilder.ofQueueBindDeadLetter(QUEUE);
    }

    /**
     * 绑定
     */
    @RabbitmqBean
    public Binding cropCustomerBinding() {
        // Calls the queue and exchange bean methods directly, so the binding, exchange and queue
        // all share the QUEUE, EXCHANGE and ROUTE_KEY constants; changing one constant changes
        // every bean that uses it.
        return BindingBuilder.bind(cropCustomerQueue()).to(cropCustomerExchange()).with(ROUTE_KEY);
    }

    /**
     * 配置监听
     */
    @RabbitmqBean
    public SimpleMessageListenerContainer orderStatusMessageListenerContainer(ConnectionFactory connectionFactory,
            WxCropCustomerListener customerListener) {
        // The container reads from the queue returned by cropCustomerQueue and passes each message
        // to the injected WxCropCustomerListener.
        return RabbitBuilder.ofManualListenerContainer(connectionFactory, customerListener, cropCustomerQueue());
    }
}
