package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Streams;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabels {
	public interface ToValueWithLabel {
		ValueWithLabel toValueWithLabel();
	}

	/**
	 * Creates a list of ValueWithLabel instances whose id and label are the
	 * same.
	 * 
	 * @param options
	 * @return a list of value with labels
	 */
	public static List<ValueWithLabel> fromStrings(@Nullable Iterable<String> options) {
		// A null iterable yields an empty list. Null elements are skipped and duplicates are kept
		// in order.
		if (options == null) {
			return Collections.emptyList();
		}
		return Streams.stream(options) //
				.filter(Objects::nonNull) //
				.map(s -> ValueWithLabel.create(s)) //
				.collect(ImmutableList.toImmutableList());
	}

	/**
	 * Creates a list of ValueWithLabel instances whose id and label are the
	 * same.
	 * 
	 * @param options
	 * @return a list of value with labels
	 */
	public static List<ValueWithLabel> fromStrings(String option, String... options) {
		// ImmutableList.Builder rejects null elements, so here a null option throws
		// NullPointerException instead of being skipped.
		return fromStrings(ImmutableList.<String>builder().add(option).add(options).build());
	}

	/**
	 * Creates a list of ValueWithLabel instances whose id and label are the
	 * result of {@link ToValueWithLabel#toValueWithLabel()}.
	 * 
	 * @param options
	 * @return a list of value with labels
	 */
	public static List<ValueWithLabel> fromObjects(ToValueWithLabel... options) {
		// The array is wrapped without copying; null elements are filtered out by the Iterable
		// overload.
		return fromObjects(Arrays.asList(options));
	}

	/**
	 * Creates a list of ValueWithLabel instances whose id and label are the
	 * result of {@link ToValueWithLabel#toValueWithLabel()}.
	 * 
	 * @param options
	 * @return a list of value with labels
	 */
	public static List<ValueWithLabel> fromObjects(@Nullable Iterable<? extends ToValueWithLabel> options) {
		if (options == null) {
			return Collections.emptyList();
		}
		// Each element decides its own id and label, and the result keeps the input order.
		return Streams.stream(options) //
				.filter(Objects::nonNull) //
				.map(o -> o.toValueWithLabel()) //
				.collect(ImmutableList.toImmutableList());
	}

	/**
	 * Creates a list of ValueWithLabel instances from the given enum. This
	 * method will use {@link Enum#name()} as ids.
	 * 
	 * @param enumClass
	 *            the enum class, never <code>null</code>
	 * @return a list of value with labels
	 */
	public static List<ValueWithLabel> fromEnum(Class<? extends Enum<?>> enumClass) {
		Preconditions.checkNotNull(enumClass, "Must provide an enumClass");
		// Ids and labels are both the constant names, in declaration order. For example, an enum
		// with LOW and HIGH gives "LOW" and "HIGH".
		return fromStrings(
				Arrays.stream(enumClass.getEnumConstants()).map(e -> e.name()).collect(Collectors.toList()));
	}

	/**
	 * Holds only static factories.
	 */
	private ValueWithLabels() {
	}
}
