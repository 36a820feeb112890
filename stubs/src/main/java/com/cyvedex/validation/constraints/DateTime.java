/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.validation.validators.DateTimeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * A day as 'yyyy-MM-dd'; required.
 */
@Documented
@Constraint(validatedBy = { DateTimeValidator.class })
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface DateTime {
    String message() default "日期格式应为yyyy-MM-dd";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
