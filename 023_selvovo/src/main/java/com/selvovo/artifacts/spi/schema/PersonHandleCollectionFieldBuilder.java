/*
 * Builds fields whose value is a list of person handles, adding a unique-values constraint when a
 * new builder is made; copy() goes through the copy constructor, which adds no constraint of its
 * own.
 */
package com.selvovo.artifacts.spi.schema;

import com.google.common.reflect.TypeToken;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.internal.artifacts.schema.constraint.UniqueValuesConfiguration;

import java.util.List;

public class PersonHandleCollectionFieldBuilder extends
		FieldBuilder<List<PersonHandle>, PersonHandleCollectionFieldBuilder> {

	PersonHandleCollectionFieldBuilder() {
		// The anonymous subclass keeps the List<PersonHandle> type argument at runtime, which a
		// plain class literal cannot express.
		super(new TypeToken<List<PersonHandle>>() {
			private static final long serialVersionUID = 1L;
		});
		// Only allow unique values for PersonHandles
		constraint(new UniqueValuesConfiguration());
	}

	PersonHandleCollectionFieldBuilder(PersonHandleCollectionFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public PersonHandleCollectionFieldBuilder copy() {
		return new PersonHandleCollectionFieldBuilder(this);
	}

}
