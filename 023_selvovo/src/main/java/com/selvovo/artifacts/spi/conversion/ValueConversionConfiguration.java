/*
 * Lets a configuration register converter classes and null-value strategy classes for value
 * conversion, by class rather than instance.
 */
package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.Configurable;

/**
 * Configuration for value conversion. See {@link Conversions}.
 * 
 */
@NoExtend
public interface ValueConversionConfiguration extends Configurable {

	void registerConverter(Class<? extends Converter> converterClass);

	void registerNullValueStrategy(Class<? extends NullValueStrategy> strategyClass);

}
