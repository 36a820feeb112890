/*
 * One external attribute: a type and a name next to three optional payload objects, text, web and
 * miniProgram. Jackson drops whichever payloads are null, so only the filled ones are written.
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
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WxExternalAttr implements Serializable {
    private static final long serialVersionUID = 1024961112705704798L;

    @JSONField(name = "type")
    private String type;

    @JSONField(name = "name")
    private String name;

    @JSONField(name = "text")
    private Text text;

    @JSONField(name = "web")
    private Web web;

    /**
     * fastjson maps this field to the lowercase key miniprogram.
     */
    @JSONField(name = "miniprogram")
    private MiniProgram miniProgram;
}
