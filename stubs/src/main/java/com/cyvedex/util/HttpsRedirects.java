/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.bind.Bindable;
import org.springframework.boot.context.properties.bind.Binder;
import org.springframework.context.event.EventListener;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Hands the setting https-util.redirects (a list of from/to URL prefixes) to HttpsUtil at start,
 * and again once the program listens on a port, so that a target naming local.server.port goes
 * to it. The first program that listens keeps them (a test may start another).
 */
@Component
@ConfigurationProperties(prefix = "https-util")
public class HttpsRedirects {

    private static boolean served;

    private List<Redirect> redirects = new ArrayList<>();

    @Autowired
    private Environment env;

    @PostConstruct
    public void apply() {
        if (!served) {
            toHttpsUtil(redirects);
        }
    }

    @EventListener(ApplicationReadyEvent.class)
    public void applyWithPort() {
        if (!served && env.containsProperty("local.server.port")) {
            served = true;
            toHttpsUtil(Binder.get(env).bind("https-util.redirects", Bindable.listOf(Redirect.class)).orElse(redirects));
        }
    }

    private static void toHttpsUtil(List<Redirect> redirects) {
        List<Map.Entry<String, String>> list = new ArrayList<>();
        for (Redirect redirect : redirects) {
            list.add(new AbstractMap.SimpleEntry<>(redirect.getFrom(), redirect.getTo()));
        }
        HttpsUtil.setRedirects(list);
    }

    public List<Redirect> getRedirects() {
        return redirects;
    }

    public void setRedirects(List<Redirect> redirects) {
        this.redirects = redirects;
    }

    public static class Redirect {

        private String from;
        private String to;

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }
    }
}
