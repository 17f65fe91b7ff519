/*
 * Declares access to the server that a client is bound to.
 */
package com.selvovo.commons.repository.core.model;

public interface IServerClient<T extends AbstractServer> {
	T getServer();
}
