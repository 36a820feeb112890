/*
 * Stand-in for the company framework, written from the project's calls: not the original.
 */
package com.cyvedex.util;

import java.util.List;
import java.util.function.Consumer;

/**
 * Hands a list to a consumer in consecutive chunks of at most batchSize, one after another.
 */
public class BatchExecutor<T> {

    private final List<T> list;
    private final int batchSize;

    private BatchExecutor(List<T> list, int batchSize) {
        this.list = list;
        this.batchSize = batchSize;
    }

    public static <T> BatchExecutor<T> builder(List<T> list, int batchSize) {
        return new BatchExecutor<>(list, batchSize);
    }

    /** An empty or null list calls nothing. */
    public void consume(Consumer<List<T>> consumer) {
        if (list == null) {
            return;
        }
        for (int from = 0; from < list.size(); from += batchSize) {
            consumer.accept(list.subList(from, Math.min(from + batchSize, list.size())));
        }
    }
}
