/*
 * Writes an artifact handle cache key as one flat JSON array: the connector kind, the repository
 * id, then one value per field of the handle's schema, in the schema's field order. A handle whose
 * schema has a String field and a Long field would therefore give something like
 * ["kind","repo",text,number]. Because the array carries no field names, two keys give equal JSON
 * exactly when these values match position by position.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.internal.artifacts.cache.ArtifactHandleCacheKey;

import java.io.IOException;
import java.net.URI;
import java.text.MessageFormat;

/**
 * Used to generate JSON for the artifact handle cache key. Not suitable for deserialization.
 */
public class ArtifactHandleCacheKeyTypeAdapter extends AbstractTypeAdapter<ArtifactHandleCacheKey> {
	@Override
	protected ArtifactHandleCacheKey readValue(JsonReader reader) throws IOException {
		// Reading is rejected outright; every call throws UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void writeValue(JsonWriter writer, ArtifactHandleCacheKey artifactHandleCacheKey) throws IOException {
		ArtifactHandle artifactHandle = artifactHandleCacheKey.getHandle();
		ArtifactRepositoryHandle repositoryHandle = artifactHandle.getRepositoryHandle();
		writer.beginArray();
		{
			writer.value(repositoryHandle.getConnectorKind());
			writer.value(repositoryHandle.getId());
			// The loop visits every schema field, so the array length is always two plus the
			// number of fields.
			for (Field<?> field : artifactHandle.getSchema().getFields()) {
				writeFieldValue(writer, artifactHandle, field);
			}
		}
		writer.endArray();
	}

	/**
	 * Only four field types are written, and any other type throws IllegalArgumentException naming
	 * that type. A URI is written through toString, and a ValueWithLabel is written as its id
	 * only, so two values that differ only in their label produce the same JSON.
	 */
	void writeFieldValue(JsonWriter writer, ArtifactHandle artifactHandle, Field<?> field) throws IOException {
		Object value = artifactHandle.getAttributeChecked(field);

		if (field.getType() == String.class) {
			writer.value(String.class.cast(value));
		} else if (field.getType() == Long.class) {
			writer.value(Long.class.cast(value));
		} else if (field.getType() == URI.class) {
			writer.value(value.toString());
		} else if (field.getType() == ValueWithLabel.class) {
			ValueWithLabel valueWithLabel = ValueWithLabel.class.cast(value);
			writer.value(valueWithLabel.getId());
		} else {
			throw new IllegalArgumentException(MessageFormat.format("Unsupported field type: {0}", field.getType()
					.getName()));
		}
	}
}
