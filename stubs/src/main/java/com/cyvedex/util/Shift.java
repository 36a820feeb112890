/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.web.response.RestStatus;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.lang3.StringUtils;

/**
 * Guards that throw WegoException when what they are given is invalid.
 */
public final class Shift {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    private Shift() {
    }

    public static void throwsIfInvalid(boolean invalid, String message) {
        if (invalid) {
            throw new WegoException(message);
        }
    }

    public static void throwsIfInvalid(boolean invalid, RestStatus status) {
        if (invalid) {
            throw new WegoException(status);
        }
    }

    /** Runs bean validation and throws with the first violation's message. */
    public static void throwsIfInvalid(Object bean) {
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(bean);
        if (!violations.isEmpty()) {
            throw new WegoException(violations.iterator().next().getMessage());
        }
    }

    public static void throwsIfBlank(String value, String message) {
        throwsIfInvalid(StringUtils.isBlank(value), message);
    }

    public static void throwsIfNull(Object value, String message) {
        throwsIfInvalid(value == null, message);
    }
}
