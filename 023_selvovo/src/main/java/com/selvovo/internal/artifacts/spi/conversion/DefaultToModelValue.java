/*
 * Holds an entity, one of its fields and a raw entity value, and converts that value to a
 * requested model type through the reflective conversion strategy. The Class-based methods forward
 * to Type-based ones, and the list and map variants build parameterized types with Guice Types. to
 * may return null, but toListOf, toMapOf and toListOfMap swap a null result for an immutable empty
 * list or map, so they never return null.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValue;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultToModelValue<E> implements ToModelValue {

    private final ReflectiveValueConversionStrategy conversionStrategy;
    private final Entity entity;
    private final Field<E> field;
    private final @Nullable E entityValue;

    public DefaultToModelValue(ReflectiveValueConversionStrategy conversionStrategy, Entity entity, Field<E> field,
            @Nullable E entityValue) {
        this.conversionStrategy = conversionStrategy;
        this.entity = entity;
        this.field = field;
        this.entityValue = entityValue;
    }

    @Override
    public @Nullable <M> M to(Class<M> modelType) {
        // The cast to Type selects the Type overload; without it this call would resolve to itself
        // and recurse forever.
        return to((Type) modelType);
    }

    @Override
    public <M> List<M> toListOf(Class<M> modelType) {
        // The same cast routes to the private Type overload instead of recursing into this method.
        return toListOf((Type) modelType);
    }

    @Override
    public <K, V> Map<K, V> toMapOf(Class<K> mapKeyType, Class<V> mapValueType) {
        Preconditions.checkNotNull(mapKeyType, "Must provide a mapKeyType");
        Preconditions.checkNotNull(mapValueType, "Must provide a mapValueType");
        // Types.mapOf(String.class, Integer.class), for example, asks the strategy for a
        // Map<String, Integer>.
        Map<K, V> result = conversionStrategy.toModelValue(entity, field, Types.mapOf(mapKeyType, mapValueType),
                entityValue);
        if (result != null) {
            return result;
        } else {
            return Collections.emptyMap();
        }
    }

    @Override
    public <K, V> List<Map<K, V>> toListOfMap(Class<K> keyType, Class<V> valueType) {
        Preconditions.checkNotNull(keyType, "Must provide a keyType");
        Preconditions.checkNotNull(valueType, "Must provide a valueType");
        // Builds Map<K, V> here; toListOf then wraps it, so the strategy is asked for List<Map<K,
        // V>>.
        return toListOf(Types.mapOf(keyType, valueType));
    }

    private <M> List<M> toListOf(Type modelType) {
        ensureModelType(modelType);
        List<M> result = conversionStrategy.toModelValue(entity, field, Types.listOf(modelType), entityValue);
        if (result != null) {
            return result;
        } else {
            // An immutable empty list, so callers can iterate the result but not add to it.
            return Collections.emptyList();
        }
    }

    @Override
    public @Nullable <M> M to(Type modelType) {
        ensureModelType(modelType);
        return conversionStrategy.toModelValue(entity, field, modelType, entityValue);
    }

    private void ensureModelType(Type modelType) {
        Preconditions.checkNotNull(modelType, "Must provide a modelType");
    }

    @Nullable
    E getEntityValue() {
        return entityValue;
    }
}
