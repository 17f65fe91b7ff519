/*
 * Pushes worklog changes on an issue to Jira. Each new worklog gets a POST, each changed one gets
 * a PUT to its id, and each removed one gets a DELETE by its id, in that order. The conversion is
 * fixed at construction, and the client is wrapped with a request processor built for the
 * repository.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.rest.JiraRequestProcessorFactory;

class JiraWorklogUpdater {
	private final RestClient client;
	private final ToModelValueConversion conversion;

	JiraWorklogUpdater(RestClient client, ToModelValueConversion conversion, ArtifactRepository artifactRepository) {
		JiraRequestProcessorFactory factory = new JiraRequestProcessorFactory();
		RequestProcessor requestProcessor = factory.createRequestProcessorForEntities(artifactRepository);
		// A null client fails here with a NullPointerException.
		this.client = Preconditions.checkNotNull(client).with(requestProcessor);
		this.conversion = conversion;
	}

	public void update(ArtifactDelta artifactDelta) {
		WorklogsDelta delta = artifactDelta.getWorklogsDelta();
		// An empty delta skips all three conversions and sends no request.
		if (!delta.isEmpty()) {
			conversion.convert(ArtifactFields.WORKLOGS, delta.getNewValues()).toListOf(JiraWorklog.class)
					.forEach(worklog -> client.createPost("{#basepath}/issue/{#id}/worklog").execute(Void.class, worklog));
			conversion.convert(ArtifactFields.WORKLOGS, delta.getChangedValues()).toListOf(JiraWorklog.class)
					.forEach(worklog -> client.createPut("{#basepath}/issue/{#id}/worklog/{worklogId}", worklog.getId())
							.execute(Void.class, worklog));
			conversion.convert(ArtifactFields.WORKLOGS, delta.getRemovedValues()).toListOf(JiraWorklog.class)
					.forEach(worklog -> client.createDelete("{#basepath}/issue/{#id}/worklog/{worklogId}", worklog.getId())
							.execute(Void.class));
		}
	}
}
