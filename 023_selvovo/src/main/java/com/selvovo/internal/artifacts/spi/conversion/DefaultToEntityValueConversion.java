package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.inject.util.Types;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.conversion.ToEntityValue;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultToEntityValueConversion implements ToEntityValueConversion {

    private final ReflectiveValueConversionStrategy conversionStrategy;
    private final MutableEntity entity;

    public DefaultToEntityValueConversion(ReflectiveValueConversionStrategy conversionStrategy, MutableEntity entity) {
        super();
        this.conversionStrategy = Preconditions.checkNotNull(conversionStrategy, "Must provide a conversionStrategy");
        this.entity = Preconditions.checkNotNull(entity, "Must provide an entity");
    }

    @Override
    public <M> ToEntityValue convert(@Nullable M modelValue) {
        // A null value has no runtime class to infer from, so Object is used as its model type.
        // Callers can still narrow it with the "as" methods.
        if (modelValue != null) {
            return new DefaultToEntityValue<>(conversionStrategy, entity, modelValue, getModelType(modelValue));
        } else {
            return new DefaultToEntityValue<Object>(conversionStrategy, entity, null, Object.class);
        }
    }

    private <M> Type getModelType(M modelValue) {
        // The type is inferred from the runtime class. Lists and maps are refined from their
        // contents so a converter keyed on a parameterized type can match.
        if (List.class.isAssignableFrom(modelValue.getClass())) {
            return inferTypeFromList((List<?>) modelValue);
        } else if (Map.class.isAssignableFrom(modelValue.getClass())) {
            return inferTypeFromMap((Map<?, ?>) modelValue);
        } else {
            return modelValue.getClass();
        }
    }

    private Type inferTypeFromList(List<?> list) {
        // The first non-null element is examined. ["a"] and [null, "a"] give List<String>; a
        // mixed list is typed by that element. An empty list, or one holding only nulls, gives its
        // raw runtime class, for example ArrayList.
        Optional<?> entry = list.stream().filter(e -> e != null).findFirst();
        if (entry.isPresent()) {
            return Types.listOf(entry.get().getClass());
        } else {
            return list.getClass();
        }
    }

    private Type inferTypeFromMap(Map<?, ?> map) {
        // The first entry in iteration order whose key and value are both non-null is used.
        // {"k": 1} gives Map<String, Integer>; a map without such an entry gives its raw runtime class.
        Optional<?> firstEntry = map.entrySet().stream()
                .filter(e -> e.getKey() != null && e.getValue() != null).findFirst();
        if (firstEntry.isPresent()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) firstEntry.get();
            return Types.mapOf(entry.getKey().getClass(), entry.getValue().getClass());
        } else {
            return map.getClass();
        }
    }
}
