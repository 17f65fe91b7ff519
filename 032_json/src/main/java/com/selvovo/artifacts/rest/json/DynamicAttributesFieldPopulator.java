/*
 * Copies the entries of a container object's dynamic-attributes map, found by reflection, into a
 * MutableEntity. Each value is converted to the Java type of the schema field whose identity
 * matches the entry's key. The constructor locates and checks that field and registers default
 * converters keyed by target type, and callers may register more or replacement converters before
 * populate runs. populate skips keys with no field, clears the attribute for null values and
 * converts all other values. For list-typed fields the value is first turned into an Iterable,
 * through a registered collection converter or directly as a Collection or array, and each element
 * is converted to the field's component type.
 */
package com.selvovo.artifacts.rest.json;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.types.RichText;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jdt.annotation.Nullable;

public class DynamicAttributesFieldPopulator {
	private final Object container;
	/**
	 * Keyed by target Java type; registering the same type again replaces the earlier converter.
	 */
	private final Map<Class<?>, ValueConverter<?>> valueConverterByFieldType = new HashMap<>();
	/**
	 * Keyed by payload class and matched with isAssignableFrom against the value's runtime class,
	 * so a key also covers its subclasses.
	 */
	private final Map<Class<?>, CollectionConverter> collectionConverterByPayloadType = new HashMap<>();
	private final java.lang.reflect.Field dynamicAttributesField;

	public static DynamicAttributesFieldPopulator create(Object value) {
		checkNotNull(value, "Must provide a value");
		return new DynamicAttributesFieldPopulator(value);
	}

	private DynamicAttributesFieldPopulator(Object container) {
		this.container = container;
		java.lang.reflect.Field field = DynamicAttributesSupport.findDynamicAttributesField(container.getClass());
		// Fails fast with IllegalArgumentException when the container's class has no annotated
		// field.
		checkArgument(field != null, "%s must have a field annotated with @DynamicAttributes", container.getClass()
				.getName());
		this.dynamicAttributesField = checkNotNull(field);
		DynamicAttributesSupport.checkDynamicAttributesField(dynamicAttributesField);
		// Defaults are installed during construction, so any register call made after create
		// overrides them.
		initializeValueConverters();
	}

	private void initializeValueConverters() {
		register(String.class, new ValueConverter<String>() {
			@Override
			public String convert(Field<?> field, Object value) {
				return value.toString();
			}
		});

		// Non-empty text goes to Integer.parseInt, whose NumberFormatException propagates, e.g.
		// for "12a".
		register(Integer.class, new EmptyStringIsNullValueConverter<Integer>() {
			@Override
			public Integer convert(Field<?> field, String value) {
				return Integer.parseInt(value);
			}
		});

		register(Long.class, new EmptyStringIsNullValueConverter<Long>() {
			@Override
			public Long convert(Field<?> field, String value) {
				return Long.parseLong(value);
			}
		});

		register(Double.class, new EmptyStringIsNullValueConverter<Double>() {
			@Override
			public Double convert(Field<?> field, String value) {
				return Double.parseDouble(value);
			}
		});

		register(Boolean.class, new EmptyStringIsNullValueConverter<Boolean>() {
			@Override
			public Boolean convert(Field<?> field, String value) {
				// Boolean.parseBoolean never fails: any text other than "true", ignoring case,
				// e.g. "yes", becomes false.
				return Boolean.parseBoolean(value);
			}
		});

		register(URI.class, new EmptyStringIsNullValueConverter<URI>() {
			@Override
			public URI convert(Field<?> field, String value) {
				return URI.create(value);
			}
		});

		// TODO how do we handle date here?
		register(Date.class, new EmptyStringIsNullValueConverter<Date>() {
			@Override
			public Date convert(Field<?> field, String value) {
				// Non-empty text is read as milliseconds since the epoch, so "0" becomes the epoch
				// instant itself.
				return new Date(Long.parseLong(value));
			}
		});

		register(RichText.class, new ValueConverter<RichText>() {
			@Override
			public RichText convert(Field<?> field, Object value) {
				// The media type comes from the field's MEDIA_TYPE_RANGE constraint configuration.
				return RichText.create(value.toString(), field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType());
			}
		});
	}

	/**
	 * Converts one raw attribute value to the field's type T, and may return null.
	 */
	public abstract static class ValueConverter<T> {
		@Nullable
		public abstract T convert(Field<?> field, Object value);
	}

