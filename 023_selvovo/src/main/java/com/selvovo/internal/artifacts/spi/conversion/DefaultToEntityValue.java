/*
 * Carries one model value and the model type it should be read as, and turns it into an entity
 * field value by calling the reflective conversion strategy. The "as" methods never change this
 * object; each returns a copy holding the same value and entity but a different model type.
 * toTypeOf only converts, while applyTo converts and then writes into the entity. Field templates
 * are first resolved to concrete fields through the entity's schema. A model type must be present
 * before converting, otherwise an IllegalStateException is thrown.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.ToEntityValue;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultToEntityValue<T> implements ToEntityValue {

    private final ReflectiveValueConversionStrategy conversionStrategy;
    private final MutableEntity entity;
    private final @Nullable T modelValue;
    /**
     * May be null when the creator passes none; then toTypeOf and applyTo fail until an "as"
     * method supplies a type.
     */
    private final @Nullable Type modelType;

    public DefaultToEntityValue(ReflectiveValueConversionStrategy conversionStrategy, MutableEntity entity, @Nullable T modelValue,
            @Nullable Type modelType) {
        this.conversionStrategy = conversionStrategy;
        this.entity = entity;
        this.modelValue = modelValue;
        this.modelType = modelType;
    }

    @Override
    public <M> ToEntityValue as(Class<M> modelType) {
        // Widening to Type picks the Type overload; calling as(modelType) directly would resolve
        // back to this Class overload and recurse forever.
        Type type = modelType;
        return as(type);
    }

    @Override
    public <M> ToEntityValue asListOf(Class<M> modelType) {
        ensureModelType(modelType);
        // Types.listOf builds a parameterized type, so String.class becomes List<String>;
        // asListOfMap nests this as List<Map<K, V>>.
        return as(Types.listOf(modelType));
    }

    @Override
    public <K, V> ToEntityValue asListOfMap(Class<K> keyType, Class<V> valueType) {
        Preconditions.checkNotNull(keyType, "Must provide a keyType");
        Preconditions.checkNotNull(valueType, "Must provide a valueType");
        return as(Types.listOf(Types.mapOf(keyType, valueType)));
    }

    @Override
    public <K, V> ToEntityValue asMapOf(Class<K> mapKeyType, Class<V> mapValueType) {
        ensureMapTypes(mapKeyType, mapValueType);
        return as(Types.mapOf(mapKeyType, mapValueType));
    }

    @Override
    public ToEntityValue as(Type modelType) {
        ensureModelType(modelType);
        // A fresh instance keeps the receiver unchanged, so one converted value can be tried
        // against several model types.
        return new DefaultToEntityValue<T>(conversionStrategy, entity, modelValue, modelType);
    }

    @Override
    public <E> @Nullable E toTypeOf(FieldTemplate<E> fieldTemplate) {
        ensureFieldTemplate(fieldTemplate);
        return toTypeOf(entity.getSchema().getFieldChecked(fieldTemplate));
    }

    @Override
    public <E> @Nullable E toTypeOf(Field<E> field) {
        ensureField(field);
        ensureModelType(field);
        // The state check above already rejected a null modelType, so this checkNotNull never
        // throws and only passes the type on as non-null.
        return conversionStrategy.toEntityValue(entity, field, Preconditions.checkNotNull(modelType), modelValue);
    }

    @Override
    public <E> void applyTo(FieldTemplate<E> fieldTemplate) {
        ensureFieldTemplate(fieldTemplate);
        applyTo(entity.getSchema().getFieldChecked(fieldTemplate));
    }

    @Override
    public <E> void applyTo(Field<E> field) {
        ensureField(field);
        E convertedValue = toTypeOf(field);
        // Only a multi-value field that already holds values is appended to; a single-value field,
        // or an empty multi-value field, has its attribute replaced outright.
        if (field.isMultiValue() && !entity.isAttributeEmpty(field)) {
            appendAttribute(field, convertedValue);
        } else {
            entity.setAttribute(field, convertedValue);
        }
    }

    @SuppressWarnings("unchecked")
    private <E> void appendAttribute(final Field<E> field, final @Nullable Object value) {
        // Copies the current attribute into a new list rather than changing the stored one; the
        // attribute must be a List, otherwise this cast throws ClassCastException.
        List<Object> attribute = new ArrayList<Object>((List<?>) entity.getAttribute(field));
        // A collection result is merged element by element: existing [a] with [b, c] becomes [a,
        // b, c], while a single x gives [a, x]; a null result is added as a null element.
        if (value instanceof Collection<?>) {
            attribute.addAll((Collection<?>) value);
        } else {
            attribute.add(value);
        }
        entity.setAttribute((Field<Object>) field, attribute);
    }

    private <K, V> void ensureMapTypes(Class<? extends K> mapKeyType, Class<? extends V> mapValueType) {
        Preconditions.checkNotNull(mapKeyType, "Must provide a mapKeyType");
        Preconditions.checkNotNull(mapValueType, "Must provide a mapValueType");
    }

    private void ensureField(Field<?> field) {
        Preconditions.checkNotNull(field, "Must provide a field");
    }

    private void ensureFieldTemplate(FieldTemplate<?> fieldTemplate) {
        Preconditions.checkNotNull(fieldTemplate, "Must provide a fieldTemplate");
    }

    private void ensureModelType(Type modelType) {
        Preconditions.checkNotNull(modelType, "Must provide a modelType");
    }

    private void ensureModelType(Field<?> field) {
        // Builds the error text naming the field and pointing callers to the "as" methods.
        Preconditions
                .checkState(
                        modelType != null,
                        MessageFormat
                                .format("Failed to convert value for field {0} because of missing model type. Please define a concrete type using the \"as\" methods.",
                                        field));
    }

    @Nullable
    T getModelValue() {
        return modelValue;
    }

    @Nullable
    Type getModelType() {
        return modelType;
    }
}
