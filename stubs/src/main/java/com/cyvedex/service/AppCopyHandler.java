/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.service;

/**
 * A bean that copies its data from one tenant to another when a tenant is copied.
 */
public interface AppCopyHandler {

    void copyData(String sourceAppId, String targetAppId);
}
