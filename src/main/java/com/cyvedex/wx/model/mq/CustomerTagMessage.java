/*
 * One tag inside a CustomerMessage tag list, giving its display name, its wxTagId and the name of
 * its group; null fields are left out by Jackson.
 */
package com.cyvedex.wx.model.mq;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerTagMessage implements Serializable {
    private static final long serialVersionUID = 7251684614196477536L;

    private String tagName;

    private String wxTagId;

    private String groupName;
}
