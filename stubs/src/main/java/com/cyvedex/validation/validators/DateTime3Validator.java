/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation.validators;

import com.cyvedex.validation.constraints.DateTime3;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

import org.apache.commons.lang3.StringUtils;

public class DateTime3Validator implements ConstraintValidator<DateTime3, String> {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss")
            .withResolverStyle(ResolverStyle.STRICT);

    private boolean nullable;

    @Override
    public void initialize(DateTime3 annotation) {
        nullable = annotation.nullable();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        if (StringUtils.isBlank(value)) {
            return nullable;
        }
        try {
            LocalDateTime.parse(value, DATE_TIME);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }
}
