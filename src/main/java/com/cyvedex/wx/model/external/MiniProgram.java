/*
 * Holds the mini-program payload of an external attribute; fastjson reads and writes appId and
 * pagePath under the lowercase keys appid and pagepath, and Jackson leaves out any null field.
 */
package com.cyvedex.wx.model.external;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@AllArgsConstructor
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MiniProgram implements Serializable {
    private static final long serialVersionUID = -6934809658636084629L;

    @JSONField(name="appid")
    private String appId;

    private String title;

    @JSONField(name="pagepath")
    private String pagePath;
}
