/*
 * Deletes a Jira issue with one DELETE request addressed by the issue id held in the artifact
 * handle, run as a blocking call.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;

import javax.inject.Inject;

public class JiraDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private RestClient restClient;

	@Override
	@Blocking
	protected void deleteArtifact(ArtifactHandle handle) {
		RestRequest request = restClient.createDelete("/issue/{issue}",
				handle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));
		// No reply body is read; only the outcome of the request matters.
		request.execute(Void.class);
	}

}
