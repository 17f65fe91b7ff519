/*
 * Describes a field whose value is a List of ValueWithLabel, collecting constraint configurations
 * through the inherited constraint method. A new builder always starts with a unique-values
 * constraint. The other methods add accepts-new-values, length, byte-length and illegal-character
 * constraints, and each returns the builder for chaining. copy goes through the copy constructor,
 * which hands the source to the superclass and does not add the unique-values constraint itself.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.MaxLengthInBytesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelAcceptsNewValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.ValueWithLabelIllegalCharactersConfiguration;

import java.nio.charset.Charset;
import java.util.List;

public class ValueWithLabelCollectionFieldBuilder extends FieldBuilder<List<ValueWithLabel>, ValueWithLabelCollectionFieldBuilder> {

	ValueWithLabelCollectionFieldBuilder() {
		// An anonymous TypeToken subclass keeps the generic List<ValueWithLabel> type, which a
		// plain class literal cannot express.
		super(new TypeToken<List<ValueWithLabel>>() {
			private static final long serialVersionUID = 1L;
		});
		// Every builder made by this constructor carries this constraint before any chained call
		// runs.
		constraint(new UniqueValuesConfiguration());
	}

	ValueWithLabelCollectionFieldBuilder(ValueWithLabelCollectionFieldBuilder copyOf) {
		super(copyOf);
	}

	public ValueWithLabelCollectionFieldBuilder acceptsNewValues() {
		constraint(new ValueWithLabelAcceptsNewValueConfiguration());
		return this;
	}

	public ValueWithLabelCollectionFieldBuilder maxLength(int maxLength) {
		return constraint(new MaxLengthConfiguration(maxLength));
	}

	public ValueWithLabelCollectionFieldBuilder maxLengthInBytes(int maxLength, Charset charset) {
		return constraint(new MaxLengthInBytesConfiguration(maxLength, charset));
	}

	/**
	 * The given characters go unchanged to the constraint configuration.
	 */
	public ValueWithLabelCollectionFieldBuilder illegalCharacters(String characters) {
		return constraint(new ValueWithLabelIllegalCharactersConfiguration(characters));
	}

	@Override
	public ValueWithLabelCollectionFieldBuilder copy() {
		return new ValueWithLabelCollectionFieldBuilder(this);
	}
}
