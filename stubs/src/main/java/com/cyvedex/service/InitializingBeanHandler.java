/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.service;

/**
 * A bean whose invoking() runs once the program has started.
 */
public interface InitializingBeanHandler {

    void invoking();
}
