/*
 * Reads the security token from the inherited OperationResult, giving null when the reply has no
 * OperationResult.
 */
package com.selvovo.connector.rally.model;

import org.eclipse.jdt.annotation.Nullable;

public class AuthorizeResponse extends OperationResponse {
	@Nullable
	public String getSecurityToken() {
		OperationResult operationResult = getOperationResult();
		return operationResult != null ? operationResult.getSecurityToken() : null;
	}
}
