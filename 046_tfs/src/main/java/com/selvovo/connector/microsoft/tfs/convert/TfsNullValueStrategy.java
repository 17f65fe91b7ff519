package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestRunRestFields;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Chooses the value that stands for an absent field, so converters receive empty collections
 * instead of null where they expect them.
 */
public class TfsNullValueStrategy implements NullValueStrategy {

	@Nullable
	@Override
	public Object toEntityNullValue(Entity entity, Field<?> field) {
		// For multi-valued list entity attributes return Collections.emptyList() instead of null.
		// This prevents failures in ToEntityValueConverters that do not expect a null value.
		if (field.isMultiValue()) {
			return Collections.emptyList();
		}
		// The default representation for a null value in entities is null.
		return null;
	}

	@Nullable
	@Override
	public Object toModelNullValue(Entity entity, Field<?> field, Type modelType) {
		// For model values of List or Map type return Collections.emptyList() or Collections.emptyMap(), respectively,
		// instead of null. This prevents failures in ToModelValueConverters that do not expect a null value.
		if (modelType instanceof ParameterizedType) {
			ParameterizedType type = (ParameterizedType) modelType;
			// Only List and Map raw types are matched. Other parameterized types, such as Set, and
			// a non-parameterized List fall through to null.
			if (type.getRawType().equals(List.class)) {
				return Collections.emptyList();
			} else if (type.getRawType().equals(Map.class)) {
				return Collections.emptyMap();
			}
		}

		// A test run comment is sent as an empty string, not null. This check runs only when the
		// model type is not a List or a Map.
		if (TfsTestRunRestFields.COMMENT.equals(field)) {
			return "";
		}
		// The default representation for a null value in models is null.
		return null;
	}

}
