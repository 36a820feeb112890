/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.constraints;

import com.cyvedex.validation.validators.NotBlankOrLengthValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Blank, or a length within min and max.
 */
@Documented
@Constraint(validatedBy = { NotBlankOrLengthValidator.class })
@Target({ ElementType.FIELD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface NotBlankOrLength {
    int min() default 1;
    int max() default 64;
    String message() default "参数长度不符";
    Class<?>[] groups() default {};
    Class<? extends Payload>[] payload() default {};
}
