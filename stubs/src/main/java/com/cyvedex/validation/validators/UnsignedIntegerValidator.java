/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.validators;

import com.cyvedex.validation.constraints.UnsignedInteger;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class UnsignedIntegerValidator implements ConstraintValidator<UnsignedInteger, String> {

    private boolean regardBlankAsDefaultValue;

    @Override
    public void initialize(UnsignedInteger annotation) {
        regardBlankAsDefaultValue = annotation.regardBlankAsDefaultValue();
    }

    /** Checked in the range of a long, since callers parse it with Long.parseLong. */
    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (StringUtils.isBlank(value)) {
            return regardBlankAsDefaultValue;
        }
        try {
            return StringUtils.isNumeric(value) && Long.parseLong(value) >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
