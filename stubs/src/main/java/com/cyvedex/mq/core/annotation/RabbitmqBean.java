/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Bean;

/**
 * @Bean for the RabbitMQ objects of a @Configuration class (exchanges, queues, bindings,
 * listener containers); calls between such methods return the same bean.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Bean
public @interface RabbitmqBean {
}
