package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;

import java.lang.reflect.Type;

/**
 * Precise description of a type to look up a converter type for.
 */
public class ConverterTypeDescription {

    /**
     * All three types are non-null once constructed, so the registry can compare them with equals
     * without null checks.
     */
    private final Type converterType;
    /**
     * Source and target may be parameterized types such as List<String>. Matching is by exact
     * equality, so List<String> does not match ArrayList<String> or a raw List.
     */
    private final Type sourceType;
    private final Type targetType;

    /**
     * Constructs a new {@code ConverterTypeDescription} for the given arguments.
     * 
     * @param converterType
     *            the type of converter (see {@link Converter}), usually a {@link ToEntityValueConverter} or a
     *            {@link ToModelValueConverter}, must not be {@code null}
     * @param sourceType
     *            the type of source object to convert, must not be {@code null}
     * @param targetType
     *            the type of target object to produce, must not be {@code null}
     */
    public ConverterTypeDescription(Type converterType, Type sourceType, Type targetType) {
        // Null arguments fail here with a NullPointerException, at construction rather than later
        // during lookup.
        this.converterType = Preconditions.checkNotNull(converterType, "Must provide a converterType");
        this.sourceType = Preconditions.checkNotNull(sourceType, "Must provide a sourceType");
        this.targetType = Preconditions.checkNotNull(targetType, "Must provide a targetType");
    }

    /**
     * Returns the type of converter (see {@link Converter}), usually a {@link ToEntityValueConverter} or a
     * {@link ToModelValueConverter}.
     * 
     * @return the type of converter, never {@code null}
     */
    public Type getConverterType() {
        return converterType;
    }

    /**
     * Returns the type of source object to convert.
     * 
     * @return the type of source object to convert, never {@code null}
     */
    public Type getSourceType() {
        return sourceType;
    }

    /**
     * Returns the type of target object to produce.
     * 
     * @return the type of target object to produce, never {@code null}
     */
    public Type getTargetType() {
        return targetType;
    }
}
