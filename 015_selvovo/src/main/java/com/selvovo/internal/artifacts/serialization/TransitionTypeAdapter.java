/*
 * Serializes a Transition as an object holding its schema, its repository handle under
 * "repository-handle" and its attributes. Reading takes the schema first, then resolves the
 * repository handle from an optional "artifact-handle" or else from "repository-handle". It then
 * builds a DefaultTransitionBuilder, fills in the attributes and creates the Transition.
 * writeValue never emits "artifact-handle", so its own output is always read through the
 * repository-handle branch.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.internal.artifacts.types.DefaultTransitionBuilder;

import java.io.IOException;

public class TransitionTypeAdapter extends AbstractTypeAdapter<Transition> {

	/**
	 * These hyphenated key names differ from "repositoryHandle" in SerializationConstants, so JSON
	 * written with one form is not found under the other.
	 */
	private static final String ARTIFACT_HANDLE = "artifact-handle"; //$NON-NLS-1$
	private static final String REPOSITORY_HANDLE = "repository-handle"; //$NON-NLS-1$
	private final Gson gson;

	public TransitionTypeAdapter(Gson gson) {
		this.gson = Preconditions.checkNotNull(gson);
	}

	@Override
	protected void writeValue(JsonWriter writer, Transition transition) throws IOException {
		writer.beginObject();
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		mapWriter.writeSchema(transition.getSchema());
		mapWriter.write(REPOSITORY_HANDLE, ArtifactRepositoryHandle.class, transition.getRepositoryHandle());
		mapWriter.writeAttributes(transition);

		writer.endObject();
	}

	@Override
	protected Transition readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		Schema schema = mapReader.readSchema();
		DefaultTransitionBuilder transitionBuilder = createTransitionBuilder(mapReader, schema);
		mapReader.readAttributes(transitionBuilder);

		reader.endObject();
		return transitionBuilder.create();
	}

	private DefaultTransitionBuilder createTransitionBuilder(JsonMapReader mapReader, Schema schema)
			throws IOException {
		ArtifactHandle artifactHandle = mapReader.readOptional(ARTIFACT_HANDLE, ArtifactHandle.class);
		final ArtifactRepositoryHandle repositoryHandle;
		// An artifact handle takes precedence: its repository handle is used, and any
		// "repository-handle" entry is never read.
		if (artifactHandle != null) {
			repositoryHandle = artifactHandle.getRepositoryHandle();
		} else {
			repositoryHandle = mapReader.readOptional(REPOSITORY_HANDLE, ArtifactRepositoryHandle.class);
			// With neither key present, reading fails with a NullPointerException carrying this
			// message.
			Preconditions.checkNotNull(repositoryHandle, "Invalid serialized form. Transition must contain a repository handle or artifact handle."); //$NON-NLS-1$
		}
		// artifactHandle is still null here when the repository handle came from
		// "repository-handle"; the builder receives it as it is.
		return new DefaultTransitionBuilder(artifactHandle, repositoryHandle, schema);
	}
}
