/*
 * Listens for CustomerMessage values delivered with a message id; receive takes no action on them.
 */
package com.cyvedex.wx.config.mq;

import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.wx.model.mq.CustomerMessage;

public class WxCropCustomerListener extends SimpleMessageListener<CustomerMessage>{

    @Override
    public void receive(String messageId, CustomerMessage message) {
    }
}
