/*
 * Wraps the Repository of one repository's settings; it stays null until setRepository is called.
 */
package com.selvovo.htl.server.core;

/**
 * The settings of one task repository.
 */
public class RepositoryConfiguration {

	private Repository repository;

	public RepositoryConfiguration() {
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}
}
