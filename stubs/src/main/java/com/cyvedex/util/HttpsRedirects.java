/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Hands the setting https-util.redirects (a list of from/to URL prefixes) to HttpsUtil at start.
 */
@Component
@ConfigurationProperties(prefix = "https-util")
public class HttpsRedirects {

    private List<Redirect> redirects = new ArrayList<>();

    @PostConstruct
    public void apply() {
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
