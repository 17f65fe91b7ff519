/*
 * Updates an issue or milestone artifact in two independent steps: changed fields are POSTed to
 * the path chosen by the type's restApiName, and new comments are posted when the schema has a
 * comments field. For on-demand repositories the field update then blocks until the server reports
 * an updated-at value equal to or later than the one in the update response.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.GithubGuardedSuspender;
import com.selvovo.connector.github.issues.model.GithubIssue;
import com.selvovo.connector.github.issues.model.GithubNewComment;
import com.selvovo.connector.github.issues.repository.GithubRetrieveRepositoryStateOperation;
import com.selvovo.connector.github.issues.rest.GitHubAbusePreventingCommentSubmitter;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class GithubUpdateArtifactOperation extends UpdateArtifactOperation {

	@Inject
	private RestClient client;
	@Inject
	private Conversions conversions;
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		Artifact artifact = artifactDelta.toArtifact();
		// GithubEntityBuilder turns the delta into a map of changed fields; an empty map means
		// nothing changed, so neither the POST nor the wait happens.
		Map<String, Object> fieldMap = new GithubEntityBuilder(artifactDelta, conversions).build();
		if (!fieldMap.isEmpty()) {
			ValueWithLabel type = artifact.getAttributeChecked(ArtifactFields.TYPE);
			String restApiName = type.getProperty("restApiName");

			RestRequest request = client.createPost("/repos/{#repository}/{restApiName}/{#number}", restApiName);
			// The response is read as GithubIssue whichever the type; only its updated-at value is
			// used afterwards.
			GithubIssue updateResponse = request.execute(GithubIssue.class, fieldMap).getPayload();

			waitToEnsureUpdatedAtValueIsChanged(artifact, restApiName, updateResponse);
		}
		// This check sits outside the field-map branch, so comments are posted even when no field
		// changed.
		if (artifact.getSchema().hasField(ArtifactFields.COMMENTS)) {
			postComments(artifactDelta);
		}
	}

	private void waitToEnsureUpdatedAtValueIsChanged(Artifact artifact, String restApiName,
			GithubIssue updateResponse) {
		// only on-demand repositories wait for the updated-at value to catch up with the update response
		if ((boolean) repositoryStateProvider.get().get(GithubRetrieveRepositoryStateOperation.IS_ONDEMAND_KEY)) {
			// Fails with NullPointerException when the update response has no updated-at, because
			// the wait needs it as its reference time.
			String updatedAtFromUpdateResponse = Preconditions.checkNotNull(updateResponse.getUpdatedAt());
			// The artifact number is the ID the suspender uses to poll the same REST path as the
			// update.
			Long artifactId = artifact.getAttributeChecked(GithubFieldTemplates.NUMBER);
			new GithubGuardedSuspender(client).waitForUpdatedAtToBeEqualOrLaterThanMutatorResponse(artifactId,
					restApiName, updatedAtFromUpdateResponse);
		}
	}

	/**
	 * Only the delta's new comments are converted to GithubNewComment, so comments that already
	 * exist are never sent again.
	 */
	private void postComments(ArtifactDelta delta) {
		GitHubAbusePreventingCommentSubmitter commentSubmitter = new GitHubAbusePreventingCommentSubmitter();
		List<GithubNewComment> comments = conversions.forEntity(delta)
				.convert(ArtifactFields.COMMENTS, delta.getCommentsDelta().getNewComments())
				.toListOf(GithubNewComment.class);
		// A submitter created for each update receives the converted comments together with the
		// injected client.
		commentSubmitter.postAbuseDetectionAwareComments(comments, client);
	}
}
