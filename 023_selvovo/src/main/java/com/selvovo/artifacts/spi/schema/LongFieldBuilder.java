package com.selvovo.artifacts.spi.schema;

import com.selvovo.internal.artifacts.schema.constraint.LongMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.LongMinValueConfiguration;

/**
 * Builder for Long-valued fields. minValue and maxValue each add their own constraint and return
 * the builder for chaining.
 */
public class LongFieldBuilder extends FieldBuilder<Long, LongFieldBuilder> {

	/**
	 * Ensure that field values are at least as large as value provided.
	 * 
	 * @param minValue
	 * @return
	 */
	public LongFieldBuilder minValue(Long minValue) {
		return constraint(new LongMinValueConfiguration(minValue));
	}

	/**
	 * Ensure that field values are at most as large as value provided.
	 * 
	 * @param maxValue
	 * @return
	 */
	public LongFieldBuilder maxValue(Long maxValue) {
		return constraint(new LongMaxValueConfiguration(maxValue));
	}

	LongFieldBuilder() {
		super(Long.class);
	}

	LongFieldBuilder(LongFieldBuilder copyOf) {
		super(copyOf);
	}

	@Override
	public LongFieldBuilder copy() {
		// Returns the exact subclass, which ManagedFields relies on because it always creates
		// fields from copies.
		return new LongFieldBuilder(this);
	}
}
