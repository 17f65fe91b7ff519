/*
 * Describes a field holding one ValueWithLabel, with the same chained constraint methods as the
 * collection builder. Unlike the collection builder, it adds no constraint by default.
 */
package com.selvovo.artifacts.spi.schema;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelAcceptsNewValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelIllegalCharactersConfiguration;

import java.nio.charset.Charset;

/**
 * Builder for a field whose field type is {@link ValueWithLabel}.
 *
 */
public class ValueWithLabelFieldBuilder extends FieldBuilder<ValueWithLabel, ValueWithLabelFieldBuilder> {

	ValueWithLabelFieldBuilder() {
		// A class literal is enough here because the field type is not generic.
		super(ValueWithLabel.class);
	}

	/**
	 * Private, so code outside this class makes copies only through copy().
	 */
	private ValueWithLabelFieldBuilder(ValueWithLabelFieldBuilder copy) {
		super(copy);
	}

	public ValueWithLabelFieldBuilder acceptsNewValues() {
		constraint(new ValueWithLabelAcceptsNewValueConfiguration());
		return this;
	}

	public ValueWithLabelFieldBuilder maxLength(int maxLength) {
		return constraint(new MaxLengthConfiguration(maxLength));
	}

	public ValueWithLabelFieldBuilder maxLengthInBytes(int maxLength, Charset charset) {
		return constraint(new MaxLengthInBytesConfiguration(maxLength, charset));
	}

	public ValueWithLabelFieldBuilder illegalCharacters(String characters) {
		return constraint(new ValueWithLabelIllegalCharactersConfiguration(characters));
	}

	@Override
	public ValueWithLabelFieldBuilder copy() {
		return new ValueWithLabelFieldBuilder(this);
	}
}
