/*
 * Base for context providers whose subclasses keep the ManagedTaskList instances. close, also run
 * on Spring bean destruction, closes each managed list, logging a failure and moving on so the
 * rest still close, then has the subclass drop them. configure hands the shared connector registry
 * to a list, which the list needs before it is opened.
 */
package com.selvovo.htl.internal.server.core.service;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.DisposableBean;

public abstract class AbstractTaskServiceContextProvider implements TaskServiceContextProvider, DisposableBean {

	private RepositoryConnectorRegistry connectorRegistry;

	public void close() {
		for (ManagedTaskList managedTaskList : getManagedTaskLists()) {
			try {
				managedTaskList.close();
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(Level.SEVERE,
						"Cannot close task list: " + e.getMessage(), e);
			}
		}
		clearManagedTaskLists();

	}

	@Override
	public void destroy() throws Exception {
		close();
	}

	public RepositoryConnectorRegistry getConnectorRegistry() {
		return connectorRegistry;
	}

	public void setConnectorRegistry(RepositoryConnectorRegistry connectorRegistry) {
		this.connectorRegistry = connectorRegistry;
	}

	protected abstract void clearManagedTaskLists();

	protected abstract Iterable<ManagedTaskList> getManagedTaskLists();

	protected void configure(ManagedTaskList managedTaskList) {
		managedTaskList.setConnectorRegistry(connectorRegistry);
	}
}
