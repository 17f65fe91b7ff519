/*
 * Stand-in for the TEE client's TFSServer (not served): a configured server and its connection.
 */
package com.microsoft.tfs.client.common.server;

import com.microsoft.tfs.core.TFSTeamProjectCollection;

public class TFSServer {

	private final TFSTeamProjectCollection connection;

	public TFSServer(TFSTeamProjectCollection connection) {
		this.connection = connection;
	}

	public TFSTeamProjectCollection getConnection() {
		return connection;
	}
}
