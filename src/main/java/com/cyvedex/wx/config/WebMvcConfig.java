/*
 * Registers the mini-program form interceptor for every request under /api/v1, so requests on
 * other routes never pass through it.
 */
package com.cyvedex.wx.config;

import com.cyvedex.wx.interceptor.WxMiniFormInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Mini-program users call the /api/v1 routes, so their formIds are gathered there.
 */
@Configuration
public class WebMvcConfig implements WebMvcConfigurer {

    @Bean
    public WxMiniFormInterceptor wxMiniFormInterceptor() {
        return new WxMiniFormInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // Calls the @Bean method instead of using new, so inside this @Configuration class the
        // registered interceptor is the container-managed bean and not a second, unmanaged
        // instance.
        registry.addInterceptor(wxMiniFormInterceptor()).addPathPatterns("/api/v1/**");
    }
}
