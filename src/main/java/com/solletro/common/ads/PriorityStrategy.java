/*
 * Selection strategy that returns the first list element accepted by a filter. The Builder
 * supplies the filter, and the list arrives at build time.
 */
package com.solletro.common.ads;

import java.util.List;

public class PriorityStrategy<T> implements SelectionStrategy<T> {

    private List<T> objects;
    private Filter<T> filter;

    public PriorityStrategy(List<T> objects, Filter<T> filter) {
        this.objects = objects;
        this.filter = filter;
    }

    @Override
    public T select() {
        // List order is the priority, and repeated entries do not change the result. Returns null
        // when no element passes.
        for (T object : objects) {
            if (filter.isValid(object)) {
                return object;
            }
        }
        return null;
    }

    public static class Builder<T> implements SelectionStrategyBuilder<T> {

        private Filter<T> filter;

        public Builder(Filter<T> filter) {
            this.filter = filter;
        }

        @Override
        public SelectionStrategy<T> build(List<T> objects) {
            return new PriorityStrategy<>(objects, filter);
        }
    }

    public interface Filter<T> {
        boolean isValid(T object);
    }
}
