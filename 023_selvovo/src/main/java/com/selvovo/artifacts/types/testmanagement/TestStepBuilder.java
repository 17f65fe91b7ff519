package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestStepBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder for {@link TestStep}.
 * 
 * @see TestStep
 */
@NoExtend
public abstract class TestStepBuilder extends MutableEntity {
	/**
	 * Copied to every TestStep built here, and kept by newEmptyBuilder.
	 */
	private final boolean created;

	protected TestStepBuilder(Schema schema, boolean created) {
		super(schema);
		this.created = created;
	}

	protected TestStepBuilder(TestStep step) {
		super(step);
		// A builder copied from an existing step keeps its created state.
		this.created = step.isCreated();
	}

	/**
	 * @return a newly created test step based on the attributes in this builder.
	 */
	public TestStep create() {
		return new TestStep(this.getSchema(), this.getAttributeHolder(), this.created);
	}

	public TestStepBuilder newEmptyBuilder() {
		// Keeps the schema and the created flag but carries none of this builder's attributes.
		return new DefaultTestStepBuilder(getSchema(), isCreated());
	}

	@Override
	public <V> TestStepBuilder setAttribute(Field<V> field, @Nullable V value) {
		// Narrows the return type for chaining. The cast throws ClassCastException if the
		// superclass does not return this builder.
		return (TestStepBuilder) super.setAttribute(field, value);
	}

	@Override
	public <V> TestStepBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		return (TestStepBuilder) super.setAttribute(key, value);
	}

	/**
	 * @return true if this builder is based on an already-created TestStep, false otherwise.
	 */
	protected boolean isCreated() {
		return this.created;
	}
}