	/**
	 * Turns a collection-shaped payload into an Iterable whose elements are then converted one by
	 * one.
	 */
	public abstract static class CollectionConverter {
		public abstract Iterable<?> convert(Field<?> field, Object value);
	}

	private abstract static class EmptyStringIsNullValueConverter<T> extends ValueConverter<T> {

		@SuppressWarnings("null")
		@Override
		public @Nullable T convert(Field<?> field, Object value) {
			// Empty text short-circuits to null, so subclasses only ever see non-empty strings.
			String stringValue = value.toString();
			if (stringValue.isEmpty()) {
				return null;
			}
			// Overload resolution selects the abstract String variant, because stringValue is
			// statically a String.
			return convert(field, stringValue);
		}

		public abstract T convert(Field<?> field, String value);
	}
	
	public <T> void register(Class<T> valueType, ValueConverter<T> converter) {
		checkNotNull(valueType, "Must provide a value type");
		checkNotNull(converter, "Must provide a value converter");
		valueConverterByFieldType.put(valueType, converter);
	}

	public <T> void register(Class<T> payloadCollectionType, CollectionConverter converter) {
		checkNotNull(payloadCollectionType, "Must provide a payloadCollectionType");
		checkNotNull(converter, "Must provide a converter");
		collectionConverterByPayloadType.put(payloadCollectionType, converter);
	}

	public void populate(MutableEntity entity) {
		checkNotNull(entity, "Must provide a MutableEntity");
		Map<String, Object> dynamicAttributes = DynamicAttributesSupport.getDynamicAttributes(container,
				dynamicAttributesField);
		for (Map.Entry<String, Object> attribute : dynamicAttributes.entrySet()) {
			// Keys that match no field identity in the entity's schema are silently ignored.
			Field<?> field = entity.getSchema().getFieldByIdentity(attribute.getKey());
			if (field != null) {
				setAttribute(entity, field, attribute.getValue());
			}
		}
	}

	private <T> void setAttribute(MutableEntity entity, Field<T> field, @Nullable Object value) {
		// A null attribute clears the field instead of passing through a converter.
		if (value == null) {
			entity.clearAttribute(field);
		} else {
			entity.setAttribute(field, convert(field, field.getType(), field.getComponentType(), value));
		}
	}

	private <T> @Nullable T convert(Field<?> field, Class<T> valueType, @Nullable Class<?> componentType, Object value) {
		if (List.class.isAssignableFrom(valueType)) {
			List<Object> values = new ArrayList<Object>();
			for (Object componentValue : iterableOf(field, value)) {
				// Each element is converted against the field's component type, which must be
				// non-null here; the recursive call passes null as its own component type.
				values.add(convert(field, checkNotNull(componentType), null, componentValue));
			}
			return (T) values;
		}
		// Only an exact class match is returned as is; an Integer value for a Long field, for
		// example, still goes through the Long converter, which parses "5" from its string form.
		if (value.getClass() == valueType) {
			return (T) value;
		}
		@SuppressWarnings("unchecked")
		ValueConverter<T> valueConverter = (ValueConverter<T>) valueConverterByFieldType.get(valueType);
		if (valueConverter == null) {
			throw unsupportedFieldTypeException(field);
		}
		return valueConverter.convert(field, value);
	}

	private Iterable<?> iterableOf(Field<?> field, Object value) {
		// Registered collection converters are tried before the built-in Collection and array
		// handling; because this is a HashMap, which converter wins when several match is
		// unspecified.
		for (Entry<Class<?>, CollectionConverter> converterEntry : collectionConverterByPayloadType.entrySet()) {
			if (converterEntry.getKey().isAssignableFrom(value.getClass())) {
				return converterEntry.getValue().convert(field, value);
			}
		}
		if (value instanceof Collection) {
			return (Collection<?>) value;
		} else if (value.getClass().isArray()) {
			// Arrays are copied into an immutable list through an Object[] cast.
			return ImmutableList.copyOf((Object[]) value);
		} else {
			throw new UnsupportedOperationException(MessageFormat.format("Collection type {0} is not supported", value
					.getClass().getName()));
		}
	}

	private RuntimeException unsupportedFieldTypeException(Field<?> field) {
		return new UnsupportedOperationException(MessageFormat.format("Field type {0} for field {1} is not supported",
				field.getType().getName(), field.logIdentity()));
	}
}
