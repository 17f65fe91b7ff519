/*
 * Common contract by which any response reports its status object, which may be null.
 */
package com.selvovo.connector.rally.model;

import org.eclipse.jdt.annotation.Nullable;

public interface RallyResponse {
	@Nullable
	ResultStatus getStatusObject();
}
