/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;

import java.net.URI;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * The one file server, id "1": the folder file-server.dir, served by the program under the path
 * of file-server.url.
 */
@Service
public class FileServerService implements WebMvcConfigurer {

    static final String DEFAULT_ID = "1";

    @Value("${file-server.dir}")
    private String dir;

    @Value("${file-server.url}")
    private String url;

    /** Null for any id but the default one. */
    public FileServer selectById(String id) {
        if (!DEFAULT_ID.equals(id)) {
            return null;
        }
        FileServer server = new FileServer();
        server.setId(DEFAULT_ID);
        server.setDir(dir);
        server.setUrl(url);
        return server;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        String location = dir.endsWith("/") ? dir : dir + "/";
        registry.addResourceHandler(URI.create(url).getPath() + "/**").addResourceLocations("file:" + location);
    }
}
