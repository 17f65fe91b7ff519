/*
 * Gives the type and internal id of the record a result came from; either may be null.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import org.eclipse.jdt.annotation.Nullable;

public interface CaPpmOriginatedFromInfo {
	@Nullable
	String getOriginatingFromType();

	@Nullable
	Long getOriginatingFromInternalId();
}
