package com.selvovo.artifacts.serialization.spi;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.serialization.EntityTypeAdapter;

import java.io.IOException;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Writes JSON objects as map entries in the form name/value.
 */
public class JsonMapWriter {
	private final Gson gson;
	private final JsonWriter writer;

	/**
	 * Creates a {@link JsonMapWriter}
	 */
	public static JsonMapWriter create(Gson gson, JsonWriter writer) {
		return new JsonMapWriter(gson, writer);
	}

	/**
	 * Writes a schema attribute
	 */
	public void writeSchema(Schema schema) throws IOException {
		checkNotNull(schema, "Must provide a schema");

		// The name must come before its value, inside an object the caller has already begun.
		writer.name("schema");
		gson.getAdapter(Schema.class).write(writer, schema);
	}

	/**
	 * Writes entity attributes in a {@link Schema}-compatible fashion.
	 */
	public void writeAttributes(Entity entity) throws IOException {
		checkEntity(entity);
		writer.name("attributes");
		// Writes every field of the entity's own schema; the overload below writes a chosen
		// subset.
		EntityTypeAdapter.writeAttributes(gson, writer, entity, entity.getSchema().getFields());
	}

	private void checkEntity(Entity entity) {
		checkNotNull(entity, "Must provide an entity");
	}

	/**
	 * Writes entity attributes of a specified schema field list.
	 */
	public void writeAttributes(Entity entity, List<Field<?>> fields) throws IOException {
		checkEntity(entity);
		checkNotNull(fields, "Must provide fields");

		writer.name("attributes");
		EntityTypeAdapter.writeAttributes(gson, writer, entity, fields);
	}

	/**
	 * Writes an attribute of an arbitrary type.
	 */
	public <T> void write(String name, Class<T> type, @Nullable T value) throws IOException {
		checkName(name);
		checkNotNull(type, "Must provide a type");

		writer.name(name);

		// Null is written as an explicit JSON null rather than leaving the name out;
		// JsonMapReader's optional reads treat both the same way.
		if (value == null) {
			writer.nullValue();
		} else {
			// The adapter is chosen by the declared type, not by the value's runtime class.
			gson.getAdapter(type).write(writer, value);
		}
	}

	/**
	 * Writes an attribute whose value contains an array.
	 */
	public void writeList(String name, List<?> value) throws IOException {
		// The raw List type carries no element type, so JsonMapReader.readList needs the component
		// type supplied on read.
		write(name, List.class, value);
	}

	/**
	 * Writes an attribute of type {@code Boolean}
	 */
	public void write(String name, boolean value) throws IOException {
		checkName(name);

		writer.name(name);
		writer.value(value);
	}

	/**
	 * Writes an attribute of type {@code String}
	 */
	public void write(String name, @Nullable String value) throws IOException {
		checkName(name);

		writer.name(name);
		// A null String is written as JSON null.
		writer.value(value);
	}

	/**
	 * Writes an attribute of type {@code Long}
	 */
	public void write(String name, @Nullable Long value) throws IOException {
		checkName(name);

		writer.name(name);
		// A null Long is written as JSON null.
		writer.value(value);
	}

	private void checkName(String name) {
		checkNotNull(name, "Must provide a name");
	}

	private JsonMapWriter(Gson gson, JsonWriter writer) {
		this.gson = checkNotNull(gson, "Must provide a gson");
		this.writer = checkNotNull(writer, "Must provide a writer");
	}
}
