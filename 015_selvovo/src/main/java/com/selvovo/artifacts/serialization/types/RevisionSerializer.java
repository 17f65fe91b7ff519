/*
 * Converts a Revision to JSON text and back through a Gson instance configured by
 * GsonBuilderFactory. The class is a stateless singleton reached through instance(). Each call
 * builds its own Gson, so no Gson instance is kept between calls.
 */
package com.selvovo.artifacts.serialization.types;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.internal.artifacts.serialization.GsonBuilderFactory;

import java.io.StringReader;

public final class RevisionSerializer {

	private static final RevisionSerializer instance = new RevisionSerializer();

	public static RevisionSerializer instance() {
		return instance;
	}

	private RevisionSerializer() {
	}

	public String serialize(Revision revision) {
		Preconditions.checkNotNull(revision, "Must provide a revision");
		return createGson().toJson(revision);
	}

	public Revision deserialize(String value) {
		// A null or empty string is rejected with IllegalArgumentException before any parsing
		// happens. Whitespace-only text passes this check and goes on to Gson.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "Must provide a serialized revision value");
		return createGson().fromJson(new StringReader(value), Revision.class);
	}

	private Gson createGson() {
		return GsonBuilderFactory.builder().create();
	}

}
