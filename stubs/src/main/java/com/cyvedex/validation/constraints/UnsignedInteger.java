/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.validation.validators.UnsignedIntegerValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A whole number of zero or more; blank passes unless regardBlankAsDefaultValue is false.
 */
@Documented
@Constraint(validatedBy = { UnsignedIntegerValidator.class })
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface UnsignedInteger {
    boolean regardBlankAsDefaultValue() default true;
    String message() default "必须是非负整数";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
