/*
 * Overrides authenticate only to call the shared base implementation, so it behaves exactly like
 * the base.
 */
package com.selvovo.connector.atlassian.jira.authentication.personal.access.token;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

class JiraPersonalAccessTokenPerformAuthentication extends JiraSharedPerformAuthentication {

	@Override
	protected void authenticate(ArtifactRepository repository) {
		super.authenticate(repository);
	}
}
