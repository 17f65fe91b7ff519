package com.selvovo.connector.atlassian.jira.crud.suspender;

import com.selvovo.artifacts.rest.RestClient;

/**
 * {@link JiraStandardArtifactSuspender} with On Premise-specific implementations for the necessary methods.
 */
class JiraOnPremiseArtifactSuspender extends JiraStandardArtifactSuspender {

    /**
     * The base class ties the lag to Jira Cloud, so on-premise calls skip polling and return at
     * once.
     */
    @Override
    public String suspendUntilUpdatedDateChanges(RestClient client, String issueId, String currentUpdatedDate) {
        // no-op: returns the current updated date without waiting
        return currentUpdatedDate;
    }

    @Override
    public void suspendUntilAttachmentCreated(RestClient client, String issueId, String attachmentId) {
        // no-op
    }
}
