/*
 * Maps a data model class to and from a JSON object, so that properties with no matching declared
 * field are kept through a read and written back out. The constructor resolves the single
 * @DynamicAttributes field in the hierarchy. It also builds a FieldHandler, keyed by JSON name,
 * for each non-static field that the Gson annotations leave readable or writable. Reading creates
 * a fresh instance, fills declared fields through Gson adapters and puts every unmatched property
 * into the dynamic map. Writing emits the declared fields and then the map's entries.
 */
package com.selvovo.artifacts.rest.json;

import com.google.common.base.Preconditions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Custom {@link TypeAdapter} that supports properties with values that are not known ahead of time (i.e., cannot be
 * directly represented in a fixed class). Such values are kept in the field annotated with {@link DynamicAttributes}.
 * <p>
 * Dynamic values are read as booleans, Strings (numbers are kept in their String form), lists and maps.
 *
 * @param <T>
 *            the type of the data model object
 */
class DynamicAttributesTypeAdapter<T> extends TypeAdapter<T> {
	/**
	 * This also throws IllegalStateException when the annotated field is not exactly
	 * Map<String,Object>.
	 */
	static boolean appliesToClass(Class<?> cls) {
		return DynamicAttributesSupport.findDynamicAttributesField(cls) != null;
	}

	private final Gson gson;
	private final Class<T> type;
	/**
	 * Iteration order is the write order, with subclass fields before superclass fields.
	 */
	private final Map<String, FieldHandler> fieldHandlers;
	private final Field dynamicAttributesField;

	DynamicAttributesTypeAdapter(Gson gson, Class<T> type) {
		this.gson = Preconditions.checkNotNull(gson);
		this.type = Preconditions.checkNotNull(type);
		// Throws IllegalStateException unless the hierarchy has exactly one annotated field of
		// type Map<String,Object>.
		this.dynamicAttributesField = findDynamicAttributesField();
		this.fieldHandlers = findFieldHandlers();
	}

	private static class FieldHandler {
		final Field field;
		final boolean serialize;
		final boolean deserialize;

		public FieldHandler(Field field, boolean serialize, boolean deserialize) {
			this.field = field;
			this.serialize = serialize;
			this.deserialize = deserialize;
			field.setAccessible(true);
		}

		void read(Gson context, JsonReader in, Object container) throws IOException {
			// The value is consumed and dropped, so a property whose field is not deserializable
			// never reaches the dynamic attributes map.
			if (!deserialize) {
				in.skipValue();
				return;
			}
			// The adapter comes from the field's declared generic type, so a List<Foo> field
			// receives Foo elements rather than raw maps.
			TypeAdapter<?> fieldAdapter = context.getAdapter(TypeToken.get(field.getGenericType()));
			Object value = fieldAdapter.read(in);
			try {
				field.set(container, value);
			} catch (IllegalArgumentException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		void write(Gson context, JsonWriter out, Object container, String name) throws IOException {
			if (!serialize) {
				return;
			}
			Object value;
			try {
				value = field.get(container);
			} catch (IllegalArgumentException e) {
				throw new IllegalStateException(e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			out.name(name);
			if (value == null) {
				out.nullValue();
			} else {
				// Writing picks the adapter from the runtime class, so a value of a subclass of
				// the declared type is written with its subclass fields.
				TypeAdapter<?> fieldAdapter = context.getAdapter(value.getClass());
				@SuppressWarnings("unchecked")
				TypeAdapter<Object> erasedFieldAdapter = (TypeAdapter<Object>) fieldAdapter;
				erasedFieldAdapter.write(out, value);
			}
		}

	}

	/**
	 * Two fields in the hierarchy that claim the same JSON name throw IllegalStateException, for
	 * example a subclass field hiding a superclass field of the same name.
	 */
	private Map<String, FieldHandler> findFieldHandlers() {
		Map<String, FieldHandler> fieldHandlers = new LinkedHashMap<String, FieldHandler>();
		// Iterate over all fields in all supertypes of type
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// @DynamicAttributes field is skipped
				if (field.getAnnotation(DynamicAttributes.class) != null) {
					continue;
				}
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				handleJsonModelField(field, fieldHandlers);
			}
		}
		return fieldHandlers;
	}

	/**
	 * Unlike the finder in DynamicAttributesSupport, this one scans the whole hierarchy, so a
	 * second annotated field, even one in a superclass, is rejected.
	 */
	private Field findDynamicAttributesField() {
		Field foundField = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			// Iterate over all fields, trying to find one annotated with @DynamicAttributes
			for (Field f : c.getDeclaredFields()) {
				if (f.getAnnotation(DynamicAttributes.class) != null) {
					DynamicAttributesSupport.checkDynamicAttributesField(f);
					if (foundField != null) {
						throw new IllegalStateException(
								MessageFormat
										.format("Only one field may be annotated with @DynamicAttributes in a type hierarchy; "
												+ "{0}.{1} conflicts with {2}.{3}", f.getDeclaringClass().getName(),
												f.getName(), foundField.getDeclaringClass().getName(),
												foundField.getName()));
					}
					foundField = f;
				}
			}
		}
		if (foundField == null) {
			throw new IllegalStateException(MessageFormat.format(
					"{0} must have a field annotated with @DynamicAttributes", type.getName()));
		}
		return foundField;
	}

