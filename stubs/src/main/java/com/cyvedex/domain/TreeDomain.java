/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.domain;

import java.util.List;

/**
 * A node that SimpleTree links to its parent by id.
 */
public interface TreeDomain {

    String getId();

    String getParentId();

    List<?> getChilds();

    void setChilds(List<?> childs);
}
