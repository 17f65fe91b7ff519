/*
 * Creates a Jira issue from an artifact delta and returns a handle holding the new issue's id.
 * Changed fields pass a complex-type filter and are turned into Jira field values using the full
 * artifact built from the delta; time-worked changes are then applied to that list, and the list
 * is posted as a create-issue request.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.connector.atlassian.jira.model.JiraCreateIssueRequest;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraIssueHandleResponse;
import com.selvovo.connector.atlassian.jira.model.transform.ComplexTypeFilterPredicate;
import com.selvovo.connector.atlassian.jira.model.transform.FieldToJiraFieldValueConverter;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class JiraCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	RestClient restClient;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta artifactDelta) {
		List<JiraFieldValue> jiraFieldValues = new ArrayList<JiraFieldValue>();

		jiraFieldValues
				.addAll(FluentIterable
						.from(JiraSchemas.getChangedFields((EntityDelta) artifactDelta))
						.filter(new ComplexTypeFilterPredicate())
						.transform(new FieldToJiraFieldValueConverter(artifactDelta.toArtifact())).toList());

		// Must run after the conversion and before the request is built, because the request is
		// made from this list.
		JiraTimeTracking.applyTimeWorkedDelta(artifactDelta, jiraFieldValues);

		JiraCreateIssueRequest issue = new JiraCreateIssueRequest(jiraFieldValues);
		RestRequest request = restClient.createPost("/issue");
		JiraIssueHandleResponse handle = request.execute(JiraIssueHandleResponse.class, issue).getPayload();
		// Only the issue id from the reply goes into the handle.
		return newHandleBuilder().setAttribute(JiraArtifactHandleSchema.ISSUE_ID, handle.getId()).create();
	}

}
