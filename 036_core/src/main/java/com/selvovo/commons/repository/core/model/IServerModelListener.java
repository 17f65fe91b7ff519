/*
 * Callback that a server manager invokes after a server is added, updated or removed.
 */
package com.selvovo.commons.repository.core.model;

public interface IServerModelListener<S extends AbstractServer> {

	void serversChanged(ServerModelEvent<S> event);
}
