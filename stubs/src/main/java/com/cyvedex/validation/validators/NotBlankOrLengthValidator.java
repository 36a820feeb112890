/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.validators;

import com.cyvedex.validation.constraints.NotBlankOrLength;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class NotBlankOrLengthValidator implements ConstraintValidator<NotBlankOrLength, String> {

    private int min;
    private int max;

    @Override
    public void initialize(NotBlankOrLength annotation) {
        min = annotation.min();
        max = annotation.max();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        return StringUtils.isBlank(value) || value.length() >= min && value.length() <= max;
    }
}
