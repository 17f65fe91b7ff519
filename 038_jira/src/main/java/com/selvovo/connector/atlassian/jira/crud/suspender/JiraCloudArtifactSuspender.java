package com.selvovo.connector.atlassian.jira.crud.suspender;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraUpdatedDateRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraStandardAttachment;

import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;

/**
 * {@link JiraStandardArtifactSuspender} with Jira Cloud-specific implementations for the necessary methods.
 */
class JiraCloudArtifactSuspender extends JiraStandardArtifactSuspender {

    /**
     * @return the new updated date after primed delays or the original updated date if the new date can't be retrieved.
     */
    @Override
    public String suspendUntilUpdatedDateChanges(RestClient client, String issueId, String currentUpdatedDate) {
        JiraUpdatedDateRetriever dateRetriever = new JiraUpdatedDateRetriever(client);

        // The lambda cannot reassign a local variable, so the latest polled date is kept in a
        // mutable builder, and replace keeps only the most recent value.
        StringBuilder newDate = new StringBuilder();
        BooleanSupplier action = () -> {
            // An empty lookup falls back to currentUpdatedDate, which counts as "unchanged" and
            // lets polling go on instead of returning early.
            newDate.replace(0, newDate.length(), dateRetriever
                    .searchForUpdatedDate(issueId)
                    .orElse(currentUpdatedDate));
            return !Objects.equals(newDate.toString(), currentUpdatedDate);
        };

        waitUntil(action);
        return newDate.toString();
    }

    @Override
    public void suspendUntilAttachmentCreated(RestClient client, String issueId, String attachmentId) {
        // Done only once the given attachment id shows up. Each poll fetches the whole issue again
        // and scans its attachment list.
        BooleanSupplier action = () -> fetchAttachmentMetadata(client, issueId)
                .stream()
                .anyMatch(attachment -> Objects.equals(attachmentId, attachment.getId()));

        waitUntil(action);
    }

    /**
     * Fetches all Jira Cloud attachments for the specified issue.
     *
     * @param issueId id of Jira issue
     * @return all Jira Cloud attachments for the specified issue.
     */
    private List<JiraStandardAttachment> fetchAttachmentMetadata(RestClient client, String issueId) {
        return client.doGet(
                "{#basepath}" + UriUtil.replaceUriVariables("/issue/{id}", issueId),
                JiraRetrieveIssueResponse.class
        ).getAttachments();
    }
}
