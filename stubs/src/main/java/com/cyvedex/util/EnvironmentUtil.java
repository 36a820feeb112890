/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import org.springframework.core.env.Environment;

/**
 * WeChat credentials from the settings under wechat-credentials.
 */
public final class EnvironmentUtil {

    private EnvironmentUtil() {
    }

    /** Official account. */
    public static String getAppId(Environment env) {
        return env.getProperty("wechat-credentials.app-id");
    }

    public static String getAppSecret(Environment env) {
        return env.getProperty("wechat-credentials.app-secret");
    }

    /** Open platform (third-party platform, "component"). */
    public static String getComponentAppId(Environment env) {
        return env.getProperty("wechat-credentials.component-app-id");
    }

    public static String getComponentAppSecret(Environment env) {
        return env.getProperty("wechat-credentials.component-app-secret");
    }

    /** WeCom service provider. */
    public static String getCorpId(Environment env) {
        return env.getProperty("wechat-credentials.corp-id");
    }

    public static String getProviderSecret(Environment env) {
        return env.getProperty("wechat-credentials.provider-secret");
    }
}
