/*
 * Wraps the single string value of a text-type external attribute; Lombok supplies the builder,
 * both constructors and the accessors, and Jackson omits value when it is null.
 */
package com.cyvedex.wx.model.external;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 企业微信对外属性中的文本对象，这里使用了lombok来自动生成
 */
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Text implements Serializable {
    private static final long serialVersionUID = 7765145220534369476L;

    private String value;
}
