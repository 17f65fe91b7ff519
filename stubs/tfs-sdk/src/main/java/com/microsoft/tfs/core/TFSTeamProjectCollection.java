/*
 * Stand-in for the TFS SDK's TFSTeamProjectCollection (not served): a project collection with its version control.
 */
package com.microsoft.tfs.core;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;

import java.net.URI;

public class TFSTeamProjectCollection {

	private final URI baseURI;

	private final String name;

	private final VersionControlClient versionControlClient = new VersionControlClient();

	public TFSTeamProjectCollection(URI baseURI, String name) {
		this.baseURI = baseURI;
		this.name = name;
	}

	public URI getBaseURI() {
		return baseURI;
	}

	public String getName() {
		return name;
	}

	public VersionControlClient getVersionControlClient() {
		return versionControlClient;
	}
}
