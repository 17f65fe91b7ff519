/*
 * Base for operation conditions whose operation needs the Team Explorer Everywhere SDK. Subclasses
 * supply only the condition, and the final isSatisfied turns a true condition into an exception
 * when the SDK is unavailable. A false condition is returned without looking at the SDK, so the
 * SDK matters only when the operation would apply. Subclasses may override the exception factory
 * to give a more specific error.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.microsoft.tfs.TfsSdkAvailability;

import java.text.MessageFormat;

import javax.inject.Inject;

abstract class TfsConnectorOperationRequiringTeePredicate implements OperationCondition {
	@Inject
	protected RepositoryStateProvider repositoryStateProvider;

	@Inject
	protected ArtifactRepository repository;

	@Override
	public final boolean isSatisfied(Entity entity) {
		boolean isConditionSatisfied = isConditionSatisfied(entity);
		if (isConditionSatisfied && !TfsSdkAvailability.isTfsSdkAvailable()) {
			// Throwing instead of returning false reports the missing SDK to the caller as a
			// ConnectorException.
			throw createExceptionWhenTfsSdkUnavailable();
		} else {
			return isConditionSatisfied;
		}
	}

	protected abstract boolean isConditionSatisfied(Entity entity);

	protected ConnectorException createExceptionWhenTfsSdkUnavailable() {
		return new ConnectorException(
				MessageFormat.format(
						"The Team Explorer Everywhere (TEE) SDK is unavailable but required for repository {0} ({1}). TEE was not configured for use in the connector because system property {2} is true.",
						repository.getLabel(), repository.getNormalizedLocation(),
						"com.selvovo.connector.microsoft.tfs.teeNotRequired"));
	}
}
