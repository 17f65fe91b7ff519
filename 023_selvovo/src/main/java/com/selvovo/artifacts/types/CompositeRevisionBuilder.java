/*
 * Collects strings and dates in call order and hashes them into one string-based Revision, so the
 * same sequence of values yields the same revision.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.selvovo.artifacts.annotations.NoExtend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Builder for a composite {@link Revision}.
 * <p>
 * Because a {@link Revision} is an opaque string, this builder combines several
 * values into a single hashed revision.
 */
@NoExtend
public class CompositeRevisionBuilder {

	private final List<String> values = new ArrayList<>();
	/**
	 * Null and empty inputs are recorded as these two distinct constants, so add(null) and add("")
	 * feed different text to the hash.
	 */
	private static final String NULL_VALUE = "52d18356e10449f594cda3ca4ca20f99";
	private static final String EMPTY_VALUE = "fa62706b6eb547eb8495a0cea1484b83";
	private static final String SEPARATOR = "-";

	public CompositeRevisionBuilder add(@Nullable String value) {
		if (value == null) {
			addNull();
		} else if (value.length() == 0) {
			values.add(EMPTY_VALUE);
		} else {
			values.add(value);
		}
		return this;
	}

	private void addNull() {
		values.add(NULL_VALUE);
	}

	public CompositeRevisionBuilder add(@Nullable Date value) {
		if (value == null) {
			addNull();
		} else {
			// A date becomes its epoch milliseconds as text; for example, a Date of 1500 ms adds
			// "1500".
			add(String.valueOf(value.getTime()));
		}
		return this;
	}

	public Revision create() {
		Preconditions.checkState(!values.isEmpty(), "Must provide at least one value");
		Hasher hasher = Hashing.murmur3_128().newHasher();
		for (String value : values) {
			// Each value is fed with a trailing dash, so add("a").add("b") hashes the bytes of
			// "a-b-", and swapping the calls changes the result.
			hasher.putString(value + SEPARATOR, StandardCharsets.UTF_8);
		}
		return Revision.stringBased(hasher.hash().toString());
	}

	CompositeRevisionBuilder() {
	}

}
