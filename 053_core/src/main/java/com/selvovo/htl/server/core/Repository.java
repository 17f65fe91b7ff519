/*
 * Task repository bean: it takes an identifier and summary from Identifiable and adds the
 * repository URL, the connector kind and the user's login and display names.
 */
package com.selvovo.htl.server.core;

/**
 * A task repository of the task list.
 */
public class Repository extends Identifiable {

	private String repositoryUrl;

	private String connectorKind;

	private String userName;

	private String userDisplayName;

	/**
	 * Only a no-argument constructor exists, so identifier and summary must be set through the
	 * inherited setters.
	 */
	public Repository() {
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public void setRepositoryUrl(String repositoryUrl) {
		this.repositoryUrl = repositoryUrl;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	public void setConnectorKind(String connectorKind) {
		this.connectorKind = connectorKind;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}
}
