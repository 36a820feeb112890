/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.domain;

import java.io.Serializable;

/**
 * Top of the entity hierarchy: holds the id, which is the primary key of every subclass.
 */
public class GenericDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
