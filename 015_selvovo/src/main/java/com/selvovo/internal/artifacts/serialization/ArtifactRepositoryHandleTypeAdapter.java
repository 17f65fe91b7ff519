/*
 * Writes a repository handle as {"id": ..., "connectorKind": ...} and reads it back. Reading
 * accepts the two names in either order. It rejects any other name with IllegalStateException and
 * needs both entries present, otherwise Guava's checkNotNull throws NullPointerException.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.internal.artifacts.DefaultArtifactRepositoryHandle;

import java.io.IOException;
import java.text.MessageFormat;

public class ArtifactRepositoryHandleTypeAdapter extends AbstractTypeAdapter<ArtifactRepositoryHandle> {
	private static final String REPOSITORY_ID = "id";
	private static final String CONNECTOR_KIND = "connectorKind";

	@Override
	protected void writeValue(JsonWriter writer, ArtifactRepositoryHandle value) throws IOException {
		writer.beginObject();
		writer.name(REPOSITORY_ID);
		writer.value(value.getId());
		writer.name(CONNECTOR_KIND);
		writer.value(value.getConnectorKind());
		writer.endObject();
	}

	@Override
	protected ArtifactRepositoryHandle readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		JsonMapReader mapReader = JsonMapReader.create(reader);
		String repoId = null;
		String connectorKind = null;

		// Loops until peekNextName returns null. If a name occurs twice, the later value
		// overwrites the earlier one.
		while (mapReader.peekNextName() != null) {
			String nextName = mapReader.peekNextName();
			if (REPOSITORY_ID.equals(nextName)) {
				repoId = mapReader.readString(REPOSITORY_ID);
			} else if (CONNECTOR_KIND.equals(nextName)) {
				connectorKind = mapReader.readString(CONNECTOR_KIND);
			} else {
				throw new IllegalStateException(MessageFormat.format("Unexpected name {0}", nextName));
			}
		}

		reader.endObject();
		// The constructor takes the connector kind first and the id second, the reverse of the
		// JSON order.
		return new DefaultArtifactRepositoryHandle(Preconditions.checkNotNull(connectorKind),
				Preconditions.checkNotNull(repoId));
	}

}
