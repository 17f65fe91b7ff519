/*
 * Generic base for Gson-based JSON conversion of one value type. Each serialize or deserialize
 * call builds a fresh Gson from GsonBuilderFactory and calls the configure hook, so subclass
 * adapters are registered again on every call. deserialize wraps parse and other runtime failures
 * in SerializationException, which carries the input text.
 */
package com.selvovo.artifacts.serialization;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.serialization.GsonBuilderFactory;

import java.text.MessageFormat;

@NoExtend
public abstract class Serializer<T> {

	private final Class<T> valueType;

	protected Serializer(Class<T> valueType) {
		this.valueType = Preconditions.checkNotNull(valueType);
	}

	public String serialize(T value) {
		Preconditions.checkNotNull(value, "Must provide a %s", getValueType().getSimpleName());

		return createGson().toJson(value);
	}

	public T deserialize(String serializedForm) {
		Preconditions
				.checkNotNull(serializedForm, "Must provide a serialized %s", getValueType().getSimpleName());
		// Empty input fails here with IllegalArgumentException; for example, "" given to
		// SchemaSerializer yields "Must provide a serialized Schema". Null was already rejected
		// above.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(serializedForm), "Must provide a serialized %s", getValueType()
                .getSimpleName());

		try {
			return createGson().fromJson(serializedForm, getValueType());
		} catch (JsonSyntaxException e) {
			// This catch must stay ahead of the JsonParseException catch: it is a subclass, so
			// placing it later would make it unreachable.
			throw new SerializationException("Invalid serialized form (bad syntax)", serializedForm, e);
		} catch (JsonParseException e) {
			throw new SerializationException(MessageFormat.format("Invalid serialized form: {0}",
					e.getMessage()), serializedForm, e);
        } catch (ConnectorException e) {
            // Connector failures pass through unwrapped; this catch must precede the
            // RuntimeException catch below.
            throw e;
		} catch (RuntimeException e) {
			throw new SerializationException(MessageFormat.format("Invalid serialized form: {0}",
					e.getMessage()), serializedForm, e);
		}
	}

	public Class<T> getValueType() {
		return valueType;
	}

	Gson createGson() {
		GsonBuilder gsonBuilder = GsonBuilderFactory.builder();

		configure(gsonBuilder);

		return gsonBuilder.create();

	}

	protected void configure(GsonBuilder builder) {
		// no-op
	}

}
