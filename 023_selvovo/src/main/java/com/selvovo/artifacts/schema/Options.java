package com.selvovo.artifacts.schema;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.OptionNotFoundException;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.OptionsFormatter;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An immutable collection of {@link ValueWithLabel}s, supporting convenience lookup by id, label, etc.
 * 
 * 
 */
public final class Options implements Iterable<ValueWithLabel> {
	/**
	 * An immutable copy, free of nulls and with unique ids. Order is kept from the input.
	 */
	private final List<ValueWithLabel> values;

	public static Options create(List<ValueWithLabel> values) {
		return new Options(values);
	}

	public static Options create(ValueWithLabel... values) {
		Preconditions.checkNotNull(values, "The values cannot be null");
		// Arrays.asList reflects the caller's array, but the constructor copies it, so later
		// changes to the array do not reach this instance.
		return create(Arrays.asList(values));
	}

	Options(List<ValueWithLabel> values) {
		// Order matters: the null and duplicate checks run on the caller's list before it is
		// copied.
		Preconditions.checkNotNull(values, "The values cannot be null");
		com.selvovo.internal.artifacts.Preconditions.checkNonNullElements(values,
				"The provided values cannot include null");

		checkDuplicates(values);

		this.values = ImmutableList.copyOf(values);
	}

	private void checkDuplicates(List<ValueWithLabel> values) {
		// Groups by id and keeps every member of each group with more than one entry. For ids a,
		// a, b the message lists both a entries and omits b.
		List<ValueWithLabel> duplicates = values.stream() //
				.collect(Collectors.groupingBy(value -> value.getId(), Collectors.toList())) //
				.values() //
				.stream() //
				.filter(vwls -> vwls.size() > 1)
				.flatMap(vwls -> vwls.stream())
				.collect(Collectors.toList());
		
		Preconditions.checkArgument(duplicates.isEmpty(),
				"The provided values cannot include duplicate ids, found duplicates %s",
				OptionsFormatter.formatAvailableOptions(duplicates));
	}

	/**
	 * Get the given value by id, or null.
	 * 
	 */
	public @Nullable ValueWithLabel getValueById(String id) {
		Preconditions.checkNotNull(id, "The id cannot be null");
		// findAny is deterministic here because the constructor rejects duplicate ids.
		return values.stream().filter(o -> o.getId().equals(id)).findAny().orElse(null);
	}

	/**
	 * Get the given value by enum, or null. If multiple matches are found an IllegalStateException is thrown.
	 * 
	 */
	public @Nullable ValueWithLabel getUniqueValueByTag(StandardOptionTag expectedTag) {
		List<ValueWithLabel> allMatchingValues = getValuesByTag(expectedTag);
		// The message is formatted on every call, even when the check passes. None and exactly one
		// match are both allowed.
		Preconditions.checkState(allMatchingValues.size() <= 1, MessageFormat.format(
				"Multiple options found for tag \"{0}\" in {1}.", expectedTag.logIdentity(),
				OptionsFormatter.formatAvailableOptions(this)));
		if (allMatchingValues.isEmpty()) {
			return null;
		}

		return allMatchingValues.get(0);
	}

	/**
	 * Get the given value by enum, throwing an OptionNotFoundException if not found. If multiple matches are found an
	 * IllegalStateException is thrown.
	 * 
	 */
	public ValueWithLabel getUniqueValueByTagChecked(StandardOptionTag expectedTag) {
		ValueWithLabel value = getUniqueValueByTag(expectedTag);
		if (value == null) {
			throw new OptionNotFoundException(MessageFormat.format(
					"Value with tag \"{0}\" is not available. Valid options are {1}.", expectedTag.logIdentity(),
					OptionsFormatter.formatAvailableOptions(this)));
		}
		return value;
	}

	/**
	 * Get the values annotated with the given tag
	 * 
	 */
	public List<ValueWithLabel> getValuesByTag(StandardOptionTag expectedTag) {
		Preconditions.checkNotNull(expectedTag, "The tag cannot be null");
		// Returns a new mutable list that may be empty, in original order.
		return values.stream().filter(o -> o.hasTag(expectedTag)).collect(Collectors.toList());
	}

	public ValueWithLabel getValueByIdChecked(String id) {
		ValueWithLabel value = getValueById(id);
		if (value == null) {
			throw new OptionNotFoundException(MessageFormat.format(
					"Value with id \"{0}\" is not available. Valid options are {1}.", id,
					OptionsFormatter.formatAvailableOptions(this)));
		}
		return value;
	}

