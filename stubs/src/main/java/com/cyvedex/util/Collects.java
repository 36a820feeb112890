/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Fluent operations on a collection; null counts as empty. Results are new, mutable and keep the
 * input order; toMap keeps the last element of a key.
 */
public class Collects<T> {

    private final List<T> items;

    private Collects(List<T> items) {
        this.items = items;
    }

    public static <T> Collects<T> of(Collection<T> source) {
        return new Collects<>(source == null ? new ArrayList<>() : new ArrayList<>(source));
    }

    public Collects<T> filter(Predicate<? super T> predicate) {
        List<T> kept = new ArrayList<>();
        for (T item : items) {
            if (predicate.test(item)) {
                kept.add(item);
            }
        }
        return new Collects<>(kept);
    }

    public List<T> toList() {
        return new ArrayList<>(items);
    }

    public <R> List<R> toList(Function<? super T, ? extends R> mapper) {
        List<R> list = new ArrayList<>(items.size());
        for (T item : items) {
            list.add(mapper.apply(item));
        }
        return list;
    }

    public <R> Set<R> toSet(Function<? super T, ? extends R> mapper) {
        Set<R> set = new LinkedHashSet<>();
        for (T item : items) {
            set.add(mapper.apply(item));
        }
        return set;
    }

    public <K> Map<K, T> toMap(Function<? super T, ? extends K> keyMapper) {
        Map<K, T> map = new LinkedHashMap<>();
        for (T item : items) {
            map.put(keyMapper.apply(item), item);
        }
        return map;
    }

    public <K> Map<K, List<T>> groupingBy(Function<? super T, ? extends K> keyMapper) {
        Map<K, List<T>> map = new LinkedHashMap<>();
        for (T item : items) {
            map.computeIfAbsent(keyMapper.apply(item), k -> new ArrayList<>()).add(item);
        }
        return map;
    }

    public int count() {
        return items.size();
    }
}
