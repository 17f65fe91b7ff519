/*
 * Collects repository connectors from two sources: class names that are loaded and instantiated by
 * reflection, and a list of ready-made connector objects.
 */
package com.selvovo.htl.internal.server.core.service;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;

public class RepositoryConnectorRegistry {
	private Set<String> connectorClasses = new HashSet<String>();
	private List<AbstractRepositoryConnector> connectors;

	public Set<String> getConnectorClasses() {
		return connectorClasses;
	}

	public void setConnectorClasses(Set<String> connectorClasses) {
		this.connectorClasses = connectorClasses;
	}

	/**
	 * Each call builds new instances from the class names, so two calls give different objects for
	 * one name. A class not found is logged as a warning, any other failure as severe, and either
	 * way it is skipped. The ready-made list is added afterwards; the result is a hash set, so
	 * order is lost.
	 */
	public Set<AbstractRepositoryConnector> getRepositoryConnectors() {
		Set<AbstractRepositoryConnector> connectors = new HashSet<AbstractRepositoryConnector>();
		for (String className : connectorClasses) {
			try {
				@SuppressWarnings("unchecked")
				Class<AbstractRepositoryConnector> connectorClass = (Class<AbstractRepositoryConnector>) Class.forName(
						className, true, RepositoryConnectorRegistry.class.getClassLoader());
				connectors.add(connectorClass.newInstance());
			} catch (ClassNotFoundException e) {
				Logger.getLogger(getClass().getName()).log(
						Level.WARNING,
						String.format("Connector class not found: %s: %s", className, e.getMessage()));
			} catch (Exception e) {
				Logger.getLogger(getClass().getName()).log(
						Level.SEVERE,
						String.format("Cannot instantiate connector: %s: %s", className, e.getMessage()), e);
			}
		}
		if (this.connectors != null) {
			connectors.addAll(this.connectors);
		}
		return connectors;
	}

	public List<AbstractRepositoryConnector> getConnectors() {
		return connectors;
	}

	public void setConnectors(List<AbstractRepositoryConnector> connectors) {
		this.connectors = connectors;
	}

}
