/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.exception;

import com.cyvedex.web.response.RestResponse;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.validation.ConstraintViolationException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Turns business and validation failures into an error RestResponse.
 */
@RestControllerAdvice
public class WegoExceptionAdvice {

    @Autowired
    private ObjectMapper objectMapper;

    @ExceptionHandler(WegoException.class)
    public RestResponse wego(WegoException e, HttpServletResponse response) throws IOException {
        return answer(RestResponse.exception(e), response);
    }

    @ExceptionHandler(ConstraintViolationException.class)
    public RestResponse constraint(ConstraintViolationException e, HttpServletResponse response) throws IOException {
        return answer(RestResponse.error(e.getConstraintViolations().iterator().next().getMessage()), response);
    }

    /** Also covers MethodArgumentNotValidException, a BindException. */
    @ExceptionHandler(BindException.class)
    public RestResponse bind(BindException e, HttpServletResponse response) throws IOException {
        FieldError error = e.getFieldError();
        return answer(RestResponse.error(error != null ? error.getDefaultMessage() : e.getMessage()), response);
    }

    /**
     * The body for the message converter; a handler that has already taken the response's writer
     * leaves the output stream closed to it, so then the body goes through that writer instead.
     */
    private RestResponse answer(RestResponse body, HttpServletResponse response) throws IOException {
        try {
            response.getOutputStream();
            return body;
        } catch (IllegalStateException writerTaken) {
            response.setContentType(MediaType.APPLICATION_JSON_VALUE);
            response.getWriter().print(objectMapper.writeValueAsString(body));
            return null;
        }
    }
}
