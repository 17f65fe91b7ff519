/*
 * Refines the error raised when the TEE SDK is missing: if the server supports REST 4.1 but still
 * reports no REST listing of project collections, the base exception is wrapped in a
 * permission-denied exception about instance-level edit rights, otherwise it is returned
 * unchanged.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;

public abstract class TfsConnectorOperationRequiringEditInstanceRightsForRestPredicate
		extends TfsConnectorOperationRequiringTeePredicate {
	@Override
	protected ConnectorException createExceptionWhenTfsSdkUnavailable() {
		// The base exception is built first so it can become the cause of the wrapping exception.
		ConnectorException tfsSdkUnavailableException = super.createExceptionWhenTfsSdkUnavailable();

		if (TfsServerCapabilities.supportsRestV4Dot1(repositoryStateProvider)
				&& !TfsServerCapabilities.supportsListingProjectCollectionsOverRest(repositoryStateProvider)) {
			return new PermissionDeniedException(
					"The authenticated user lacks ‘edit instance-level information’ permissions: ensure permissions are granted in the tool to retrieve team project collections via the REST API.",
					tfsSdkUnavailableException);
		} else {
			return tfsSdkUnavailableException;
		}
	}
}
