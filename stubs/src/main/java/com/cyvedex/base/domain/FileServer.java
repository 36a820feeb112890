/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.base.domain;

/**
 * Where files are stored: a local folder, served by the program under a public URL.
 */
public class FileServer {

    private String id;
    private String dir;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
