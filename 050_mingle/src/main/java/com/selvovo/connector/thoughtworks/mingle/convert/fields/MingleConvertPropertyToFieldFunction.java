/*
 * Adapts MinglePropertyToFieldConverter.convert to a Guava Function so that a collection of
 * properties can be mapped to fields with one forTransition setting.
 */
package com.selvovo.connector.thoughtworks.mingle.convert.fields;

import com.google.common.base.Function;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.thoughtworks.mingle.model.MingleProperty;

import org.eclipse.jdt.annotation.Nullable;

public class MingleConvertPropertyToFieldFunction implements Function<MingleProperty, Field<?>> {

	/**
	 * Fixed at construction; when true, transition-only fields stay writable.
	 */
	private final boolean forTransition;

	public MingleConvertPropertyToFieldFunction(boolean forTransition) {
		this.forTransition = forTransition;
	}

	@Override
	@Nullable
	public Field<?> apply(@Nullable MingleProperty property) {
		return MinglePropertyToFieldConverter.convert(property, forTransition);
	}

}
