/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Static access to the program's beans.
 */
@Component
public class SpringUtil implements ApplicationContextAware {

    private static ApplicationContext context;

    /** The first context stays while it runs; a program has one, a test may start another. */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        if (!(context instanceof ConfigurableApplicationContext) || !((ConfigurableApplicationContext) context).isActive()) {
            context = applicationContext;
        }
    }

    public static ApplicationContext getContext() {
        return context;
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
