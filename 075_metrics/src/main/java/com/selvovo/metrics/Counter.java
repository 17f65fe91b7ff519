package com.selvovo.metrics;

/**
 * Representation of a counter, an incrementing/decrementing 64-bit long backed value.
 */
public interface Counter {

	/**
	 * Increment the counter by one
	 */
	void increment();

	/**
	 * Increment the counter by an arbitrary amount.
	 * 
	 * @param amount
	 *            the amount to increment by
	 */
	void increment(long amount);

	/**
	 * Decrement the counter by one.
	 */
	void decrement();

	/**
	 * Decrement the counter by an arbitrary amount.
	 * 
	 * @param amount
	 *            the amount to decrement by
	 */
	void decrement(long amount);
}
