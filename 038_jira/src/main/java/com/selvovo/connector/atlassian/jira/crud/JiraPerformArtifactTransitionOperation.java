package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.PermissionDeniedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraUpdatedDateRetriever;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.update.JiraAgileSprintUpdater;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraTransitionRequest;
import com.selvovo.connector.atlassian.jira.model.JiraValueWithLabel;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Optional;

import javax.inject.Inject;

/**
 * Transitions a JIRA artifact.
 * 
 * Here is an example of a request body for issue workflow transitions:
 * 
 * <pre>
 * {
 * &quot;update&quot;:{
 *                 &quot;comment&quot;:[{&quot;add&quot;:{&quot;body&quot;:&quot;Bug has been fixed.&quot;}}]
 *             },
 * &quot;fields&quot;:{&quot;resolution&quot;:{&quot;name&quot;:&quot;Fixed&quot;}, &quot;fixVersions&quot;:[{&quot;set&quot;:&quot;54515&quot;}]},
 * &quot;transition&quot;:{&quot;id&quot;:&quot;18&quot;}
 * }
 * </pre>
 */
public class JiraPerformArtifactTransitionOperation extends PerformArtifactTransitionOperation {

    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    @Blocking
    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta delta) {
        String issueId = artifactHandle.getAttributeChecked(JiraFieldTemplates.ISSUE_ID);

        // The builder takes the sprint out of the transition values, so the sprint is never sent
        // in the transition POST. It is set through the agile sprint updater instead.
        JiraTransitionRequestBuilder builder = new JiraTransitionRequestBuilder(delta, conversions);
        JiraTransitionRequest transitionRequest = builder.getTransitionRequest();

        /*
         * Only update the Sprint value if it is present in the Transition Request.
         */
        Optional<JiraFieldValue> sprintValue = builder.getSprintValue();
        boolean isSprintValuePresent = sprintValue.isPresent();
        // Starts as true so that, with no sprint in the delta, the retry below is skipped.
        boolean sprintUpdated = true;
        if (isSprintValuePresent) {
            // Passing true marks this as the first attempt. A PermissionDeniedException then
            // returns false instead of throwing.
            sprintUpdated = updateSprintValue(sprintValue.get(), issueId, sprintUpdated);
        }

        updateStandardFields(transitionRequest, issueId);

        /*
         * If there was an initial attempt to update the sprint value and this update was unsuccessful, retry the update
         * now that the standard field update has completed.
         */
        if (!sprintUpdated) {
            // sprintUpdated can only be false if a sprint was present, so get() has a value here.
            // Passing false makes a second permission failure throw ConnectorException.
            updateSprintValue(sprintValue.get(), issueId, sprintUpdated);
        }
    }

    private String fetchCurrentModifiedDate(String issueId) {
        return new JiraUpdatedDateRetriever(client).searchForUpdatedDateChecked(issueId);
    }

    /**
     * Returns true when the sprint value is null or the update succeeds. Only
     * PermissionDeniedException is caught; any other exception propagates.
     */
    private boolean updateSprintValue(JiraFieldValue sprintValue, String issueId, boolean firstAttemptToUpdate) {
        JiraValueWithLabel sprint = (JiraValueWithLabel) sprintValue.getValue();
        if (sprint != null) {
            try {
                JiraAgileSprintUpdater.updateWithSprintId(issueId, sprint.getId(), client);
            } catch (PermissionDeniedException e) {
                return determineIfExceptionShouldBeThrown(firstAttemptToUpdate, e);
            }
        }
        return true;
    }

    private void updateStandardFields(JiraTransitionRequest transitionRequest, String issueId) {
        // The updated date is read before the POST, so the suspender can wait until that date
        // changes after the transition.
        String currentModifiedDate = fetchCurrentModifiedDate(issueId);
        client.createPost("{#basepath}/issue/{#id}/transitions").execute(Void.class, transitionRequest);
        JiraSuspender.forStandardArtifact(repositoryStateProvider).suspendUntilUpdatedDateChanges(client, issueId,
                currentModifiedDate);
    }

    /**
     * Never returns true. It returns false on the first attempt and throws on the second.
     */
    private boolean determineIfExceptionShouldBeThrown(boolean firstAttemptToUpdate,
            PermissionDeniedException e) {
        if (firstAttemptToUpdate) {
            /*
             * First attempt to update the sprint value failed. We will try the update again later, after the standard
             * update has taken place.
             */
            return false;
        }
        /*
         * Second attempt to update the sprint value failed, so do not continue.
         */
        throw new ConnectorException("Could not update the sprint.", e);
    }

}
