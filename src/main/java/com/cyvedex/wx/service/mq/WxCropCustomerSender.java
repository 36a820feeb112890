/*
 * Publishes a customer message to the customer exchange under its routing key. The message is
 * serialized to JSON by a converter owned by this component and tagged with a generated message
 * id.
 */
package com.cyvedex.wx.service.mq;

import com.cyvedex.wx.config.mq.WxCropCustomerQueueConfig;
import com.cyvedex.wx.model.mq.CustomerMessage;

import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.support.converter.Jackson2JsonMessageConverter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Publishes each saved customer to exchange.customer with key.customer, as a JSON body with a
 * message id, for WxCropCustomerListener.
 */
@Component
public class WxCropCustomerSender {
    /**
     * This component's own converter instance, so the id setting below does not change the
     * converter configured on the template.
     */
    private final Jackson2JsonMessageConverter converter = new Jackson2JsonMessageConverter();

    @Autowired
    private RabbitTemplate rabbitTemplate;

    public WxCropCustomerSender() {
        // Set in the constructor before any send, so every message built by toMessage gets a
        // random message id.
        converter.setCreateMessageIds(true);
    }

    public void doSend(CustomerMessage message) {
        // Uses send with a Message that is already built, instead of convertAndSend, so the
        // template's own converter is not used for this message.
        rabbitTemplate.send(WxCropCustomerQueueConfig.EXCHANGE, WxCropCustomerQueueConfig.ROUTE_KEY,
                converter.toMessage(message, new MessageProperties()));
    }
}
