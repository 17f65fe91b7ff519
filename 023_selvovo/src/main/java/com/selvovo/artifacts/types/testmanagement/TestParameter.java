/*
 * Holds a test parameter's schema attributes and created flag. Changes go through copy(), which
 * returns a TestParameterBuilder seeded from this parameter.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestParameterBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An unmodifiable parameter.
 */
@NoExtend
public class TestParameter extends CreatableEntity {
	protected TestParameter(Schema schema, AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
	}

	public TestParameterBuilder copy() {
		return DefaultTestParameterBuilder.newTestParameterBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// Two parameters with equal values but different created flags are unequal; the instanceof
		// check also guards the cast.
		return valueEquals(obj) && (obj instanceof TestParameter && this.isCreated() == ((TestParameter) obj).isCreated());
	}

	@Override
	public int hashCode() {
		// Ignores the created flag, so objects that are equal still hash alike, because the flag
		// only narrows value equality.
		return valueHashCode();
	}
}