	/**
	 * Get the given value by label, or null. If multiple matches are found an IllegalStateException is thrown.
	 */
	public @Nullable ValueWithLabel getUniqueValueByLabel(String label) {
		// The scan runs to the end instead of stopping at the first match, so that a second match
		// is detected and rejected.
		Preconditions.checkNotNull(label, "The label cannot be null");
		ValueWithLabel candidate = null;
		for (ValueWithLabel value : values) {
			if (value.getLabel().equals(label)) {
				// Throws IllegalStateException as soon as a second value with this label is seen.
				Preconditions.checkState(candidate == null, MessageFormat.format(
						"Multiple options found for label \"{0}\" in {1}.", label,
						OptionsFormatter.formatAvailableOptions(this)));
				candidate = value;
			}
		}
		return candidate;
	}

	/**
	 * Get the given value by label. If the label cannot be found or is ambiguous, an exception is thrown.
	 * 
	 */
	public ValueWithLabel getUniqueValueByLabelChecked(String label) {
		ValueWithLabel value = getUniqueValueByLabel(label);
		if (value == null) {
			throw new OptionNotFoundException(MessageFormat.format(
					"Value with label \"{0}\" is not available. Valid options are {1}.", label,
					OptionsFormatter.formatAvailableOptions(this)));
		}
		return value;
	}

	/**
	 * Get the values with the given propertyKey and value
	 * 
	 */
	public List<ValueWithLabel> getValuesByProperty(String propertyKey, String propertyValue) {
		Preconditions.checkNotNull(propertyKey, "Must provide value for propertyKey");
		Preconditions.checkNotNull(propertyValue, "Must provide value for propertyValue");
		List<ValueWithLabel> matchingOptions = new ArrayList<ValueWithLabel>();
		for (ValueWithLabel value : values) {
			// Only values that define the key can match, so a missing key never matches even when
			// getProperty could return something.
			if (value.hasProperty(propertyKey) && propertyValue.equals(value.getProperty(propertyKey))) {
				matchingOptions.add(value);
			}
		}
		return matchingOptions;
	}

	/**
	 * Get the value with the given propertyKey and value, null if not found, throws exception if more than one matches
	 * 
	 */
	public @Nullable ValueWithLabel getUniqueValueByProperty(String propertyKey, String propertyValue) {
		List<ValueWithLabel> matchingOptions = getValuesByProperty(propertyKey, propertyValue);
		// Exactly one match is returned. Zero returns null, and two or more fail the state check
		// below.
		if (matchingOptions.size() == 1) {
			return matchingOptions.get(0);
		}
		Preconditions.checkState(
				matchingOptions.isEmpty(),
				MessageFormat
						.format("Option with property \"{0}\" having value \"{1}\" is ambiguous, multiple values found",
								propertyKey, propertyValue));
		return null;
	}

	/**
	 * Get the value with the given propertyKey and value, throws exception if not present or more than one matches
	 * 
	 */
	public ValueWithLabel getUniqueValueByPropertyChecked(String propertyKey, String propertyValue) {
		ValueWithLabel value = getUniqueValueByProperty(propertyKey, propertyValue);
		if (value == null) {
			throw new OptionNotFoundException(MessageFormat.format(
					"Option with property \"{0}\" having value \"{1}\" is not available", propertyKey, propertyValue));
		}
		return value;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public int size() {
		return values.size();
	}

	public boolean contains(@Nullable ValueWithLabel value) {
		// A null argument is allowed and simply yields false.
		return values.contains(value);
	}

	public ValueWithLabel get(int index) {
		return values.get(index);
	}

	@Override
	public Iterator<ValueWithLabel> iterator() {
		return values.iterator();
	}

	public List<ValueWithLabel> toList() {
		// Returns the internal immutable list itself, so callers cannot modify the options through
		// it.
		return values;
	}

	public Stream<ValueWithLabel> stream() {
		return toList().stream();
	}

	@Override
	public String toString() {
		return values.toString();
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(values);
	}

	@Override
	public boolean equals(@Nullable Object object) {
		if (object instanceof Options) {
			Options that = (Options) object;
			// List equality, so the same values in a different order are not equal.
			return Objects.equal(this.values, that.values);
		}
		return false;
	}

}
