package com.selvovo.artifacts.types.testmanagement;

import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.testmanagement.DefaultTestParameterBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A builder for {@link TestParameter}.
 * 
 * @see TestParameter
 */
@NoExtend
public abstract class TestParameterBuilder extends MutableEntity {
	/**
	 * Copied to every TestParameter built here, and kept by newEmptyBuilder.
	 */
	private final boolean created;

	protected TestParameterBuilder(Schema schema, boolean created) {
		super(schema);
		this.created = created;
	}

	protected TestParameterBuilder(TestParameter testParameter) {
		super(testParameter);
		// A builder copied from an existing parameter keeps its created state, so building again
		// reproduces it.
		this.created = testParameter.isCreated();
	}

	/**
	 * @return a newly created test parameter based on the attributes in this builder.
	 */
	public TestParameter create() {
		// Uses the builder's current attribute holder, which the entity copies, so setting
		// attributes after this call leaves the parameter already built unchanged.
		return new TestParameter(this.getSchema(), this.getAttributeHolder(), this.created);
	}

	public TestParameterBuilder newEmptyBuilder() {
		// Keeps the schema and the created flag but carries none of this builder's attributes.
		return new DefaultTestParameterBuilder(getSchema(), isCreated());
	}

	@Override
	public <V> TestParameterBuilder setAttribute(Field<V> field, @Nullable V value) {
		// Narrows the return type so chained calls stay on TestParameterBuilder. The cast assumes
		// the superclass returns this builder, and otherwise throws ClassCastException.
		return (TestParameterBuilder) super.setAttribute(field, value);
	}

	@Override
	public <V> TestParameterBuilder setAttribute(FieldTemplate<V> key, @Nullable V value) {
		return (TestParameterBuilder) super.setAttribute(key, value);
	}

	/**
	 * @return true if this builder is based on an already-created TestParameter, false otherwise.
	 */
	protected boolean isCreated() {
		return this.created;
	}
}
