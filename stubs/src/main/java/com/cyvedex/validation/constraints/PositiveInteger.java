/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.validation.validators.PositiveIntegerValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A whole number above zero and at most max. Blank passes, the caller then using defaultValue,
 * unless regardBlankAsDefaultValue is false.
 */
@Documented
@Constraint(validatedBy = { PositiveIntegerValidator.class })
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface PositiveInteger {
    int defaultValue() default 1;
    boolean regardBlankAsDefaultValue() default true;
    int max() default Integer.MAX_VALUE;
    String message() default "必须是正整数";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
