/*
 * Stand-in for Subclipse's repository manager (not served): the known repository locations, in the order added.
 */
package org.tigris.subversion.subclipse.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class RepositoryManager {

	private final List<ISVNRepositoryLocation> locations = new ArrayList<ISVNRepositoryLocation>();

	public synchronized ISVNRepositoryLocation[] getKnownRepositoryLocations(IProgressMonitor monitor) {
		return locations.toArray(new ISVNRepositoryLocation[locations.size()]);
	}

	public synchronized void addRepositoryLocation(ISVNRepositoryLocation location) {
		locations.add(location);
	}

	public synchronized void removeRepositoryLocation(ISVNRepositoryLocation location) {
		locations.remove(location);
	}
}
