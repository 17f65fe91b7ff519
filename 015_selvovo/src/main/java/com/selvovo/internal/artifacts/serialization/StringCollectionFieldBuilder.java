/*
 * A FieldBuilder for fields whose values are lists of strings; copy creates a new builder from
 * this one through the copy constructor.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.spi.schema.FieldBuilder;

import java.util.List;

public class StringCollectionFieldBuilder extends FieldBuilder<List<String>, StringCollectionFieldBuilder> {

	public StringCollectionFieldBuilder() {
		// The anonymous TypeToken subclass captures the generic type List<String>, which a plain
		// class literal cannot express.
		super(new TypeToken<List<String>>() {

			private static final long serialVersionUID = 1L;
		});
	}

	StringCollectionFieldBuilder(StringCollectionFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public StringCollectionFieldBuilder copy() {
		return new StringCollectionFieldBuilder(this);
	}

}
