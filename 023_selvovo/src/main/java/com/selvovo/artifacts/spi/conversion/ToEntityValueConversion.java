package com.selvovo.artifacts.spi.conversion;

import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Accessor for converting a particular value according to a pre-determined strategy.
 * 
 */
@NoExtend
public interface ToEntityValueConversion {

	/**
	 * Convert the given model object for the purposes of updating the underlying model.
	 * 
	 * @param modelObject
	 *            the model object to convert. Possibly null.
	 */
	<M> ToEntityValue convert(@Nullable M modelObject);

}
