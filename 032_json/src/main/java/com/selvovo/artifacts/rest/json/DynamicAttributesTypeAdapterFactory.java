/*
 * Gson factory that supplies a DynamicAttributesTypeAdapter for any class whose hierarchy has a
 * @DynamicAttributes field, and returns null otherwise so that Gson tries its other factories.
 */
package com.selvovo.artifacts.rest.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import org.eclipse.jdt.annotation.Nullable;

public class DynamicAttributesTypeAdapterFactory implements TypeAdapterFactory {

	@Nullable
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		if (DynamicAttributesTypeAdapter.appliesToClass(type.getRawType())) {
			// The adapter is built for the raw class, so a generic model's type arguments are
			// ignored.
			return createTypeAdapter(gson, (Class<T>) type.getRawType());
		} else {
			return null;
		}
	}

	private <T> TypeAdapter<T> createTypeAdapter(Gson gson, Class<T> type) {
		return new DynamicAttributesTypeAdapter<T>(gson, type);
	}
}
