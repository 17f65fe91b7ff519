/*
 * Mirrors worklog changes of an artifact delta onto a Jira issue. Each added worklog becomes one
 * POST built from its creation attributes, and then each removed worklog becomes one DELETE
 * addressed by its id.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.atlassian.jira.model.JiraWorklog;
import com.selvovo.connector.atlassian.jira.rest.JiraEntityRequestProcessor;
import com.selvovo.connector.atlassian.jira.schema.JiraWorklogCreationSchema;

import java.util.Date;

class JiraWorklogUpdater {
    private final RestClient restClient;

    public JiraWorklogUpdater(RestClient restClient) {
        // A null client fails here; requests use the client returned by with, which carries the
        // Jira entity request processor.
        this.restClient = Preconditions.checkNotNull(restClient).with(new JiraEntityRequestProcessor());
    }

    public void update(Long issueId, ArtifactDelta artifactDelta) {
        WorklogsDelta worklogsDelta = artifactDelta.getWorklogsDelta();

        for (Worklog worklog : worklogsDelta.getNewValues()) {

            JiraWorklog jiraWorklog = createJiraWorklog(worklog);
            RestRequest req = restClient.createPost("/issue/{issueId}/worklog", issueId);
            req.execute(Void.class, jiraWorklog);
        }

        for (Worklog worklog : worklogsDelta.getRemovedValues()) {
            // A removed worklog must carry its id, because the DELETE path is built from it.
            String worklogId = worklog.getAttributeChecked(WorklogFields.ID);

            RestRequest req = restClient.createDelete("/issue/{issueId}/worklog/{worklogId}",
                    new Object[] { issueId, worklogId });
            req.execute(Void.class);
        }

    }

    private JiraWorklog createJiraWorklog(Worklog worklog) {
        RichText comment = worklog.getAttribute(JiraWorklogCreationSchema.COMMENT);
        // Start date and duration are required; only the comment is optional.
        Date startDate = worklog.getAttributeChecked(JiraWorklogCreationSchema.STARTED);
        Duration timeSpent = worklog.getAttributeChecked(JiraWorklogCreationSchema.DURATION);
        // A missing comment is sent as empty text, and the time spent is converted to seconds, so
        // a 90-minute worklog sends 5400.
        return new JiraWorklog(comment != null ? comment.getContent() : "", startDate, timeSpent.getAsSeconds());
    }
}
