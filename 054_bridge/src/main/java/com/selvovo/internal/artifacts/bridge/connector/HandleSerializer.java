package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.core.CoreUtil;

/**
 * Converts to/from a string for a handle. This implementation uses JSON.
 */
public class HandleSerializer {

    private final ArtifactConnector connector;
    private final ArtifactRepository repository;

    HandleSerializer(ArtifactConnector connector, ArtifactRepository repository) {
        this.connector = Preconditions.checkNotNull(connector);
        this.repository = Preconditions.checkNotNull(repository);
    }

    /**
     * Deserialize a handle from the given Mylyn-encoded string.
     */
    public ArtifactHandle deserialize(String serializedHandleMylynForm) {
        // Mylyn represents task ids using punycode so decode it
        String serializedHandle = CoreUtil.decode(serializedHandleMylynForm);
        ArtifactHandleBuilder builder = artifactHandleBuilder();
        List<Field<?>> fields = builder.getSchema().getFields();
        // Any count other than one, including zero, takes the array form, matching
        // serializeUnencoded, so an empty schema reads "[]".
        if (fields.size() != 1) {
            // This handle has multiple parts. As per the behavior of serialize(),
            // it should have been serialized into a JSON array

            List<Object> values = fromJson(serializedHandle, List.class);

            // Values are matched to fields by position, so the array must hold exactly one entry
            // per schema field, in schema order.
            if (fields.size() != values.size()) {
                throw new ConnectorException("Unexpected handle format");
            }

            // Fields are set in schema order, so when a later ValueWithLabel is looked up, the
            // builder already holds the earlier values.
            for (int x = 0; x < fields.size(); x++) {
                Field<?> field = fields.get(x);
                Object value = values.get(x);
                setAttribute(builder, field, value);
            }
        } else {
            // This handle has only one part. As per the behavior of serialize(),
            // it should have been serialized to a simple JSON value.
            Field<?> field = fields.get(0);
            Class<?> type = field.getType();
            // A single part is parsed straight into the field's type, or into its id string for a
            // ValueWithLabel, rather than through an untyped list.
            Class<?> parsedType = type == ValueWithLabel.class ? String.class : type;
            Object value = fromJson(serializedHandle, parsedType);
            setAttribute(builder, field, value);
        }
        return builder.create();
    }

    ArtifactHandleBuilder artifactHandleBuilder() {
        return ArtifactHandle.builder(connector, repository);
    }

    private <T> T fromJson(String json, Class<T> type) {
        try {
            // Malformed input surfaces as ConnectorException, not as a Gson exception.
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            throw new ConnectorException("Invalid serialized form");
        }
    }

    /**
     * Set the given attribute on the {@code builder} to a value of {@code value}. When deserializing a handle, the
     * deserialized values may need to be cast to the appropriate type for the field.
     * <p>
     * This method is capable of transforming some values based on the attribute type: the String variant of a
     * {@link ValueWithLabel}, and numbers for {@link Long} fields.
     */
    private <T> void setAttribute(ArtifactHandleBuilder builder, Field<T> field, @Nullable Object value) {
        T attributeValue;
        // Null is passed through as is. Only a value whose class does not fit the field type is
        // converted.
        if (value != null && !field.getType().isAssignableFrom(value.getClass())) {
            attributeValue = cast(builder, field, value);
        } else {
            attributeValue = (T) value;
        }
        builder.setAttribute(field, attributeValue);
    }

    @Nullable
    <T> T cast(ArtifactHandleBuilder builder, Field<T> field, Object value) {
        Class<T> type = field.getType();
        if (type == ValueWithLabel.class) {
            // Convert to the ValueWithLabel
            Options options = connector.getArtifactService(repository).listOptions(builder, field);
            return (T) options.getValueById(value.toString());
        } else if (type == Long.class) {
            // A value parsed as the Double 1234.0 becomes 1234L. Any fractional part is truncated.
            return (T) (Long) ((Number) value).longValue();
        }
        // Any other mismatch between field type and parsed value fails here.
        throw new IllegalStateException(MessageFormat.format("Cannot cast from {0} to {1}", value.getClass()
                .getName(), type.getName()));
    }

    /**
     * Serialize the given handle to a Mylyn-specific string. If this method is called on the same handle (using a
     * handle pointing to the same underlying artifact), it should return a string that is equivalent to a previous
     * return value.
     * 
     * <ul>
     * <li>A handle with a single value will be serialized to a JSON object. For example, if a handle consists of handle
     * with a single {@link Long} value, it will be serialized as {@code "1234"}.</li>
     * <li>A handle with multiple values will be serialized to a JSON array. For example, if a handle consists of an
     * {@link ValueWithLabel} for a project and a {@link Long} for an artifact, the string returned may be
     * {@code ["my-project", 1234]} so long as the {@code ValueWithLabel}'s {@link ValueWithLabel#getId() id} is
     * {@code my-project}.</li>
     * </ul>
     */
    public String serialize(ArtifactHandle handle) {
        Preconditions.checkNotNull(handle);

        // Mylyn represents task ids using punycode so encode it
        return CoreUtil.encode(serializeUnencoded(handle));
    }

    String serializeUnencoded(ArtifactHandle handle) {
        String serializedHandle;
        List<Field<?>> fields = handle.getSchema().getFields();
        // Zero fields also produce an array, which is "[]".
        if (fields.size() != 1) {
            // Serialize to JSON array
            List<Object> values = Lists.newArrayListWithCapacity(fields.size());
            for (Field<?> field : fields) {
                Object value = handle.getAttribute(field);
                values.add(convertToSerializable(value));
            }
            serializedHandle = new Gson().toJson(values);
        } else {
            // Serialize just the identifier
            Object value = handle.getAttribute(fields.get(0));
            serializedHandle = new Gson().toJson(convertToSerializable(value));
        }
        return serializedHandle;
    }

    /**
     * Convert a value to a form that can be serialized as JSON.
     */
    @Nullable
    Object convertToSerializable(@Nullable Object value) {
        Object converted = value;
        if (converted != null) {
            // A ValueWithLabel is written as its id only. deserialize resolves the id back through
            // the field's options.
            if (converted instanceof ValueWithLabel) {
                converted = ((ValueWithLabel) converted).getId();
            } else {
                // Only java.* types are written, so the JSON holds plain values that Gson can read
                // back without custom adapters.
                Preconditions.checkState(converted.getClass().getPackage().getName().startsWith("java."),
                        "Type %s is not supported", converted.getClass().getName());
            }
        }
        return converted;
    }
}
