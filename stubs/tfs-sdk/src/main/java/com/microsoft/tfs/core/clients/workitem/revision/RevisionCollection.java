/*
 * Stand-in for the TFS SDK's RevisionCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.revision;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RevisionCollection implements Iterable<Revision> {

	private final List<Revision> revisions = new ArrayList<Revision>();

	public void add(Revision revision) {
		revisions.add(revision);
	}

	public int size() {
		return revisions.size();
	}

	@Override
	public Iterator<Revision> iterator() {
		return revisions.iterator();
	}
}
