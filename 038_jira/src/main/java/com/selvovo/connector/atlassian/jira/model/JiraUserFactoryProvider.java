package com.selvovo.connector.atlassian.jira.model;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;

/**
 * Chooses the {@link JiraUserFactory} implementation matching the repository's user model.
 */
public class JiraUserFactoryProvider {

	private final JiraRepositoryStateRetriever repositoryStateRetriever;

	public JiraUserFactoryProvider() {
		this(new JiraRepositoryStateRetriever());
	}

	/**
	 * Lets tests pass in their own state retriever instead of the default one.
	 */
	@VisibleForTesting
	JiraUserFactoryProvider(JiraRepositoryStateRetriever repositoryStateRetriever) {
		this.repositoryStateRetriever = repositoryStateRetriever;
	}

	/**
	 * Provide a JiraUserFactory for the given repository state. If userAccountId is a supported feature, provide a
	 * by-id factory, else provide a by-name factory.
	 */
	public JiraUserFactory provideFactory(RepositoryStateProvider repositoryStateProvider) {
		JiraUserFactory returnValue;
		// A new factory is built on each call, so the choice follows the repository state at that
		// moment; nothing is cached.
		if (repositoryStateRetriever.isUserAccountIdSupported(repositoryStateProvider)) {
			returnValue = new JiraUserByAccountIdFactory();
		} else {
			returnValue = new JiraUserByNameFactory();
		}
		return returnValue;
	}

}
