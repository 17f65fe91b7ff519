/*
 * Performs the email and API token login. The override adds no steps and hands the repository
 * straight to the shared Jira authentication.
 */
package com.selvovo.connector.atlassian.jira.authentication.apitoken;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.connector.atlassian.jira.authentication.JiraSharedPerformAuthentication;

class JiraEmailAddressApiTokenPerformAuthentication extends JiraSharedPerformAuthentication {


	@Override
	protected void authenticate(ArtifactRepository repository) {
	
		super.authenticate(repository);
	}
}
