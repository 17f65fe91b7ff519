/*
 * Serializes a ContainerLink as a JSON object of schema and attributes, followed by an optional
 * "target" object describing the linked artifact's handle. On read the target is recognised only
 * when another property name follows the attributes, which matches where writeValue places it. The
 * target object holds a "repositoryHandle", a schema and that schema's attributes, which are
 * gathered into an AttributeHolder to build a DefaultArtifactHandle. A link read without a summary
 * gets an empty one.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.serialization.spi.JsonMapReader;
import com.selvovo.artifacts.serialization.spi.JsonMapWriter;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.DefaultArtifactHandle;
import com.selvovo.internal.artifacts.schema.AttributeHolder;
import com.selvovo.internal.artifacts.types.DefaultContainerLinkBuilder;

import java.io.IOException;

public class ContainerLinkTypeAdapter extends AbstractTypeAdapter<ContainerLink> {

	private final Gson gson;
	private static final String TARGET = "target";

	public ContainerLinkTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	protected ContainerLink readValue(JsonReader reader) throws IOException {
		reader.beginObject();
		ContainerLink containerLink = readLink(reader);

		reader.endObject();
		return containerLink;
	}

	private ContainerLink readLink(JsonReader reader) throws IOException {
		JsonMapReader mapReader = JsonMapReader.create(gson, reader);

		// The schema must come before the attributes so the builder can accept them.
		Schema schema = mapReader.readSchema();
		DefaultContainerLinkBuilder builder = new DefaultContainerLinkBuilder(schema);

		mapReader.readAttributes(builder);

		// target may be present as a field
		if (reader.hasNext() && reader.nextName().equals(TARGET)) {
			// The same mapReader is reused for the nested object because it wraps the same
			// underlying JsonReader.
			ArtifactHandle target = readHandle(reader, mapReader);
			builder.target(target);
		}

		// Set default summary.
		if (builder.getAttribute(ArtifactFields.SUMMARY) == null) {
			// Links whose JSON carries no summary get an empty string, so the created link never
			// has a null summary.
			builder.summary("");
		}
		return builder.create();
	}

	/**
	 * Must mirror writeTarget: the repository handle is read before the schema, then the
	 * attributes for that schema.
	 */
	private ArtifactHandle readHandle(JsonReader reader, JsonMapReader mapReader) throws IOException {
		reader.beginObject();
		ArtifactRepositoryHandle repositoryHandle = mapReader.read("repositoryHandle",
				ArtifactRepositoryHandle.class);
		Schema schema = mapReader.readSchema();

		AttributeHolder holder = readAttributes(mapReader, schema);
		reader.endObject();
		return new DefaultArtifactHandle(repositoryHandle, schema, holder);
	}

	/**
	 * Attributes are read into a throwaway MutableEntity for the target's schema, then copied
	 * field by field into the holder, including fields that stayed unset.
	 */
	private AttributeHolder readAttributes(JsonMapReader mapReader, Schema schema) throws IOException {
		MutableEntity mutableEntity = new MutableEntity(schema) {
		};
		mapReader.readAttributes(mutableEntity);
		AttributeHolder holder = new AttributeHolder();
		schema.getFields().forEach(field -> holder.put(field, mutableEntity.getAttribute(field)));

		return holder;
	}

	@Override
	protected void writeValue(JsonWriter writer, ContainerLink link) throws IOException {
		JsonMapWriter mapWriter = JsonMapWriter.create(gson, writer);

		writer.beginObject();
		mapWriter.writeSchema(link.getSchema());
		mapWriter.writeAttributes(link);

		// The target is written last, after the attributes, because readLink only looks for it
		// once readAttributes has finished.
		ArtifactHandle target = link.getTarget();
		if (target != null) {
			writeTarget(writer, mapWriter, target);
		}

		writer.endObject();
	}

	private void writeTarget(JsonWriter writer, JsonMapWriter mapWriter, ArtifactHandle target) throws IOException {
		writer.name(TARGET);
		writer.beginObject();

		writer.name("repositoryHandle");
		// The repository handle is written through Gson's own adapter for
		// ArtifactRepositoryHandle, and readHandle reads it back under the same name.
		gson.getAdapter(ArtifactRepositoryHandle.class).write(writer, target.getRepositoryHandle());

		mapWriter.writeSchema(target.getSchema());
		mapWriter.writeAttributes(target);

		writer.endObject();
	}

}
