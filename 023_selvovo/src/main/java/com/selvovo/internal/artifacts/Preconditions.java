/*
 * Static null-element checks for lists, built on Guava's Preconditions.
 */
package com.selvovo.internal.artifacts;

import java.util.List;
import java.util.Objects;

public final class Preconditions {
	public static void checkNonNullElements(final List<?> list) {
		checkNonNullElements(list, "List may not contain null elements");
	}

	public static void checkNonNullElements(final List<?> list, final String message) {
		com.google.common.base.Preconditions.checkNotNull(list, "Must provide a list");
		com.google.common.base.Preconditions.checkNotNull(message, "Must provide a message");
		// An empty list contains no null, so it passes; a null list fails earlier with
		// NullPointerException.
		com.google.common.base.Preconditions.checkArgument(!containsNull(list), message);
	}

	public static boolean containsNull(final List<?> list) {
		com.google.common.base.Preconditions.checkNotNull(list, "Must provide a list");
		return list.stream().anyMatch(Objects::isNull);
	}

	private Preconditions() {
		// no instances
	}
}
