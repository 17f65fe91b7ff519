/*
 * Stand-in for the TFS SDK's TFSTeamProjectCollection (not served): a project collection with its version control and
 * work-item client.
 */
package com.microsoft.tfs.core;

import com.microsoft.tfs.core.clients.versioncontrol.VersionControlClient;
import com.microsoft.tfs.core.clients.webservices.TeamFoundationIdentity;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;

import java.net.URI;

public class TFSTeamProjectCollection extends TFSConnection {

	private final URI baseURI;

	private final String name;

	private final VersionControlClient versionControlClient = new VersionControlClient();

	private final WorkItemClient workItemClient = new WorkItemClient(this);

	public TFSTeamProjectCollection(URI baseURI, String name) {
		super(baseURI, null, null);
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

	public WorkItemClient getWorkItemClient() {
		return workItemClient;
	}

	/** The SOAP web services of the collection; this stand-in has no server to reach. */
	public Object getWebService(Class<?> serviceClass) {
		ensureAuthenticated();
		return null;
	}

	public TeamFoundationIdentity getAuthenticatedIdentity() {
		ensureAuthenticated();
		return null;
	}
}
