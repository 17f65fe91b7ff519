/*
 * Describes one change to a server registry: its kind and the non-null server, plus the previous
 * URL when the change was a URL update.
 */
package com.selvovo.commons.repository.core.model;

import org.eclipse.core.runtime.Assert;

public class ServerModelEvent<S extends AbstractServer> {
	public static enum Kind {
		ADDED, REMOVED, UPDATED
	}

	private final Kind kind;
	private final S server;
	private String oldUrl;

	public ServerModelEvent(Kind kind, S server) {
		Assert.isNotNull(kind);
		Assert.isNotNull(server);
		this.kind = kind;
		this.server = server;
	}

	public ServerModelEvent(Kind kind, S server, String oldUrl) {
		this(kind, server);
		this.oldUrl = oldUrl;
	}

	public Kind getKind() {
		return kind;
	}

	public S getServer() {
		return server;
	}

	public String getOldUrl() {
		// Null unless the event was built with the three-argument constructor, as updateServerUrl
		// does.
		return oldUrl;
	}
}
