/*
 * Writes a Schema as an object holding a single "fields" array and delegates each field to
 * FieldSerializer. Reading expects "fields" as the first name, feeds each array element into a
 * ManagedFields collector, and builds a DefaultSchema from the collected fields.
 */
package com.selvovo.internal.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.serialization.spi.AbstractTypeAdapter;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.internal.artifacts.schema.DefaultSchema;

import java.io.IOException;

class SchemaTypeAdapter extends AbstractTypeAdapter<Schema> {

	private static final String NAME_FIELDS = "fields"; //$NON-NLS-1$
	/**
	 * Must not be null; it is handed to the FieldSerializer created on each read or write.
	 */
	private final Gson gson;

	public SchemaTypeAdapter(Gson gson) {
		this.gson = Preconditions.checkNotNull(gson);
	}

	@Override
	protected void writeValue(JsonWriter writer, Schema schema) throws IOException {
		writer.beginObject();

		FieldSerializer fieldSerializer = new FieldSerializer(gson);

		writer.name(NAME_FIELDS);
		writer.beginArray();

		for (Field<?> f : schema.getFields()) {
			fieldSerializer.writeField(writer, f);
		}

		writer.endArray();
		writer.endObject();
	}

	@Override
	protected Schema readValue(JsonReader reader) throws IOException {
		// ManagedFields.instance() supplies the collector that readField fills and that create()
		// later turns into the schema's fields.
		ManagedFields managedFields = ManagedFields.instance();
		reader.beginObject();

		// The first name must be exactly "fields"; any other key fails with IllegalStateException
		// instead of being skipped.
		Preconditions.checkState(reader.nextName().equals(NAME_FIELDS));
		FieldSerializer fieldSerializer = new FieldSerializer(gson);

		reader.beginArray();
		while (reader.hasNext()) {
			fieldSerializer.readField(managedFields, reader);
		}
		reader.endArray();
		reader.endObject();

		return new DefaultSchema(managedFields.create(), true);
	}

}
