/*
 * Stand-in for Subversive's SVNRemoteStorage (not served): the known repository locations, in the order added.
 */
package org.eclipse.team.svn.core.svnstorage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.team.svn.core.resource.IRepositoryLocation;

public class SVNRemoteStorage {

	private static final SVNRemoteStorage instance = new SVNRemoteStorage();

	private final List<IRepositoryLocation> locations = new ArrayList<IRepositoryLocation>();

	public static SVNRemoteStorage instance() {
		return instance;
	}

	public synchronized IRepositoryLocation[] getRepositoryLocations() {
		return locations.toArray(new IRepositoryLocation[locations.size()]);
	}

	public synchronized void addRepositoryLocation(IRepositoryLocation location) {
		locations.add(location);
	}

	public synchronized void removeRepositoryLocation(IRepositoryLocation location) {
		locations.remove(location);
	}
}
