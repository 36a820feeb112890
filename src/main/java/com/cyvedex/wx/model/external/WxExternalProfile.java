/*
 * Pairs a corporation name with a list of WxExternalAttr entries, mapped by fastjson to
 * external_corp_name and external_attr; unlike its parts, it has no builder, only the default
 * constructor.
 */
package com.cyvedex.wx.model.external;

import com.alibaba.fastjson.annotation.JSONField;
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
public class WxExternalProfile implements Serializable {
    private static final long serialVersionUID = -8655345361822900517L;

    @JSONField(name = "external_corp_name")
    private String externalCorpName;

    @JSONField(name = "external_attr")
    private List<WxExternalAttr> externalAttrs;
}
