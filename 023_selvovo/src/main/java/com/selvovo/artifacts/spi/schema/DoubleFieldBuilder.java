/*
 * Builds Double fields. Each setter wraps its argument in a constraint configuration and returns
 * whatever constraint() returns, typed as DoubleFieldBuilder, so calls chain. No constraints exist
 * until a setter is called.
 */
package com.selvovo.artifacts.spi.schema;

import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxFractionalDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxIntegralDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxTotalDigitsConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMaxValueConfiguration;
import com.selvovo.internal.artifacts.schema.constraint.DoubleMinValueConfiguration;

/**
 * Builder for double fields.
 * 
 */
public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {

	DoubleFieldBuilder() {
		super(Double.class);
	}

	/**
	 * @param copyOf
	 */
	DoubleFieldBuilder(DoubleFieldBuilder copyOf) {
		super(copyOf);
	}

	public DoubleFieldBuilder minValue(Double minValue) {
		return constraint(new DoubleMinValueConfiguration(minValue));
	}

	public DoubleFieldBuilder maxValue(Double maxValue) {
		return constraint(new DoubleMaxValueConfiguration(maxValue));
	}

	/**
	 * The three digit limits are separate constraints: one for all digits, one for digits after
	 * the decimal point and one for digits before it. For example, 123.45 counts 5 total, 2
	 * fractional and 3 integral digits.
	 */
	public DoubleFieldBuilder maxTotalDigits(int maxTotalDigits) {
		return constraint(new DoubleMaxTotalDigitsConfiguration(maxTotalDigits));
	}

	public DoubleFieldBuilder maxFractionalDigits(int maxFractionalDigits) {
		return constraint(new DoubleMaxFractionalDigitsConfiguration(maxFractionalDigits));
	}

	public DoubleFieldBuilder maxIntegralDigits(int maxIntegralDigits) {
		return constraint(new DoubleMaxIntegralDigitsConfiguration(maxIntegralDigits));
	}

	@Override
	public DoubleFieldBuilder copy() {
		return new DoubleFieldBuilder(this);
	}

}
