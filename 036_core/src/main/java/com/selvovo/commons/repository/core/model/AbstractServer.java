/*
 * Wraps a non-null RepositoryLocation as an adaptable server model object, exposes its label and
 * URL, and hands back the location only when adapted to RepositoryLocation.
 */
package com.selvovo.commons.repository.core.model;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;

public class AbstractServer implements IAdaptable {

	private final RepositoryLocation location;

	public AbstractServer(RepositoryLocation location) {
		Assert.isNotNull(location);
		this.location = location;
	}

	public RepositoryLocation getLocation() {
		return location;
	}

	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class clazz) {
		if (RepositoryLocation.class.equals(clazz)) {
			return location;
		}
		// The match uses equals on the class, so any other class, including a subclass or
		// supertype of RepositoryLocation, yields null.
		return null;
	}

	public String getLabel() {
		return location.getLabel();
	}

	public String getUrl() {
		return location.getUrl();
	}
}
