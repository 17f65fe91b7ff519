/*
 * Pairs a positive byte limit with a character set. The charset is stored as its name string under
 * CHARSET and is turned back into a Charset on each getCharset call.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.constraint.MaxLengthInBytes;

import java.nio.charset.Charset;
import java.util.Map;

public class MaxLengthInBytesConfiguration extends ConstraintConfiguration implements MaxLengthInBytes {
	static final ConstraintProperty<Integer> MAX_LENGTH_BYTES = ConstraintProperty.intProperty("maxLengthInBytes");
	static final ConstraintProperty<String> CHARSET = ConstraintProperty.stringProperty("maxLengthInBytesCharset");

	protected MaxLengthInBytesConfiguration(Map<ConstraintProperty<?>, Object> values) {
		super(values);
	}

	public MaxLengthInBytesConfiguration(int maxLength, Charset charset) {
		// Charset.name() gives the canonical name, for example "UTF-8", which Charset.forName can
		// resolve again later.
		super(MAX_LENGTH_BYTES, maxLength, CHARSET, charset.name());
		Preconditions.checkArgument(maxLength > 0, "Maximum length must be > 0");
	}

	@Override
	public int getMaxLength() {
		return getValue(MAX_LENGTH_BYTES);
	}

	@Override
	public Charset getCharset() {
		// Charset.forName throws if the running JVM does not support the stored name.
		return Charset.forName(getValue(CHARSET));
	}

}
