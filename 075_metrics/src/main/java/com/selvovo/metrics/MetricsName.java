/*
 * Builds immutable hierarchical metric names from non-empty string segments, optionally prefixed
 * by a class name split on dots or by another name's segments. Every factory funnels into
 * name(String...), which checks each segment before the private constructor copies the array, and
 * getSegments returns a fresh copy, so callers never hold the stored array. Equality and hashing
 * compare segments element by element, and toString joins them with a pipe.
 */
package com.selvovo.metrics;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.ObjectArrays;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class MetricsName {

	private static final String SEGMENT_SEPARATOR = "|";

	private final String[] segments;

	private MetricsName(String[] segments) {
		this.segments = Arrays.copyOf(segments, segments.length);
	}

	/**
	 * A null or empty array, or any null or empty segment, fails with NullPointerException or
	 * IllegalArgumentException.
	 */
	public static MetricsName name(String... segments) {
		Preconditions.checkNotNull(segments, "Must provide segments");
		Preconditions.checkArgument(segments.length > 0, "Must provide at least one segment");

		for (int i = 0; i < segments.length; i++) {
			String extra = segments[i];
			checkNameComponent(extra);
		}

		return new MetricsName(segments);
	}

	public static MetricsName name(Class<?> referenceClass, String... segments) {
		Preconditions.checkNotNull(referenceClass, "Must provide referenceClass");
		Preconditions.checkNotNull(segments, "Must provide segments");

		// For example, com.a.Foo with segment "x" yields com, a, Foo, x; a nested class keeps its
		// dollar sign inside one segment.
		String[] classSegments = referenceClass.getName().split("\\.");
		String[] allSegments = ObjectArrays.concat(classSegments, segments, String.class);

		return name(allSegments);

	}

	public static MetricsName name(MetricsName baseName, String... segments) {
		Preconditions.checkNotNull(baseName, "Must provide baseName");
		String[] baseSegments = baseName.getSegments();
		String[] allSegments = ObjectArrays.concat(baseSegments, segments, String.class);

		return name(allSegments);
	}

	public String[] getSegments() {
		return Arrays.copyOf(segments, segments.length);
	}

	private static void checkNameComponent(String string) {
		Preconditions.checkNotNull(string, "Must provide a string");
		Preconditions.checkArgument(!string.isEmpty(), "the given string must not be empty");
	}

	@Override
	public boolean equals(@Nullable
	Object obj) {
		if (obj instanceof MetricsName) {
			MetricsName otherName = (MetricsName) obj;
			return Arrays.equals(segments, otherName.segments);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(segments);
	}

	@Override
	public String toString() {
		// Do not allow parts of the name to contain the separator
		List<String> joinSegments = Lists.newArrayList();
		for (String segment : segments) {
			// A segment "a|b" prints as "a-b", so a pipe in the output always marks a boundary
			// between segments.
			joinSegments.add(segment.replace(SEGMENT_SEPARATOR, "-"));
		}
		return Joiner.on(SEGMENT_SEPARATOR).join(joinSegments);
	}
}
