/*
 * Message body that ties customerId to wxUserId and appId and carries the customer's tags as a
 * list of CustomerTagMessage; Jackson omits null fields.
 */
package com.cyvedex.wx.model.mq;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerMessage implements Serializable {
    private static final long serialVersionUID = 7251684614196477536L;

    private String customerId;

    private String wxUserId;

    private String appId;

    private List<CustomerTagMessage> tagList;
}
