/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.validators;

import com.cyvedex.validation.constraints.PositiveInteger;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class PositiveIntegerValidator implements ConstraintValidator<PositiveInteger, String> {

    private boolean regardBlankAsDefaultValue;
    private int max;

    @Override
    public void initialize(PositiveInteger annotation) {
        regardBlankAsDefaultValue = annotation.regardBlankAsDefaultValue();
        max = annotation.max();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (StringUtils.isBlank(value)) {
            return regardBlankAsDefaultValue;
        }
        try {
            int number = Integer.parseInt(value);
            return StringUtils.isNumeric(value) && number > 0 && number <= max;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
