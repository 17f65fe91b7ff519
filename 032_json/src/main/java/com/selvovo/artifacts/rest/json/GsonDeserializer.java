/*
 * Deserializer that parses JSON bodies with a Gson built once from the given builder, and declares
 * application/json as the only content type it accepts.
 */
package com.selvovo.artifacts.rest.json;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class GsonDeserializer extends Deserializer {
	private final Gson gson;

	public GsonDeserializer(GsonBuilder builder) {
		super();
		// create() builds a separate Gson, so changing the builder afterwards has no effect on
		// this deserializer.
		gson = Preconditions.checkNotNull(builder, "A builder must be provided").create();
	}

	@Nullable
	@Override
	protected <T> T deserializeContent(Class<T> t, Reader reader) throws IOException {
		return gson.fromJson(reader, t);
	}

	@Override
	public List<String> getAcceptableContentTypes() {
		return ImmutableList.of("application/json");
	}
}
