/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import com.cyvedex.domain.TreeDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a forest from flat nodes: a node goes under the node whose getId() is its getParentId(),
 * siblings in input order. A node whose parent is not in the list is a root.
 */
public class SimpleTree<T extends TreeDomain> {

    public List<T> initTree(List<T> nodes) {
        Map<String, T> byId = new HashMap<>();
        for (T node : nodes) {
            byId.put(node.getId(), node);
        }
        List<T> roots = new ArrayList<>();
        Map<String, List<T>> children = new LinkedHashMap<>();
        for (T node : nodes) {
            T parent = node.getParentId() == null ? null : byId.get(node.getParentId());
            if (parent == null || parent == node) {
                roots.add(node);
            } else {
                children.computeIfAbsent(parent.getId(), id -> new ArrayList<>()).add(node);
            }
        }
        children.forEach((id, list) -> byId.get(id).setChilds(list));
        return roots;
    }
}
