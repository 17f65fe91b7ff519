/*
 * Server model built from a repository location; all its behaviour comes from its parent class.
 */
package com.selvovo.internal.client.auth.core.server;

import com.selvovo.commons.repository.core.model.AbstractServer;

import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;

public class TasktopServer extends AbstractServer {

	public TasktopServer(RepositoryLocation location) {
		super(location);
	}

}
