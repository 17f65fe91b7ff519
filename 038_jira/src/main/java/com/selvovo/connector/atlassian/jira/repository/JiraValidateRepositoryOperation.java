/*
 * Validates a Jira repository connection in two steps: a GET of the session endpoint, then a check
 * of Zephyr Cloud credentials against state recorded earlier. The second step reads the access key
 * and shared secret from the repository attributes. If either is set, it asks the repository state
 * provider for the stored Zephyr support level. Only CLOUD_SUPPORTED passes; any other level adds
 * one error naming both fields.
 */
package com.selvovo.connector.atlassian.jira.repository;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.atlassian.jira.model.JiraSessionResponse;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;

import javax.inject.Inject;

public class JiraValidateRepositoryOperation extends ValidateRepositoryOperation {

	@Inject
	private RestClient client;
	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void performRepositoryValidation(ValidationStatus validationStatus, ArtifactRepository repository) {

		// The returned session object is discarded, so only the request itself matters here.
		client.withBasePath("").doGet("/rest/auth/1/session", JiraSessionResponse.class);

		validateZephyrCloudCredentials(validationStatus, repository, repositoryStateProvider);
	}

	void validateZephyrCloudCredentials(ValidationStatus validationStatus, ArtifactRepository repository,
			RepositoryStateProvider repoStateProvider) {
		String accessKey = repository.getAttribute(JiraRepositorySchema.ZEPHYR_ACCESS_KEY);
		String sharedSecret = repository.getAttribute(JiraRepositorySchema.SHARED_SECRET);
		// The Zephyr check runs when either field is non-empty. With both null or empty it is
		// skipped and no error is added.
		if (!Strings.isNullOrEmpty(accessKey) || !Strings.isNullOrEmpty(sharedSecret)) {
			// Did a prior test succeed earlier with cloud credentials?
			ZephyrPluginStatus.SupportLevel cloudSupportLevel = repoStateProvider.get()
					.get(JiraRepositoryStateKeys.ZEPHYR_STATUS).getSupportLevel();
			// Any other level fails, including NOT_AVAILABLE. A null level also fails, because
			// equals is called on the constant.
			if (!ZephyrPluginStatus.SupportLevel.CLOUD_SUPPORTED.equals(cloudSupportLevel)) {
				// no - then fail
				validationStatus.addError("Authentication credentials were not accepted by Zephyr for JIRA Cloud",
						JiraRepositorySchema.ZEPHYR_ACCESS_KEY, JiraRepositorySchema.SHARED_SECRET);
			}
		}
	}

}
