/*
 * Declares a Bean Validation constraint for String fields and parameters whose content is checked
 * by SecureContentValidator.
 */
package com.cyvedex.wx.validation.constraints;

import com.cyvedex.validation.SortableAnnotation;
import com.cyvedex.wx.validation.validators.SecureContentValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

@Documented
@Constraint(validatedBy = { SecureContentValidator.class })
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@SortableAnnotation(sort = 10)
public @interface SecureContent {
	// Default message reported when SecureContentValidator.isValid returns false; it asks the user
	// to re-enter content flagged as sensitive.
	String message() default "内容包含涉黄、涉政、暴力、辱骂、广告等敏感信息，请重新输入";
	Class<?>[] groups() default {};
	Class<? extends Payload>[] payload() default {};
}
