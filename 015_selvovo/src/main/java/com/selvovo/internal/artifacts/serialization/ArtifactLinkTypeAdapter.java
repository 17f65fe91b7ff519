/*
 * Reads artifact links in two JSON layouts and always writes the current one. The current layout
 * opens with "target", an object holding the target's "repositoryHandle", schema and attributes,
 * followed by the link's own schema and attributes. The legacy layout opens with "handle", whose
 * value is just the repository handle, followed by the handle's schema and attributes; it is
 * turned into a link through ArtifactLink.create. In both layouts the target handle is rebuilt by
 * reading its attributes into a scratch entity and copying them, field by field, into an
 * AttributeHolder for DefaultArtifactHandle.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;

import java.io.IOException;

public class ArtifactLinkTypeAdapter extends AbstractTypeAdapter<ArtifactLink> {
	private static final String HANDLE = "handle";
	private static final String TARGET = "target";
	private final Gson gson;

	public ArtifactLinkTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	protected ArtifactLink readValue(JsonReader reader) throws IOException {
		ArtifactLink artifactLink = null;
		reader.beginObject();
		// Only the first name decides the layout, so the two entries must come first in their
		// respective layouts. Any other first name fails checkState with IllegalStateException.
		String firstName = reader.nextName();
		if (firstName.equals(HANDLE)) {
			// old format
			artifactLink = readLegacyFormat(reader);
		} else {
			Preconditions.checkState(firstName.equals(TARGET), "Unexpected field name in artifact link: %s", firstName);
			artifactLink = currentFormat(reader);
		}
		reader.endObject();
		return artifactLink;
	}

	/**
	 * Called after the "target" name has been consumed, so the reader is positioned at the
	 * target's object value. The link's own schema and attributes follow that object, in the order
	 * writeValue emits them.
	 */
	private ArtifactLink currentFormat(JsonReader reader) throws IOException {
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		ArtifactHandle artifactHandle = readHandle(reader, mapReader);
		Schema schema = mapReader.readSchema();
		ArtifactLinkBuilder artifactLinkBuilder = DefaultArtifactLinkBuilder.builder(schema);
		mapReader.readAttributes(artifactLinkBuilder);
		// The target comes from the nested object, not from the link's attribute list, so it is
		// applied to the builder separately before create.
		artifactLinkBuilder.target(artifactHandle);
		return artifactLinkBuilder.create();
	}

	/**
	 * Expects the object that writeValue produces under "target": "repositoryHandle" first, then
	 * the schema, then the attributes.
	 */
	private ArtifactHandle readHandle(JsonReader reader, JsonMapReader mapReader) throws IOException {
		reader.beginObject();
		ArtifactRepositoryHandle repositoryHandle = mapReader
				.read("repositoryHandle", ArtifactRepositoryHandle.class);
		Schema schema = mapReader.readSchema();
		AttributeHolder attributeHolder = readAttributes(mapReader, schema);
		reader.endObject();
		return new DefaultArtifactHandle(repositoryHandle, schema, attributeHolder);
	}

	private ArtifactLink readLegacyFormat(JsonReader reader) throws IOException {
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);
		// The value of "handle" is read directly as a repository handle, so in the legacy layout
		// the schema and attributes are siblings of "handle" at the top level rather than nested
		// under it.
		ArtifactRepositoryHandle repositoryHandle = gson.getAdapter(ArtifactRepositoryHandle.class).read(reader);
		Schema schema = mapReader.readSchema();
		AttributeHolder attributeHolder = readAttributes(mapReader, schema);
		ArtifactHandle artifactHandle = new DefaultArtifactHandle(repositoryHandle, schema, attributeHolder);
		return ArtifactLink.create(artifactHandle);
	}

	/**
	 * Uses an anonymous MutableEntity over the given schema to collect the attributes, then copies
	 * the value of every schema field into a new holder. Fields absent from the JSON are still
	 * copied, with whatever getAttribute returns for them.
	 */
	private AttributeHolder readAttributes(JsonMapReader mapReader, Schema schema) throws IOException {
		MutableEntity mutableEntity = new MutableEntity(schema) {
		};
		mapReader.readAttributes(mutableEntity);
		AttributeHolder attributeHolder = new AttributeHolder();
		for (Field<?> field : schema.getFields()) {
			attributeHolder.put(field, mutableEntity.getAttribute(field));
		}
		return attributeHolder;
	}

	@Override
	protected void writeValue(JsonWriter writer, ArtifactLink artifactLink) throws IOException {
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);
		writer.beginObject();
		// Write target
		writer.name(TARGET);
		writer.beginObject();
		// Write target repository handle
		writer.name("repositoryHandle");
		// Written with the repository handle adapter directly, under the name that readHandle
		// looks up.
		gson.getAdapter(ArtifactRepositoryHandle.class).write(writer, artifactLink.getTarget().getRepositoryHandle());
		// Write handle schema and attributes
		mapWriter.writeSchema(artifactLink.getTarget().getSchema());
		mapWriter.writeAttributes(artifactLink.getTarget());
		writer.endObject();
		// Write artifact link schema and attributes
		mapWriter.writeSchema(artifactLink.getSchema());
		mapWriter.writeAttributes(artifactLink);
		writer.endObject();
	}
}
