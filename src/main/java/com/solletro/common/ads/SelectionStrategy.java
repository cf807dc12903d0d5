package com.solletro.common.ads;

/**
 * Picks one of the objects it was built over, or null when none fits.
 */
public interface SelectionStrategy<T> {
	T select();
}
