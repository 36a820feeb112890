/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.web.response;

/**
 * A response status: code and message.
 */
public interface RestStatus {

    int code();

    String message();
}
