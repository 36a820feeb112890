/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.mq.java;

public enum ExchangeType {
    DIRECT
}
