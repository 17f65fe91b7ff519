/*
 * Defines an informational repository query that can also carry a repository URL and a query URL.
 */
package com.selvovo.client.core;

import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

/**
 * Not for external use. Informational queries.
 * 
 */
public class MiscRepositoryQuery extends RepositoryQuery {

	public MiscRepositoryQuery(String connectorKind, String repositoryUrl, String queryUrl, String summary) {
		super(connectorKind, summary);
		setRepositoryUrl(repositoryUrl);
		setUrl(queryUrl);
	}

	public MiscRepositoryQuery(String connectorKind, String summary) {
		super(connectorKind, summary);
	}

	@Override
	public String getConnectorKind() {
		// Returns a fixed kind, so the connector kind passed to either constructor is not what
		// this getter reports.
		return "MISCELANNEOUS";
	}

}
