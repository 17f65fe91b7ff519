package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.spi.conversion.Converter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Providing lookup features for all registered converter types to look up the correct converter type for given source
 * and target types.
 */
public class ConverterTypeRegistry {

    /**
     * Immutable snapshot taken at construction, so converters registered on the configuration
     * afterwards are not seen by this registry.
     */
    private final List<Class<? extends Converter>> converterTypes;

    @Inject
    public ConverterTypeRegistry(ValueConversionConfiguration configuration) {
        Preconditions.checkNotNull(configuration, "Must provide a configuration");
        // Only a DefaultValueConversionConfiguration is accepted here; any other implementation
        // fails this cast.
        converterTypes = ImmutableList.copyOf(((DefaultValueConversionConfiguration) configuration)
                .getValueConverterTypes());
    }

    /**
     * Looks up the correct converter type for given source and target types. The returned type of course implements the
     * {@link Converter} interface, but can either be a {@link ToEntityValueConverter} or a {@link ToModelValueConverter}
     * . Usually only one converter type is applicable, but if multiple match then only the last one is returned.
     * 
     * @param converterTypeDescription
     *            the {@link ConverterTypeDescription} to provide details for the lookup, must not be {@code null}
     * @return the correct type of converter or {@code null} to specify that no converter is defined for the given source
     *         and target types
     */
    @Nullable
    public Type getConverterType(ConverterTypeDescription converterTypeDescription) {
        Preconditions.checkNotNull(converterTypeDescription, "Must provide a converterTypeDescription");
        // Every entry is checked and the last match wins. Defaults come first in the list and
        // registered converters after them, so a registered converter for the same source and
        // target overrides a default.
        Type result = null;
        for (Class<? extends Converter> converterType : converterTypes) {
            if (isMatchingConverterType(converterType, converterTypeDescription)) {
                result = converterType;
            }
        }
        return result;
    }

    private boolean isMatchingConverterType(Class<? extends Converter> converterType, ConverterTypeDescription description) {
        Type[] genericTypes = getGenericTypes(converterType);
        for (Type genericType : genericTypes) {
            if (genericType instanceof ParameterizedType
                    && hasMatchingTypeArguments((ParameterizedType) genericType, description)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up the class hierarchy until it reaches a level that declares interfaces or has a
     * parameterized superclass. Only that one level is inspected, and interfaces extended by those
     * interfaces are not followed. Reaching Object yields an empty array, so no match.
     */
    private Type[] getGenericTypes(Class<? extends Converter> converterType) {
        Class<?> type = converterType;
        Type[] genericTypes = converterType.getGenericInterfaces();
        while (genericTypes.length == 0 && type != Object.class) {
            Type genericSuperclass = type.getGenericSuperclass();
            if (genericSuperclass instanceof ParameterizedType) {
                // A parameterized superclass ends the loop here, because the array is no longer
                // empty.
                genericTypes = new Type[] { genericSuperclass };
            } else {
                type = type.getSuperclass();
                genericTypes = type.getGenericInterfaces();
            }
        }
        return genericTypes;
    }

    private <V, T> boolean hasMatchingTypeArguments(ParameterizedType type, ConverterTypeDescription description) {
        return hasMatchingTypeArgumentsOnInterface(type, description);
    }

    private boolean hasMatchingTypeArgumentsOnInterface(ParameterizedType type, ConverterTypeDescription description) {
        // The raw type must be exactly the requested converter interface. Then the first type
        // argument must equal the source and the second the target. For example,
        // ToModelValueConverter<String, Integer> matches only source String and target Integer.
        if (type.getRawType() == description.getConverterType()) {
            Type[] typeArguments = type.getActualTypeArguments();
            if (typeArguments.length == 2) {
                Type actualSourceType = typeArguments[0];
                Type actualTargetType = typeArguments[1];
                return actualSourceType.equals(description.getSourceType())
                        && actualTargetType.equals(description.getTargetType());
            }
        }
        return false;
    }
}
