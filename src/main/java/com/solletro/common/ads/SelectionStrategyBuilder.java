package com.solletro.common.ads;

import java.util.List;

/**
 * Builds a SelectionStrategy over an adapter's weighted list of strategies.
 */
public interface SelectionStrategyBuilder<T> {
	SelectionStrategy<T> build(List<T> objects);
}
