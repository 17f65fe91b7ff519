/*
 * Converts a value between a field's entity form and a model type by finding converter classes in
 * ConverterTypeRegistry and creating them through the Guice injector. Each direction first turns
 * the field into a Type, using List<Component> for multi-value fields, and gives null values to
 * the configured NullValueStrategy. Other values try, in order, an exact registered converter, an
 * element converter applied item by item when both sides are parameterized lists, a new ArrayList
 * for an empty list whose model type is a raw List class, and a pass-through when the two types
 * are equal. Only the to-entity lookup also searches the interfaces of the model type. Every
 * converter and null strategy is created inside a newly entered value-conversion scope seeded with
 * the target field and entity, and failures other than ConnectorException are wrapped in
 * DefaultValueConversionException.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.reflect.TypeToken;
import com.google.inject.Injector;
import com.google.inject.util.Types;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.internal.artifacts.modules.SdkScopes;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ReflectiveValueConversionStrategy {

    @Inject
    private Injector injector;

    @Inject
    private ConverterTypeRegistry registry;

    /**
     * This injected entity, not the entity argument of a conversion call, is what instantiate
     * seeds into the scope for builders.
     */
    @Inject
    private ValueConversionTargetEntity context;

    /**
     * Must be a DefaultValueConversionConfiguration; getNullValueStrategy casts it.
     */
    @Inject
    private ValueConversionConfiguration configuration;

    @Nullable
    public <M, E> E toEntityValue(Entity entity, Field<E> field, Type modelType, @Nullable M modelValue) {
        // Runs before the checks and outside the try, so a null field fails here with the message
        // from constructFieldType, unwrapped.
        Type fieldType = constructFieldType(field);

        Preconditions.checkNotNull(entity, "Must provide an entity");
        Preconditions.checkNotNull(fieldType, "Must provide a fieldType");
        Preconditions.checkNotNull(modelType, "Must provide a modelType");

        try {
            if (modelValue == null) {
                return convertToNullEntityValue(entity, field);
            }

            return processToEntityValueConversion(entity, field, fieldType, modelType, modelValue);

        } catch (Exception exception) {
            // A ConnectorException is rethrown unchanged; unlike convertToModelValue, its cause is
            // not inspected.
            Throwables.throwIfInstanceOf(exception, ConnectorException.class);
            throw new DefaultValueConversionException(field, modelType, fieldType, modelValue, exception);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable private <E> E convertToNullEntityValue(Entity entity, Field<E> field) {
        // A new null strategy instance is made for each null value, and it alone decides what the
        // entity receives.
        return (E) getNullValueStrategy(field).toEntityNullValue(entity, field);
    }

    /**
     * Example: model List<String> to a multi-value field typed List<Foo>; with no converter
     * registered for the two list types, the String to Foo element converter is applied to each
     * item.
     */
    @Nullable
    @SuppressWarnings({ "unchecked" })
    private <E, M> E processToEntityValueConversion(Entity entity, Field<E> field, Type fieldType, Type modelType,
            M modelValue) {
        /*
         * Search for a perfect match
         */
        Class<ToEntityValueConverter<M, E>> perfectMatchConverterType = getToEntityValueConverter(fieldType, modelType);

        if (perfectMatchConverterType != null) {
            return instantiate(perfectMatchConverterType, field).toEntityValue(entity, field, modelValue);
        }

        /*
         * Search for List converter
         */
        if (isListConversion(modelType, fieldType)) {
            Class<ToEntityValueConverter<Object, Object>> listElementConverterType = getToEntityListElementConverterType(
                    field, modelType);

            // With no element converter, the lookup falls through to the checks below, which
            // usually end in the exception.
            if (listElementConverterType != null) {
                return convertEntityListValues(listElementConverterType,
                        entity, field, modelValue);
            }
        }

        /*
         * Handle special case of converting the default model List to the empty component type List of the field
         */
        if (isEmptyListConversion(modelType, fieldType, modelValue)) {
            return (E) new ArrayList<>();
        }

        /*
         * If the field and model types are the same, pass the value through
         */
        if (fieldType.equals(modelType)) {
            return (E) modelValue;
        }

        // Raised inside toEntityValue's try, so callers receive it wrapped in
        // DefaultValueConversionException.
        throw new IllegalStateException(MessageFormat
                .format("No ToEntityValueConverter found for model type {0} to field type {1}", modelType, fieldType));
    }

	@SuppressWarnings("unchecked")
	@Nullable private <E> Class<ToEntityValueConverter<Object, Object>> getToEntityListElementConverterType(
			Field<E> field, Type modelType) {
		// The cast holds because the caller has already checked isListConversion; index 0 is the
		// list's element type.
		Type modelComponentType = ((ParameterizedType) modelType).getActualTypeArguments()[0];

        // A multi-value field without a component type fails here; the element lookup also
        // searches interfaces.
        return getToEntityValueConverter((Type) Preconditions.checkNotNull(field.getComponentType()), modelComponentType);
	}

	/**
	 * The exact registry match wins; the interface search runs only if it returns null.
	 */
	@SuppressWarnings("unchecked")
    @Nullable private <M, E> Class<ToEntityValueConverter<M, E>> getToEntityValueConverter(Type fieldType,
            Type modelType) {
        /*
         * Search for a perfect match
         */
        Class<ToEntityValueConverter<M, E>> converterType =
        		findToEntityConverterTypeForType(fieldType, modelType);

        if (converterType == null) {
            converterType =
            		findToEntityConverterTypeForInterfaces(fieldType, modelType);
        }

        return converterType;
    }

    @SuppressWarnings("unchecked")
    @Nullable private <E, M> Class<ToEntityValueConverter<M, E>> findToEntityConverterTypeForType(Type fieldType,
            Type modelType) {
        // The key is the converter kind, then source model type, then target field type.
        ConverterTypeDescription description = new ConverterTypeDescription(ToEntityValueConverter.class, modelType,
                fieldType);

        return (Class<ToEntityValueConverter<M, E>>) registry.getConverterType(description);
    }

	@SuppressWarnings("unchecked")
    @Nullable private <M, E> Class<ToEntityValueConverter<M, E>> findToEntityConverterTypeForInterfaces(Type fieldType,
            Type modelType) {
        List<Class<ToEntityValueConverter<M, E>>> converterTypes = null;

        // For a plain class, the converters registered for any of its interfaces are candidates.
        if (modelType instanceof Class) {
            converterTypes = collectInterfaceToEntityConverterTypes(fieldType, modelType);

        } else if (isParameterizedList(modelType)) {
            converterTypes =
            		collectInterfaceToEntityConverterTypes(fieldType, ((ParameterizedType) modelType));
        }

        if (converterTypes != null && !converterTypes.isEmpty()) {
      		// Example: a model class implementing A and B, with converters registered for both,
      		// throws instead of picking one, so get(0) is only reached for a single match.
      		ensureInterfaceToEntityConverterIsUnique(fieldType, modelType, converterTypes);
      		return converterTypes.get(0);
        }

        return null;
    }

	@SuppressWarnings("unchecked")
    private <M, E> List<Class<ToEntityValueConverter<M, E>>> collectInterfaceToEntityConverterTypes(
            Type fieldType, Type modelType) {
        final List<Class<ToEntityValueConverter<M, E>>> converterTypes = new ArrayList<>();

        // Guava's TypeToken returns every interface in the type's hierarchy, including those
        // inherited from superclasses and superinterfaces.
        Set<? extends TypeToken<?>> interfaces = TypeToken.of(modelType).getTypes().interfaces();
        interfaces.forEach(typeToken -> {
            Class<ToEntityValueConverter<M, E>> converterType =
            		findToEntityConverterTypeForType(fieldType, typeToken.getType());

            if (converterType != null) {
                converterTypes.add(converterType);
            }
        });

        return converterTypes;
    }

    private <M, E> List<Class<ToEntityValueConverter<M, E>>> collectInterfaceToEntityConverterTypes(
            Type fieldType, ParameterizedType modelType) {
        final List<Class<ToEntityValueConverter<M, E>>> converterTypes = new ArrayList<>();

        Type typeArg = modelType.getActualTypeArguments()[0];
        // A wildcard or nested parameterized element type is not a Class, so it yields no
        // candidates.
        if (typeArg instanceof Class) {
            // Class.getInterfaces lists only directly declared interfaces, so this search is
            // narrower than the one for a plain class.
            Class<?>[] interfaceTypes = ((Class<?>) typeArg).getInterfaces();

            for (Class<?> interfaceType : interfaceTypes) {
                Class<ToEntityValueConverter<M, E>> converterType =
                		findToEntityConverterTypeForType(fieldType, Types.listOf(interfaceType));

                if (converterType != null) {
                    converterTypes.add(converterType);
                }
            }
        }

        return converterTypes;
    }

    private <M, E> void ensureInterfaceToEntityConverterIsUnique(Type fieldType, Type modelType,
            List<Class<ToEntityValueConverter<M, E>>> converterTypes) {
        if (converterTypes.size() > 1) {
            throw new IllegalStateException(MessageFormat.format(
                    "Multiple ToEntityValueConverters found for interfaces of model type {0} to field type {1}",
                    modelType, fieldType));
        }
    }

    /**
     * Example: model items [a, b, c] where b converts to null give a two-item result, because null
     * outputs are dropped.
     */
    @SuppressWarnings("unchecked")
    private <E> E convertEntityListValues(Class<ToEntityValueConverter<Object, Object>> converterType, Entity entity,
            Field<?> field, @Nullable Object modelValue) {
        List<Object> entityValues = new ArrayList<>();

        // A null value gives an empty list; toEntityValue already handles null before reaching
        // this.
        if (modelValue != null) {
            List<Object> modelValues = (List<Object>) modelValue;
            entityValues = modelValues.stream().map(m -> convertEntityListItem(converterType, entity, field, m))
                    .filter(Objects::nonNull).collect(Collectors.toList());
        }

        return (E) entityValues;
    }

    @SuppressWarnings("unchecked")
    @Nullable private Object convertEntityListItem(Class<ToEntityValueConverter<Object, Object>> converterType,
            Entity entity, Field<?> field, Object modelValue) {
        // A new converter instance, and a freshly seeded scope, is created for every list item.
        return instantiate(converterType, field).toEntityValue(entity, (Field<Object>) field, modelValue);
    }

    /**
     * Checks the field itself, since constructFieldType runs later here, unlike in toEntityValue.
     */
    @Nullable public <E, M> M toModelValue(Entity entity, Field<E> field, Type modelType, @Nullable E value) {
        Preconditions.checkNotNull(entity, "Must provide an entity");
        Preconditions.checkNotNull(field, "Must provide a field");
        Preconditions.checkNotNull(modelType, "Must provide a modelType");

        return convertToModelValue(entity, field, modelType, value);
    }
        
    @Nullable private <E, M> M convertToModelValue(Entity entity, Field<E> field, Type modelType, @Nullable E value) {
        // Outside the try, so field type errors are not wrapped.
        Type fieldType = constructFieldType(field);

        try {
            if (value == null) {
                return convertToNullModelValue(entity, field, modelType);
            }

            return processToModelValueConversion(entity, field, fieldType, modelType, value);

        } catch (Exception exception) {
            Throwables.throwIfInstanceOf(exception, ConnectorException.class);

            // A ConnectorException wrapped one level deep is rethrown unwrapped; deeper nesting
            // ends up wrapped.
            if (exception.getCause() != null) {
                Throwables.throwIfInstanceOf(exception.getCause(), ConnectorException.class);
            }

            throw new DefaultValueConversionException(field, fieldType, modelType, value, exception);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable private <M, E> M convertToNullModelValue(Entity entity, Field<E> field, Type modelType) {
        return (M) getNullValueStrategy(field).toModelNullValue(entity, field, modelType);
    }

    /**
     * Same order as the to-entity path, but the exact lookup is a single registry query with no
     * interface fallback.
     */
    @Nullable
    @SuppressWarnings({ "unchecked" })
    private <E, M> M processToModelValueConversion(Entity entity, Field<E> field, Type fieldType, Type modelType,
            E value) {
        /*
         * Search for a perfect match
         */
        Class<ToModelValueConverter<E, M>> perfectMatchConverterType = getToModelValueConverter(fieldType, modelType);

        if (perfectMatchConverterType != null) {
            return instantiate(perfectMatchConverterType, field).toModelValue(entity, field, value);
        }

        /*
         * Search for List converter
         */
        if (isListConversion(modelType, fieldType)) {
            Class<ToModelValueConverter<Object, Object>> listElementConverterType = getToModelListElementConverterType(
                    field, modelType);

            if (listElementConverterType != null) {
                return convertModelListValues(listElementConverterType,
                        entity, field, value);
            }
        }

        /*
         * Handle special case of converting the empty List entity value to the default model List
         */
        if (isEmptyListConversion(modelType, fieldType, value)) {
            // Example: an empty List<Foo> field value with model type List.class becomes a new
            // ArrayList.
            return (M) new ArrayList<>();
        }

        /*
         * If the field and model types are the same, pass the value through
         */
        if (fieldType.equals(modelType)) {
            return (M) value;
        }

        throw new IllegalStateException(MessageFormat.format(
                "No ToModelValueConverter found for field type {0} to model type {1}", fieldType, modelType));
    }
    
	@SuppressWarnings("unchecked")
	@Nullable private <E> Class<ToModelValueConverter<Object, Object>> getToModelListElementConverterType(
			Field<E> field, Type modelType) {
		// Safe because isListConversion passed; index 0 is the model's element type.
		Type modelComponentType = ((ParameterizedType) modelType).getActualTypeArguments()[0];

        // A multi-value field without a component type fails here, and the failure is wrapped by
        // convertToModelValue.
        return getToModelValueConverter((Type) Preconditions.checkNotNull(field.getComponentType()), modelComponentType);
	}

	@SuppressWarnings("unchecked")
    @Nullable private <E, M> Class<ToModelValueConverter<E, M>> getToModelValueConverter(Type fieldType,
            Type convertType) {
        // The key is the converter kind, then source field type, then target model type, the
        // reverse of the to-entity order.
        ConverterTypeDescription description = new ConverterTypeDescription(ToModelValueConverter.class, fieldType,
                convertType);

        return (Class<ToModelValueConverter<E, M>>) registry.getConverterType(description);
    }

    @SuppressWarnings("unchecked")
    private <M> M convertModelListValues(Class<ToModelValueConverter<Object, Object>> converterType, Entity entity,
            Field<?> field, @Nullable Object entityValue) {
        List<Object> modelValues = new ArrayList<>();

        if (entityValue != null) {
            List<Object> entityValues = (List<Object>) entityValue;
            // Items that convert to null are dropped, so the model list can be shorter than the
            // entity list.
            modelValues = entityValues.stream().map(e -> convertModelListItem(converterType, entity, field, e))
                    .filter(Objects::nonNull).collect(Collectors.toList());
        }

        return (M) modelValues;
    }

    @SuppressWarnings("unchecked")
    @Nullable private Object convertModelListItem(Class<ToModelValueConverter<Object, Object>> converterType,
            Entity entity, Field<?> field, Object entityValue) {
        // Each item gets its own converter instance and scope entry.
        return instantiate(converterType, field).toModelValue(entity, (Field<Object>) field, entityValue);
    }

    @SuppressWarnings("unchecked")
    private <T> Type constructFieldType(Field<T> field) {
        Preconditions.checkNotNull(field, "Must provide a field");

        // The parameterized result is what lets isListConversion recognize multi-value fields.
        if (field.isMultiValue()) {
            return TypeToken
                    .of(Types.newParameterizedType(field.getType(), new Type[] { field.getComponentType() }))
                    .getType();
        }

        return field.getType();
    }

    /**
     * Both types must be parameterized with a List raw type, so a raw List.class fails; argument
     * order does not matter.
     */
    private static boolean isListConversion(Type typeA, Type typeB) {
        return isParameterizedList(typeB) && isParameterizedList(typeA);
    }

    /**
     * Example: List<String> and ArrayList<String> return true; List.class and Set<String> return
     * false.
     */
    private static boolean isParameterizedList(@Nullable Type type) {
        if (type instanceof ParameterizedType) {
            Type rawType = ((ParameterizedType) type).getRawType();

            if (rawType instanceof Class) {
                return List.class.isAssignableFrom((Class<?>) rawType);
            }
        }

        return false;
    }

    private <M> boolean isEmptyListConversion(Type modelType, Type fieldType, M modelValue) {
        // Requires a parameterized list field type and a raw List class model type, and only then
        // casts the value to a List.
        if (isParameterizedList(fieldType)) {
            if (modelType instanceof Class && List.class.isAssignableFrom((Class<?>) modelType)) {
                return ((List<?>) modelValue).isEmpty();
            }
        }

        return false;
    }

    private <E> NullValueStrategy getNullValueStrategy(Field<E> field) {
        // Inside the callers' try blocks, so a different configuration class surfaces as a wrapped
        // ClassCastException.
        DefaultValueConversionConfiguration defaultConfig =
        		(DefaultValueConversionConfiguration) configuration;

        return instantiate(defaultConfig.getNullStrategyType(), field);
    }

    /**
     * Each call enters the scope anew and seeds it before getInstance, so scoped builders injected
     * into the converter see this field and entity; exiting in finally leaves the scope even when
     * construction fails.
     */
    private <T> T instantiate(Class<T> type, Field<?> field) {
        SdkScopes.VALUE_CONVERSION.enter();
        try {
            /*
             * Seed the value conversion scope with the target field and the current target entity
             */
            SdkScopes.VALUE_CONVERSION.seed(ValueConversionTargetField.class, new ValueConversionTargetField(field));
            SdkScopes.VALUE_CONVERSION.seed(ValueConversionTargetEntity.class, context);

            return injector.getInstance(type);
        } finally {
            SdkScopes.VALUE_CONVERSION.exit();
        }
    }
}
