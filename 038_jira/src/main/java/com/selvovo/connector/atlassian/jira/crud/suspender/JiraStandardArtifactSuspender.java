package com.selvovo.connector.atlassian.jira.crud.suspender;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.connector.atlassian.jira.crud.retrieve.JiraUpdatedDateRetriever;

import java.time.Duration;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Allows asynchronous logic to be delayed until the operation is registered in Jira, as there is a slight lag when
 * creating or modifying Issues and Attachments in Jira Cloud.
 */
public abstract class JiraStandardArtifactSuspender {
    /**
     * These are the waits handed to GuardedSuspender. The zero first entry comes before the 1 and
     * 5 second entries, and the listed delays add up to 6 seconds.
     */
    static final List<Duration> DELAYS = ImmutableList.of(
            Duration.ofSeconds(0),
            Duration.ofSeconds(1),
            Duration.ofSeconds(5)
    );

    public abstract String suspendUntilUpdatedDateChanges(RestClient client, String issueId, String currentUpdatedDate);

    public abstract void suspendUntilAttachmentCreated(RestClient client, String issueId, String attachmentId);

    /**
     * Wait until updated date is present.
     *
     * @return updated date that finally became available
     */
    public String suspendUntilUpdatedDateIsPresent(RestClient client, String issueId) {
        JiraUpdatedDateRetriever updatedDateRetriever = new JiraUpdatedDateRetriever(client);

        // Used only as a mutable holder that the lambda can write to. It holds whatever the last
        // poll saw, null included.
        AtomicReference<String> updatedDateReference = new AtomicReference<>();
        BooleanSupplier action = () -> {
            Optional<String> updatedDate = updatedDateRetriever.searchForUpdatedDate(issueId);
            // An empty result is stored as null, so the condition stays false and polling
            // continues.
            updatedDateReference.set(updatedDate.orElse(null));
            return updatedDateReference.get() != null;
        };

        waitUntil(action);
        return updatedDateReference.get();
    }

    /**
     * Package-private so both subclasses poll on the same DELAYS schedule.
     */
    void waitUntil(BooleanSupplier action) {
        GuardedSuspender.withDelays(DELAYS).await(action);
    }
}
