package com.selvovo.artifacts.serialization.spi;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.serialization.EntityTypeAdapter;

import java.io.IOException;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Reads JSON objects as map entries in the form name/value.
 */
public class JsonMapReader {
	/**
	 * Null when built with create(JsonReader). Then only string, boolean and long reads work;
	 * anything that calls getGson() throws IllegalStateException.
	 */
	@Nullable
	private final Gson gson;
	private final JsonReader reader;
	/**
	 * One-name lookahead. A name read from the stream but not yet matched stays here, and every
	 * later name check compares against it until one matches.
	 */
	@Nullable
	private String lastName;

	/**
	 * Creates a {@link JsonMapReader} that can deserialize arbitrary objects
	 * 
	 * @see #create(JsonReader)
	 */
	public static JsonMapReader create(Gson gson, JsonReader reader) {
		return new JsonMapReader(gson, reader);
	}

	/**
	 * Creates a {@link JsonMapReader} that can deserialize only "simple" values
	 * 
	 * @see #create(Gson, JsonReader)
	 */
	public static JsonMapReader create(JsonReader reader) {
		return new JsonMapReader(reader);
	}

	/**
	 * Reads an optional attribute of type {@code String}
	 */
	@Nullable
	public String readOptionalString(String name) throws IOException {
		if (consumeOptionalName(name)) {
			// An explicit JSON null is consumed and returned as null, the same as an absent name.
			return consumeNull() ? null : reader.nextString();
		}

		return null;
	}

	/**
	 * Reads an attribute of type {@code String}
	 */
	public String readString(String name) throws IOException {
		// Fails with NullPointerException both when the name is absent and when its value is JSON
		// null.
		return checkNotNull(readOptionalString(name), "Expected \"%s\"", name);
	}

	/**
	 * Reads an attribute of type {@code Boolean}
	 */
	public boolean readBoolean(String name) throws IOException {
		// Unlike the optional reads, a JSON null value is not accepted here.
		consumeName(name);
		return reader.nextBoolean();
	}

	/**
	 * Reads an optional attribute of type {@code Boolean} providing a default in case it was not present
	 */
	public boolean readOptionalBoolean(String name, boolean defaultValue) throws IOException {
		if (consumeOptionalName(name)) {
			// An explicit JSON null also yields defaultValue.
			return consumeNull() ? defaultValue : reader.nextBoolean();
		}

		return defaultValue;
	}

	/**
	 * Reads an attribute of type {@code Long}
	 */
	public long readLong(String name) throws IOException {
		consumeName(name);
		return reader.nextLong();
	}

	/**
	 * Reads an optional attribute of an arbitrary type.
	 */
	@Nullable
	public <T> T readOptional(String name, Class<T> type) throws IOException {
		checkNotNull(type, "Must specify a type");

		if (consumeOptionalName(name)) {
			return consumeNull() ? null : getGson().getAdapter(type).read(reader);
		}

		return null;
	}

	/**
	 * Reads an attribute of an arbitrary type.
	 */
	public <T> T read(String name, Class<T> type) throws IOException {
		return checkNotNull(readOptional(name, type), "Expected \"%s\" of type %s", name, type.getSimpleName());
	}

	/**
	 * Reads an attribute whose value will be an array of the provided type.
	 */
	public <T> List<T> readList(String name, Class<T> componentType) throws IOException {
		checkNotNull(componentType, "Must provide a componentType");

		// The attribute is required, and a JSON null instead of an array fails at beginArray.
		consumeName(name);
		final TypeAdapter<T> componentTypeAdapter = getGson().getAdapter(componentType);
		ImmutableList.Builder<T> builder = ImmutableList.builder();

		reader.beginArray();

		while (reader.hasNext()) {
			// ImmutableList rejects nulls, so a JSON null array element fails here.
			builder.add(componentTypeAdapter.read(reader));
		}

		reader.endArray();

		return builder.build();
	}

	/**
	 * Reads a required schema attribute
	 */
	public Schema readSchema() throws IOException {
		consumeName("schema");
		return consumeSchema();
	}

	/**
	 * Reads an optional schema attribute
	 */
	@Nullable
	public Schema readOptionalSchema() throws IOException {
		if (consumeOptionalName("schema")) {
			// No null check here; a present schema must read as a non-null Schema.
			return consumeSchema();
		}

		return null;
	}

	private Schema consumeSchema() throws IOException {
		return checkNotNull(getGson().getAdapter(Schema.class).read(reader), "Expected a schema");
	}

	/**
	 * Reads entity attributes into a {@link MutableEntity} in a {@link Schema}-compatible fashion.
	 */
	public void readAttributes(MutableEntity mutableEntity) throws IOException {
		checkNotNull(mutableEntity, "Must provide a mutableEntity");

		consumeName("attributes");
		EntityTypeAdapter.readAttributes(getGson(), reader, mutableEntity.getSchema(), mutableEntity);
	}

	/**
	 * Attempts to peek the next name in the buffer. The name is read from the stream and kept until it is consumed.
	 * 
	 * @return the next name in the stream, or {@code null} if it is not a name token
	 */
	@Nullable
	public String peekNextName() throws IOException {
		// Repeated peeks return the buffered name without advancing the stream.
		if (lastName == null) {
			lastName = readOptionalName();
		}

		return lastName;
	}

	/**
	 * Checks if the next name is the schema
	 * 
	 * @return {@code true} if the next name is "schema"
	 */
	public boolean nextNameIsSchema() throws IOException {
		return "schema".equals(peekNextName());
	}

	/**
	 * Checks if the next name is the attributes
	 * 
	 * @return {@code true} if the next name is "attributes"
	 */
	public boolean nextNameIsAttributes() throws IOException {
		return "attributes".equals(peekNextName());
	}

	boolean consumeNull() throws IOException {
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
			return true;
		}

		return false;
	}

	void consumeName(String name) throws IOException {
		// Throws IllegalStateException when the next name is missing or different; the unmatched
		// name stays buffered.
		checkState(consumeOptionalName(name), "Expected \"%s\"", name);
	}

	boolean consumeOptionalName(String name) throws IOException {
		checkNotNull(name, "Must provide a name");

		if (lastName == null) {
			lastName = readOptionalName();
		}

		// A name that does not match stays buffered, so attributes must be read in stream order.
		// Asking for a later name first reports it as absent.
		if (lastName != null && lastName.equals(name)) {
			lastName = null;
			return true;
		}

		return false;
	}

	@Nullable
	private String readOptionalName() throws IOException {
		// At any other token, such as the end of the object, nothing is consumed.
		return reader.peek() == JsonToken.NAME ? reader.nextName() : null;
	}

	private JsonMapReader(JsonReader reader) {
		this.reader = checkNotNull(reader, "Must provide a reader");
		gson = null;
	}

	private JsonMapReader(Gson gson, JsonReader reader) {
		this.gson = checkNotNull(gson, "Must provide a gson");
		this.reader = checkNotNull(reader, "Must provide a reader");
	}

	private Gson getGson() {
		checkState(gson != null, "Must create %s with Gson", JsonMapReader.class.getSimpleName());
		// checkState above already ensures non-null; this call only narrows the type for null
		// analysis.
		return checkNotNull(gson);
	}
}
