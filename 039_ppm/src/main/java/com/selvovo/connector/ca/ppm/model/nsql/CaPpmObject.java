/*
 * A query result record that exposes an internal id, which may be null.
 */
package com.selvovo.connector.ca.ppm.model.nsql;

import org.eclipse.jdt.annotation.Nullable;

public interface CaPpmObject {

	@Nullable
	Long getInternalId();
}
