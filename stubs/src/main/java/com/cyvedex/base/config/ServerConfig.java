/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The program's public address: server-config.domain (e.g. https://host) and
 * server-config.context (the context path, e.g. "" or /ctx).
 */
@Component
@ConfigurationProperties(prefix = "server-config")
public class ServerConfig {

    private String domain;
    private String context = "";

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
