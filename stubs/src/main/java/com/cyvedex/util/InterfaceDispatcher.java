/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.web.util.SpringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the beans that implement a hook interface; none gives an empty list.
 */
public class InterfaceDispatcher {

    public static InterfaceDispatcher builder() {
        return new InterfaceDispatcher();
    }

    public <T> List<T> collect(Class<T> type) {
        return new ArrayList<>(SpringUtil.getContext().getBeansOfType(type).values());
    }
}
