/*
 * Shared create flow for issue-like artifacts. The delta's changed values are converted to Jira
 * field values, a subclass sends them and returns the new id, and the base class then waits and
 * builds the handle. A null id from the subclass aborts with a ConnectorException before any wait.
 * The client field is protected so that subclasses post through the same injected client.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.convert.JiraDeltaToIssueConverter;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

abstract class JiraStandardAbstractCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	protected RestClient client;
	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		// Only changed values are collected, with the delta cast to EntityDelta for the converter.
		List<JiraFieldValue> jiraFieldValues = convertValues(artifactDelta);
		Artifact artifact = artifactDelta.toArtifact();

		String id = createArtifact(jiraFieldValues, artifactDelta);
		if (id == null) {
			throw new ConnectorException("Artifact could not be created");
		}

		// The suspender runs before the handle is built, so this operation does not return until
		// its condition on the new issue's updated date is met.
		JiraSuspender.forStandardArtifact(repositoryStateProvider).suspendUntilUpdatedDateIsPresent(client, id);

		return new JiraHandleStrategy().createHandle(id, artifact, newHandleBuilder());
	}

	/**
	 * Subclass contract: send the given values and return the created issue id, or null when no id
	 * was produced.
	 */
	@Nullable
	protected abstract String createArtifact(List<JiraFieldValue> jiraFieldValues, ArtifactDelta artifactDelta);

	private List<JiraFieldValue> convertValues(ArtifactDelta artifactDelta) {
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);
		return new JiraDeltaToIssueConverter(conversion, (EntityDelta) artifactDelta)
				.getChangedJiraFieldValues();
	}

}
