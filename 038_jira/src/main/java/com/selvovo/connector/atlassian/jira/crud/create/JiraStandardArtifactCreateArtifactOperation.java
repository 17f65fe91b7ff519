/*
 * Creates a standard Jira issue by wrapping the converted field values in a create-issue request,
 * posting it to the issue endpoint under the base path, and handing the returned id back to the
 * shared create flow.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.atlassian.jira.condition.JiraIsStandardArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraCreateIssueRequest;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link CreateArtifactOperation} for standard Jira artifacts.
 */
@ConditionalOperation(JiraIsStandardArtifact.class)
public class JiraStandardArtifactCreateArtifactOperation extends JiraStandardAbstractCreateArtifactOperation {

	@Override
	@Nullable
	protected String createArtifact(List<JiraFieldValue> jiraFieldValues, ArtifactDelta artifactDelta) {
		JiraCreateIssueRequest issue = new JiraCreateIssueRequest(jiraFieldValues);
		// {#basepath} is a template variable left for the client to resolve; the id is returned as
		// is, and a null id leads to an exception in the base class.
		JiraIdResponse handle = client.doPost("{#basepath}/issue", JiraIdResponse.class, issue);

		return handle.getId();
	}

}
