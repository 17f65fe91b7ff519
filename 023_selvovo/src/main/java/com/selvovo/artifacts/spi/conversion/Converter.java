package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;

/**
 * A marker interface to identify types that can perform conversion. Importantly, this is not a type that can be
 * subclassed, but instead there are two particular sub-types that can be used:
 * <ul>
 * <li>{@link ToModelValueConverter} - can be used to convert values from the entity to the model, and by methods of
 * {@link ToModelValue}.
 * <li>{@link ToEntityValueConverter} - can be used to convert values from the model to the entity, and by methods of
 * {@link ToEntityValue}.
 * </ul>
 * 
 */
@NoExtend
public interface Converter {

}
