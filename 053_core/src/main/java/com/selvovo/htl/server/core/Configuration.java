/*
 * Wraps the list of repository configurations as one bean.
 */
package com.selvovo.htl.server.core;

import java.util.List;

/**
 * A bean that describes repository configuration settings.
 */
public class Configuration {

	/**
	 * Null until set; the getter returns the stored list itself, so a caller that changes it
	 * changes this bean.
	 */
	private List<RepositoryConfiguration> repositoryConfigurations;

	public List<RepositoryConfiguration> getRepositoryConfigurations() {
		return repositoryConfigurations;
	}

	public void setRepositoryConfigurations(List<RepositoryConfiguration> repositoryConfigurations) {
		this.repositoryConfigurations = repositoryConfigurations;
	}

}
