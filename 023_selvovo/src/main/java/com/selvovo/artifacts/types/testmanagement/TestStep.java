/*
 * Holds a test step's schema attributes and created flag. Changes go through copy(), which returns
 * a TestStepBuilder seeded from this step.
 */
package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.CreatableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestStepBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An unmodifiable test step.
 */
@NoExtend
public class TestStep extends CreatableEntity {

	/**
	 * Package-private, so only code in this package, such as TestStepBuilder.create, can construct
	 * a step.
	 */
	TestStep(Schema schema, AttributeHolder attributes, boolean created) {
		super(schema, attributes, created);
	}

	public TestStepBuilder copy() {
		return DefaultTestStepBuilder.newTestStepBuilder(this);
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// A created step and an uncreated step with identical attributes compare unequal, yet
		// hashCode still gives them the same value.
		return valueEquals(obj) && (obj instanceof TestStep && this.isCreated() == ((TestStep) obj).isCreated());
	}

	@Override
	public int hashCode() {
		return valueHashCode();
	}
}
