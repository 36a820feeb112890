/*
 * Carries the url and title of a web-type external attribute as a serializable Lombok bean;
 * Jackson skips null fields, so an unset title is absent from its output.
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

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Web implements Serializable {
    private static final long serialVersionUID = 1205191932289524905L;

    private String url;

    private String title;
}
