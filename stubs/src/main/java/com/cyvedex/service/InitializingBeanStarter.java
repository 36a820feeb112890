/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.service;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Calls invoking() on every InitializingBeanHandler bean once the program has started.
 */
@Component
public class InitializingBeanStarter implements ApplicationRunner {

    private final ApplicationContext context;

    public InitializingBeanStarter(ApplicationContext context) {
        this.context = context;
    }

    @Override
    public void run(ApplicationArguments args) {
        context.getBeansOfType(InitializingBeanHandler.class).values().forEach(InitializingBeanHandler::invoking);
    }
}
