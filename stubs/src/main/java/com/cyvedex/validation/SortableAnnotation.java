/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a constraint annotation with its place in the order of checks, lower first.
 */
@Documented
@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SortableAnnotation {
    int sort();
}
