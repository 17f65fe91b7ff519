/*
 * Maps a repository URL to the kind of connector serving it.
 */
package com.selvovo.internal.sync.core.service;

public interface ITaskRepositoryService {
	String getConnectorKind(String repoUrl);
}
