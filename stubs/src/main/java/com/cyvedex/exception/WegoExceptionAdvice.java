/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.exception;

import com.cyvedex.web.response.RestResponse;

import javax.validation.ConstraintViolationException;

import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns business and validation failures into an error RestResponse.
 */
@RestControllerAdvice
public class WegoExceptionAdvice {

    @ExceptionHandler(WegoException.class)
    public RestResponse wego(WegoException e) {
        return RestResponse.exception(e);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public RestResponse constraint(ConstraintViolationException e) {
        return RestResponse.error(e.getConstraintViolations().iterator().next().getMessage());
    }

    /** Also covers MethodArgumentNotValidException, a BindException. */
    @ExceptionHandler(BindException.class)
    public RestResponse bind(BindException e) {
        FieldError error = e.getFieldError();
        return RestResponse.error(error != null ? error.getDefaultMessage() : e.getMessage());
    }
}
