/*
 * Resolves the REST base path variable: /rest/api/2 when the repository state marks a standard
 * cloud instance, and /rest/api/latest otherwise. The state retriever can be passed in for tests.
 * The state provider is field-injected, so resolve relies on injection having filled it.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.url.EntityContext;
import com.selvovo.artifacts.rest.url.UrlVariableResolver;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

import javax.inject.Inject;

class JiraBasePathResolver extends UrlVariableResolver {
	@Inject
	private RepositoryStateProvider repositoryStateProvider;
	private final JiraRepositoryStateRetriever repositoryStateRetriever;

	JiraBasePathResolver() {
		this(new JiraRepositoryStateRetriever());
	}

	@VisibleForTesting
	JiraBasePathResolver(JiraRepositoryStateRetriever repositoryStateRetriever) {
		this.repositoryStateRetriever = repositoryStateRetriever;
	}

	@Override
	public String resolve(EntityContext context) {
		String returnValue;
		if (repositoryStateRetriever.isStandardCloud(repositoryStateProvider)) {
			returnValue = "/rest/api/2";
		} else {
			returnValue = "/rest/api/latest";
		}
		return returnValue;
	}

	@Override
	public boolean requiresEncoding() {
		return false;
	}
}
