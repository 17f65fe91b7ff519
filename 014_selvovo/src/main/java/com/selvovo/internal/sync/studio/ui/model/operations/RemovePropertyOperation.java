/*
 * Removes from a repository the first property whose name equals the given name, ignoring case. If
 * no property matches, nothing happens.
 */
package com.selvovo.internal.sync.studio.ui.model.operations;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.selvovo.sync.core.persistence.Property;
import com.selvovo.sync.core.persistence.Repository;

public class RemovePropertyOperation implements Runnable {

	private final String propertyName;
	private final Repository repository;

	public RemovePropertyOperation(Repository repository, String propertyName) {
		this.repository = repository;
		this.propertyName = propertyName;
	}

	@Override
	public void run() {
		// Iterables.find with a null default returns the first match, or null instead of throwing.
		Property p = Iterables.find(repository.getProperty(), new Predicate<Property>() {
			@Override
			public boolean apply(Property p) {
				if (p.getName() != null && p.getName().equalsIgnoreCase(propertyName)) {
					return true;
				}

				return false;
			}
		}, null);

		if (p != null) {
			// Passes the stored name rather than the requested one; a request for URL targets a
			// property named url.
			repository.removeProperty(p.getName());
		}
	}
}
