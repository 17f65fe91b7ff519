/*
 * Posts a list of new issue comments one at a time through the REST client on the caller's thread.
 * It sleeps one second between consecutive posts, with no pause after the last one. Once every
 * post is sent, it hands the whole list to GithubGuardedSuspender to wait until the comments show
 * as updated.
 */
package com.selvovo.connector.github.issues.rest;

import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.github.issues.GithubGuardedSuspender;
import com.selvovo.connector.github.issues.model.GithubComment;
import com.selvovo.connector.github.issues.model.GithubNewComment;

import java.util.List;

/**
 * Responsible for submitting comments in a way that does not trigger abuse detection.
 * 
 */
public class GitHubAbusePreventingCommentSubmitter {

	// pause between consecutive comment posts
	private static final long WAIT_TIME_BETWEEN_COMMENTS = 1000;

	public void postAbuseDetectionAwareComments(List<GithubNewComment> commentsToPost, RestClient restClient) {
		for (int commentIndex = 0; commentIndex < commentsToPost.size(); commentIndex++) {
			postComment(restClient, commentsToPost.get(commentIndex));

			// The last index skips the pause, so three comments give two pauses: after index 0 and
			// after index 1.
			if (hasMoreComments(commentIndex, commentsToPost))
				waitBetweenComments();
		}

		// wait for all to be accepted.
		new GithubGuardedSuspender(restClient).waitForCommentsToBeUpdated(commentsToPost);
	}

	private void postComment(RestClient restClient, GithubNewComment message) {
		String path = "/repos/{#repository}/issues/{#number}/comments";
		restClient.createPost(path).execute(GithubComment.class, message);
	}

	private boolean hasMoreComments(int commentIndex, List<GithubNewComment> commentsToPost) {
		return commentIndex + 1 < commentsToPost.size();
	}

	private void waitBetweenComments() {
		try {
			Thread.sleep(WAIT_TIME_BETWEEN_COMMENTS);
		} catch (InterruptedException e) {
			ConnectorInterruptedException.handleInterruptedException(e);
		}
	}
}
