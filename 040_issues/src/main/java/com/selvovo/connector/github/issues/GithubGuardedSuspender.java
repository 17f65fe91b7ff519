/*
 * Polls GitHub through the given REST client until the result of an earlier request becomes
 * visible. That result is a new artifact, new comments, or an updated_at no earlier than the one a
 * write returned. Each wait hands a condition to a framework GuardedSuspender built with delays of
 * 1, 3, 5 and 10 seconds. The URLs carry {#repository} and {#number} placeholders that the client
 * fills in, not this class.
 */
package com.selvovo.connector.github.issues;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.spi.GuardedSuspender;
import com.selvovo.connector.github.issues.artifact.GithubValueConversionConfigurator;
import com.selvovo.connector.github.issues.model.GithubComment;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.model.GithubNewComment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class GithubGuardedSuspender {

    private final RestClient client;

    /**
     * Delays between checks, in order. What happens once they run out is up to GuardedSuspender.
     */
    private static final List<Duration> GUARDED_SUSPENDER_DELAY_TIMES = ImmutableList.<Duration> builder().add(
            Duration.ofSeconds(1), Duration.ofSeconds(3), Duration.ofSeconds(5), Duration.ofSeconds(10)).build();

    private final GuardedSuspender guardedSuspender = GuardedSuspender.withDelays(GUARDED_SUSPENDER_DELAY_TIMES);

    public GithubGuardedSuspender(RestClient client) {
        this.client = client;
    }

    public void waitForArtifactToBeCreated(final Long artifactId, final String restApiName) {
        guardedSuspender.await(() -> artifactCanBeRetrieved(artifactId, restApiName));
    }

    private boolean artifactCanBeRetrieved(Long artifactId, String restApiName) {
        try {
            // Only success matters, so the body is read as Void. A not-found answer means the
            // artifact is not visible yet, and any other exception propagates.
            buildRetrieveArtifactRequest(restApiName, artifactId).execute(Void.class);
            return true;
        } catch (ArtifactNotFoundException e) {
            return false;
        }
    }

    public void waitForCommentsToBeUpdated(final List<GithubNewComment> submittedComments) {
        // With nothing submitted there is nothing to wait for, so polling is skipped.
        if (!submittedComments.isEmpty()) {
            guardedSuspender.await(() -> commentsWereUpdated(submittedComments));
        }
    }

    private boolean commentsWereUpdated(List<GithubNewComment> submittedComments) {
        try {
            String url = "/repos/{#repository}/issues/{#number}/comments";
            // Only the last retrieved body is compared with the last submitted text. For example,
            // after submitting "a" then "b", the check passes once the newest comment reads "b".
            List<GithubComment> retrievedComments = Arrays.asList(client.doGet(url, GithubComment[].class));

            if (retrievedComments.isEmpty()) {
                // This is reached only with a non-empty submission, so an empty list means the
                // comments have not arrived yet.
                return submittedComments.isEmpty();
            }

            String lastRetrievedComment = retrievedComments.get(retrievedComments.size() - 1).getBody();
            String lastSubmittedComment = submittedComments.get(submittedComments.size() - 1).getComment();

            // checkNotNull throws at once if the last submitted comment text is null.
            return checkNotNull(lastSubmittedComment).equals(lastRetrievedComment);
        } catch (ArtifactNotFoundException e) {
            return false;
        }
    }

    /**
     * Here, updatedAtFromMutatorResponse is the updated_at attribute returned either directly, or indirectly, as an
     * aspect of an update request.
     */
    public void waitForUpdatedAtToBeEqualOrLaterThanMutatorResponse(final Long artifactId, final String restApiName,
            final String updatedAtFromMutatorResponse) {
        guardedSuspender.await(() -> updatedAtIsEqualToOrLaterThanMutatorResponse(artifactId, restApiName,
                updatedAtFromMutatorResponse));
    }

    private boolean updatedAtIsEqualToOrLaterThanMutatorResponse(final Long artifactId, final String restApiName,
            String updatedAtFromMutatorResponse) {
        // Any artifact is read as GithubIssue only to get its updated_at. Both timestamps are then
        // parsed with the shared DATE_FORMAT.
        GithubIssue retrievedArtifact = buildRetrieveArtifactRequest(restApiName, artifactId)
                .execute(GithubIssue.class).getPayload();

        Date retrievedArtifactUpdatedAt = GithubValueConversionConfigurator.DATE_FORMAT.parse(checkNotNull(retrievedArtifact.getUpdatedAt()));
        Date mutatorResponseUpdatedAt = GithubValueConversionConfigurator.DATE_FORMAT.parse(updatedAtFromMutatorResponse);

        // Equal times count as done. With 10:00:05 from the write and 10:00:05 retrieved, before
        // is false, so the wait ends.
        return !retrievedArtifactUpdatedAt.before(mutatorResponseUpdatedAt);
    }

    private RestRequest buildRetrieveArtifactRequest(String restApiName, Long artifactId) {
        // restApiName gives the collection segment and artifactId the item. For example, "issues"
        // and 42 give /repos/{#repository}/issues/42, with the repository filled in by the client.
        return client.createGet("/repos/{#repository}/{restApiName}/{artifactId}", restApiName, artifactId);
    }

}
