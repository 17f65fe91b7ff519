/*
 * Stand-in for the TEE client's ServerManager (not served): the default server, none until one is set.
 */
package com.microsoft.tfs.client.common.server;

public class ServerManager {

	private TFSServer defaultServer;

	public synchronized TFSServer getDefaultServer() {
		return defaultServer;
	}

	public synchronized void setDefaultServer(TFSServer defaultServer) {
		this.defaultServer = defaultServer;
	}
}
