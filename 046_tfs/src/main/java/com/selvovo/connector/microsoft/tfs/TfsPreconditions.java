/*
 * Static helpers: two of them throw the standard exception when a reference is null or a state
 * check fails, and one tests whether a string has content.
 */
package com.selvovo.connector.microsoft.tfs;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Checks on arguments and state used throughout the connector.
 */
public final class TfsPreconditions {

	private TfsPreconditions() {
	}

	/**
	 * Returns its argument unchanged, so a call can wrap an expression inline. A null throws a
	 * NullPointerException without a message.
	 */
	public static <T> T checkNotNull(@Nullable T reference) {
		if (reference == null) {
			throw new NullPointerException();
		}
		return reference;
	}

	public static void checkState(boolean expression, String message) {
		if (!expression) {
			throw new IllegalStateException(message);
		}
	}

	/**
	 * True only for a string of at least one character; both null and "" give false.
	 */
	public static boolean isNotNullOrEmpty(@Nullable String value) {
		return value != null && !value.isEmpty();
	}
}
