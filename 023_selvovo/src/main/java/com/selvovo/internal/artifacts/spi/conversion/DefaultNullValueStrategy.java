package com.selvovo.internal.artifacts.spi.conversion;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Default implementation of {@link NullValueStrategy} which applies the following rules:
 * <ul>
 * <li>
 * <code>null</code> for all values:
 * <ul>
 * <li><code>null</code> values are kept as <code>null</code>.</li>
 * <li><code>null</code> values are converted to an empty {@link List} for multi-value fields.</li>
 * </ul>
 * </li>
 * <li>
 * Empty {@link List} or {@link Map} for empty values:
 * <ul>
 * <li><code>null</code> values are converted to an empty {@link List} for fields of model type {@link List}.</li>
 * <li><code>null</code> values are converted to an empty {@link Map} for fields of model type {@link Map}.</li>
 * </ul>
 * </li>
 * </ul>
 */
public class DefaultNullValueStrategy implements NullValueStrategy {

    @Override
    public @Nullable Object toEntityNullValue(@SuppressWarnings("squid:S1172") Entity entity, Field<?> field) {
        // Multi-value fields get an empty list rather than null, so values can later be appended
        // to them.
        if (field.isMultiValue()) {
            return Collections.emptyList();
        }
        return null;
    }

    @Override
    public @Nullable Object toModelNullValue(@SuppressWarnings("squid:S1172") Entity entity, @SuppressWarnings("squid:S1172") Field<?> field,
            Type modelType) {
        // Only parameterized types get an empty collection: List<String> gives an empty list,
        // while the raw List.class is a plain Class and gives null. The returned collections are
        // immutable.
        if (modelType instanceof ParameterizedType) {
            ParameterizedType type = (ParameterizedType) modelType;
            if (type.getRawType().equals(List.class)) {
                return Collections.emptyList();
            } else if (type.getRawType().equals(Map.class)) {
                return Collections.emptyMap();
            }
        }
        return null;
    }
}
