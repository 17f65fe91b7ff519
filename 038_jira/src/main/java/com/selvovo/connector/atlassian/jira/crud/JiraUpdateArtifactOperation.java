/*
 * Pushes an artifact delta to a Jira issue over REST in a fixed sequence. Changed fields, plus a
 * combined time-tracking value when an estimate changed, go out in one PUT. New comments are then
 * posted one at a time. Web links, artifact links, epic links and, when the schema has worklogs,
 * worklogs are each handed to their own updater built around the injected client.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.connector.atlassian.jira.model.JiraComment;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraUpdateIssueRequest;
import com.selvovo.connector.atlassian.jira.model.transform.ComplexTypeFilterPredicate;
import com.selvovo.connector.atlassian.jira.model.transform.FieldToJiraFieldValueConverter;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class JiraUpdateArtifactOperation extends UpdateArtifactOperation {
    @Inject
    private RestClient restClient;

    @Inject
    ArtifactService artifactService;

    @Inject
    ArtifactRepository repository;

    @Override
    protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        Artifact artifact = delta.toArtifact();

        // The result is copied into an ArrayList because Guava's toList returns an immutable list,
        // and applyTimeWorkedDelta may append to it.
        List<JiraFieldValue> changedFields = new ArrayList<JiraFieldValue>(FluentIterable.from(
                JiraSchemas.getChangedFields((EntityDelta) delta)).filter(new ComplexTypeFilterPredicate()).transform(
                        new FieldToJiraFieldValueConverter(artifact)).toList());

        JiraTimeTracking.applyTimeWorkedDelta(delta, changedFields);

        // An empty list skips the PUT entirely, so a delta that only adds comments or links sends
        // no issue update.
        if (!changedFields.isEmpty()) {
            JiraUpdateIssueRequest updateRequest = new JiraUpdateIssueRequest(changedFields);
            RestRequest req = restClient.createPut("/issue/{0}",
                    artifact.toHandle().getAttribute(JiraArtifactHandleSchema.ISSUE_ID));
            // issue/:id typically returns an empty body
            req.execute(Void.class, updateRequest);
        }

        // Comments
        CommentsDelta commentDelta = delta.getCommentsDelta();

        for (Comment comment : commentDelta.getNewComments()) {
            RichText content = comment.getContent();
            // A comment without content fails here with a NullPointerException before its request
            // is sent; comments earlier in the loop have already been posted by then.
            JiraComment jiraComment = new JiraComment(Preconditions.checkNotNull(content).getContent());
            RestRequest req = restClient.createPost("/issue/{0}/comment",
                    artifact.toHandle().getAttribute(JiraArtifactHandleSchema.ISSUE_ID));
            req.execute(Void.class, jiraComment);
        }

        // Read once here and shared by the web-link, artifact-link and worklog updaters below.
        Long issueId = artifact.toHandle().getAttributeChecked(JiraFieldTemplates.ISSUE_ID);

        // Web Links (remote links)

        JiraWebLinkUpdater webLinkUpdater = new JiraWebLinkUpdater(restClient);
        webLinkUpdater.update(issueId, delta);

        // Artifact Links
        JiraArtifactLinkUpdater artifactLinkUpdater = new JiraArtifactLinkUpdater(restClient);
        artifactLinkUpdater.update(issueId, delta);

        // Epic Links
        new JiraEpicLinkUpdater(repository, artifactService, restClient).update(delta);

        // Worklogs are synced only when the schema has that field; otherwise the worklog updater
        // is never created.
        if (artifact.getSchema().hasField(ArtifactFields.WORKLOGS)) {
            JiraWorklogUpdater worklogUpdater = new JiraWorklogUpdater(restClient);
            worklogUpdater.update(issueId, delta);
        }

    }

}
