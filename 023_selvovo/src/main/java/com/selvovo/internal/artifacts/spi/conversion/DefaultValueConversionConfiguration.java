/*
 * Collects the converter classes registered by users and the selected null-value strategy class.
 * registerConverter accepts only classes assignable to ToEntityValueConverter or
 * ToModelValueConverter and throws IllegalArgumentException for anything else.
 * getValueConverterTypes lists the provider's default converters first and the registered ones
 * after them, in registration order. ConverterTypeRegistry keeps the last match, so a registered
 * converter overrides a default one for the same converter, source and target types.
 */
package com.selvovo.internal.artifacts.spi.conversion;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.spi.conversion.Converter;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import com.selvovo.internal.artifacts.spi.conversion.converters.DefaultConverterTypeProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DefaultValueConversionConfiguration implements ValueConversionConfiguration {

    private final List<Class<? extends Converter>> converterTypes;
    private final DefaultConverterTypeProvider converterProvider;
    /**
     * Not final because registerNullValueStrategy may replace it; it starts as
     * DefaultNullValueStrategy.
     */
    private Class<? extends NullValueStrategy> nullStrategyType;

    @Inject
    public DefaultValueConversionConfiguration(DefaultConverterTypeProvider converterProvider) {
        super();
        this.converterProvider = converterProvider;
        this.converterTypes = new ArrayList<>();
        this.nullStrategyType = DefaultNullValueStrategy.class;
    }

    @Override
    public void registerConverter(Class<? extends Converter> converterType) {
        Preconditions.checkNotNull(converterType, "Must provide a converterType");
        verifyConverterTypeIsSupported(converterType);
        // Registering the same class twice adds it twice; since the last match wins, order matters
        // more than duplicates.
        converterTypes.add(converterType);
    }

    private void verifyConverterTypeIsSupported(Class<? extends Converter> converterType) {
        boolean isSupported = ToEntityValueConverter.class.isAssignableFrom(converterType)
                || ToModelValueConverter.class.isAssignableFrom(converterType);
        Preconditions.checkArgument(isSupported,
                MessageFormat.format("{0} is not a supported converter type. Must provide a {1} or {2}.",
                        converterType.getName(), ToEntityValueConverter.class.getName(),
                        ToModelValueConverter.class.getName()));
    }

    /**
     * The defaults are fetched from the provider on each call, and the result is an immutable
     * copy, so later registrations do not change lists already handed out.
     */
    List<Class<? extends Converter>> getValueConverterTypes() {
        final List<Class<? extends Converter>> converterTypes = new ArrayList<>(
                converterProvider.getDefaultConverterTypes());
        converterTypes.addAll(this.converterTypes);
        return ImmutableList.copyOf(converterTypes);
    }

    @Override
    public void registerNullValueStrategy(Class<? extends NullValueStrategy> nullStrategyType) {
        Preconditions.checkNotNull(nullStrategyType, "Must provide a nullStrategyType");
        // Only the most recent registration is kept; earlier strategy types are simply replaced.
        this.nullStrategyType = nullStrategyType;
    }

    Class<? extends NullValueStrategy> getNullStrategyType() {
        return nullStrategyType;
    }
}