	private void handleJsonModelField(Field field, Map<String, FieldHandler> handlers) {
		SerializedName serializedName = field.getAnnotation(SerializedName.class);
		String fieldName = serializedName == null ? field.getName() : serializedName.value();

		boolean serialize = true;
		boolean deserialize = true;
		Expose expose = field.getAnnotation(Expose.class);
		// @Expose replaces the default of reading and writing; for example, @Expose(deserialize =
		// false) gives a field that is written but never set from JSON.
		if (expose != null) {
			serialize = expose.serialize();
			deserialize = expose.deserialize();
		}
		// A transient field is dropped only when it carries neither @Expose nor @SerializedName.
		if (Modifier.isTransient(field.getModifiers()) && expose == null && serializedName == null) {
			serialize = false;
			deserialize = false;
		}
		// A field with both flags false gets no handler, so a JSON property of its name ends up in
		// the dynamic attributes on read.
		if (serialize || deserialize) {
			FieldHandler fieldHandler = new FieldHandler(field, serialize, deserialize);
			FieldHandler previous = handlers.put(fieldName, fieldHandler);
			if (previous != null) {
				throw new IllegalStateException(MessageFormat.format("Field {0}.{1} conflicts with field {2}.{3}", field
						.getDeclaringClass().getName(), field.getName(), previous.field.getDeclaringClass().getName(),
						previous.field.getName()));
			}
		}
	}

	@Override
	public void write(JsonWriter out, @Nullable T value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		// Write declared fields
		out.beginObject();
		// A handler whose serialize flag is false writes nothing for its field, not even the name.
		for (Map.Entry<String, FieldHandler> fieldEntry : fieldHandlers.entrySet()) {
			FieldHandler fieldHandler = fieldEntry.getValue();
			String name = fieldEntry.getKey();
			fieldHandler.write(gson, out, value, name);
		}
		// Write custom properties
		Map<String, Object> customProperties = DynamicAttributesSupport.getDynamicAttributes(value,
				dynamicAttributesField);
		// Entries follow the map's iteration order, which for a map created by read is the order
		// in which the properties appeared.
		for (Map.Entry<String, Object> ent : customProperties.entrySet()) {
			writeCustomFieldValue(gson, out, ent.getKey(), ent.getValue());
		}
		out.endObject();
	}

	/**
	 * Writes a custom field value under the given name.
	 */
	protected void writeCustomFieldValue(Gson context, JsonWriter out, String name, @Nullable Object value)
			throws IOException {
		// Other values use the adapter for their runtime class, so a List or Map produced by
		// readCustomValue is written back as an array or object.
		out.name(name);
		if (value == null) {
			out.nullValue();
		} else {
			TypeAdapter<?> fieldAdapter = context.getAdapter(value.getClass());
			@SuppressWarnings("unchecked")
			TypeAdapter<Object> erasedFieldAdapter = (TypeAdapter<Object>) fieldAdapter;
			erasedFieldAdapter.write(out, value);
		}
	}

	@Nullable
	@Override
	public T read(JsonReader in) throws IOException {
		JsonToken next = in.peek();
		if (next == JsonToken.NULL) {
			in.nextNull();
			return null;
		}
		// This call is outside the try block, so a failing constructor surfaces as
		// IllegalStateException, not JsonSyntaxException.
		T value = createNewModelInstance();
		// The map is fetched or created before parsing, so even {} leaves a non-null map. Entries
		// the constructor put there stay unless a property with the same key replaces them.
		Map<String, Object> customProperties = DynamicAttributesSupport.getOrCreateDynamicAttributes(value,
				dynamicAttributesField);
		try {
			in.beginObject();
			while (in.hasNext()) {
				String fieldName = in.nextName();
				FieldHandler fieldHandler = fieldHandlers.get(fieldName);
				if (fieldHandler != null) {
					fieldHandler.read(gson, in, value);
				} else {
					customProperties.put(fieldName, readCustomValue(in, value));
				}
			}
			in.endObject();
		} catch (IllegalStateException e) {
			throw new JsonSyntaxException(e);
		}
		return value;
	}

	/**
	 * Creates a new instance of the data model object through its no-argument constructor, so that its field
	 * initializers run.
	 */
	public T createNewModelInstance() {
		try {
			// A missing or inaccessible no-argument constructor, or one that throws, is rethrown
			// as IllegalStateException with the cause attached.
			return type.getDeclaredConstructor().newInstance();
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		} catch (SecurityException e) {
			throw new IllegalStateException(e);
		}

	}

	/**
	 * Reads a custom value; arrays become lists and objects become maps.
	 */
	@Nullable
	private Object readCustomValue(JsonReader in, T container) throws IOException {
		// Arrays and objects are read recursively, so [1, {"a": true}] becomes a List holding "1"
		// and a Map from "a" to Boolean.TRUE.
		JsonToken nextToken = in.peek();
		if (nextToken == JsonToken.NULL) {
			in.nextNull();
			return null;
		} else if (nextToken == JsonToken.BEGIN_ARRAY) {
			List<Object> list = new ArrayList<Object>();
			in.beginArray();
			while (in.hasNext()) {
				list.add(readCustomValue(in, container));
			}
			in.endArray();

			return list;
		} else if (nextToken == JsonToken.BEGIN_OBJECT) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			in.beginObject();
			while (in.hasNext()) {
				String name = in.nextName();
				map.put(name, readCustomValue(in, container));
			}
			in.endObject();
			return map;
		} else if (nextToken == JsonToken.STRING) {
			return in.nextString();
		} else if (nextToken == JsonToken.BOOLEAN) {
			// Numbers in the next branch are read with nextString, which returns the literal text,
			// so 1.50 becomes the String "1.50" with its trailing zero kept.
			return in.nextBoolean();
		} else if (nextToken == JsonToken.NUMBER) {
			// numbers are kept in their String form
			return in.nextString();
		} else {
			throw new IllegalStateException("unexpected " + nextToken);
		}
	}

}
