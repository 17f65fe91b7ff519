/*
 * Stand-in for the TFS SDK's TFSConnection (not served): a connection to a TFS server. It keeps what it is given; its SOAP calls have no server to reach here.
 */
package com.microsoft.tfs.core;

import com.microsoft.tfs.core.clients.framework.location.ConnectOptions;
import com.microsoft.tfs.core.config.ConnectionAdvisor;
import com.microsoft.tfs.core.config.ConnectionInstanceData;
import com.microsoft.tfs.core.config.persistence.PersistenceStoreProvider;
import com.microsoft.tfs.core.httpclient.Credentials;
import com.microsoft.tfs.core.ws.runtime.exceptions.TransportException;
import java.net.URI;

public abstract class TFSConnection {

	private final URI baseURI;

	private final Credentials credentials;

	private final ConnectionAdvisor connectionAdvisor;

	private final ConnectionInstanceData instanceData;

	private boolean closed;

	protected TFSConnection(URI baseURI, Credentials credentials, ConnectionAdvisor connectionAdvisor) {
		this.baseURI = baseURI;
		this.credentials = credentials;
		this.connectionAdvisor = connectionAdvisor;
		this.instanceData = new ConnectionInstanceData(baseURI);
	}

	public URI getBaseURI() {
		return baseURI;
	}

	public Credentials getCredentials() {
		return credentials;
	}

	public ConnectionAdvisor getConnectionAdvisor() {
		return connectionAdvisor;
	}

	public PersistenceStoreProvider getPersistenceStoreProvider() {
		return connectionAdvisor != null ? connectionAdvisor.getPersistenceStoreProvider(instanceData) : null;
	}

	/** The SOAP services this connection would call; this stand-in has none to reach. */
	public void ensureAuthenticated() {
		throw new TransportException("The TFS SOAP services have no stand-in here; run the connector REST-only (com.selvovo.connector.microsoft.tfs.teeNotRequired=true)");
	}

	/** Connects to the server's location service; this stand-in has no server to reach. */
	public void connect(ConnectOptions options) {
		ensureAuthenticated();
	}

	public synchronized boolean isClosed() {
		return closed;
	}

	public synchronized void close() {
		closed = true;
	}
}
