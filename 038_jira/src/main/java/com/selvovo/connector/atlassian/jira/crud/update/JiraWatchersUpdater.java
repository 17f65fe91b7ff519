/*
 * Applies a change to an issue's watchers in Jira. It works out which people were added and which
 * were removed, converts each group to Jira users, and sends one POST for each added watcher. It
 * then sends one DELETE for each removed watcher, so additions always go before removals. Removal
 * addresses the user by account id or by username, depending on what the repository state
 * retriever reports for the repository state provider. A user with no identity ends the run with a
 * ConnectorException.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Utility component to apply watchers delta
 */
public class JiraWatchersUpdater {
    private final RestClient client;
    private final JiraRepositoryStateRetriever repositoryStateRetriever;
    /**
     * Passed to the retriever on every removal to choose between account-id and username
     * addressing.
     */
    private final RepositoryStateProvider repositoryStateProvider;

    public JiraWatchersUpdater(RestClient client, RepositoryStateProvider repositoryStateProvider) {
        // The public constructor builds its own retriever, and the package-visible one below lets
        // tests supply theirs.
        this(client, new JiraRepositoryStateRetriever(), repositoryStateProvider);
    }

    @VisibleForTesting
    JiraWatchersUpdater(RestClient client, JiraRepositoryStateRetriever repositoryStateRetriever,
            RepositoryStateProvider repositoryStateProvider) {
        this.client = client;
        this.repositoryStateRetriever = repositoryStateRetriever;
        this.repositoryStateProvider = repositoryStateProvider;
    }

    /**
     * Update watchers. Watchers that were added are added first, followed by removal of watchers that were removed.
     */
    public void update(ArtifactDelta artifactDelta, ToModelValueConversion conversion) {
        Artifact artifact = artifactDelta.toArtifact();
        Field<List<PersonHandle>> watchersField = artifact.getSchema().getField(JiraFieldTemplates.WATCHERS);
        // If the schema has no watchers field, no watcher request is made.
        if (watchersField == null) {
            return;
        }

        // LinkedHashSet drops duplicate people but keeps their listed order, so requests go out in
        // that order.
        Set<PersonHandle> currentPeople = new LinkedHashSet<>();
        Set<PersonHandle> originalPeople = new LinkedHashSet<>();
        // If the watchers field is not among the changed fields, both sets stay empty and both
        // differences passed on below are empty lists.
        if (artifactDelta.getChangedFields().contains(watchersField)) {
            currentPeople.addAll(artifact.getAttributeChecked(watchersField));
            originalPeople.addAll(artifactDelta.getChangedFieldOriginalValue(watchersField));
        }

        // Example: original {A, B} and current {B, C} give added [C], then removed [A]. B is left
        // untouched.
        conversion.convert(watchersField, computeDifference(currentPeople, originalPeople)).toListOf(JiraUser.class)
                .forEach(this::addWatcher);
        conversion.convert(watchersField, computeDifference(originalPeople, currentPeople)).toListOf(JiraUser.class)
                .forEach(this::removeWatcher);
    }

    @VisibleForTesting
    void addWatcher(JiraUser user) {
        Optional<String> userId = getUserIdentity(user);
        try {
            if (userId.isPresent()) {
                // The user id is the request payload, and new Object[0] supplies no URI variables
                // for the template.
                client.createPost("{#basepath}/issue/{#id}/watchers", new Object[0]).execute(Void.class, userId.get());
            } else {
                throw new ConnectorException("Unable to add watcher.  No user id specified");
            }
        } catch (ConnectorTransportException e) {
            throw new ConnectorException("Failed to add watcher(s)", e);
        } catch (AuthenticationFailedException e) {
            // An authentication failure is reported as a hint that the watcher may lack access to
            // the project.
            throw new ConnectorException("Failed to add watcher(s), watcher may not have access to the project.", e);
        }
    }

    @VisibleForTesting
    void removeWatcher(JiraUser user) {
        Optional<String> userId = getUserIdentity(user);
        if (userId.isPresent()) {
            // This is asked on every removal, and the identity goes into the matching accountId or
            // username query parameter.
            if (repositoryStateRetriever.isUserAccountIdSupported(repositoryStateProvider)) {
                client.createDelete("{#basepath}/issue/{#id}/watchers?accountId={accountId}", new Object[] { userId.get() })
                    .execute(Void.class);
            } else {
                client.createDelete("{#basepath}/issue/{#id}/watchers?username={username}", new Object[] { userId.get() })
                    .execute(Void.class);
            }
        } else {
            throw new ConnectorException("Unable to remove watcher.  No user id specified.");
        }
    }

    private Optional<String> getUserIdentity(JiraUser user) {
        // A null identity becomes empty, which both addWatcher and removeWatcher turn into a
        // ConnectorException.
        return Optional.ofNullable(user.getIdentity());
    }

    /**
     * Returns the people in source that are not in target, in source's iteration order. Neither
     * set is changed.
     */
    private List<PersonHandle> computeDifference(Set<PersonHandle> source, Set<PersonHandle> target) {
        List<PersonHandle> difference = new LinkedList<>(source);
        difference.removeAll(target);
        return difference;
    }

}
