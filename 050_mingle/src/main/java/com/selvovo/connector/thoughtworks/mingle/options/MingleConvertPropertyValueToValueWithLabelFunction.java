/*
 * Converts a Mingle property value into a ValueWithLabel whose value and label are both the
 * property's name.
 */
package com.selvovo.connector.thoughtworks.mingle.options;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.thoughtworks.mingle.model.MinglePropertyValue;

import org.eclipse.jdt.annotation.Nullable;

public class MingleConvertPropertyValueToValueWithLabelFunction implements
		Function<MinglePropertyValue, ValueWithLabel> {

	@Override
	@Nullable
	public ValueWithLabel apply(@Nullable MinglePropertyValue input) {
		// Despite the @Nullable annotations, a null input or a null name throws
		// NullPointerException here rather than giving a null result.
		MinglePropertyValue property = Preconditions.checkNotNull(input);
		String value = property.getName();
		return ValueWithLabel.create(Preconditions.checkNotNull(value), Preconditions.checkNotNull(value));
	}

}
