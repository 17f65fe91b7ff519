/*
 * Stand-in for the TFS SDK's LinkCollection (not served).
 */
package com.microsoft.tfs.core.clients.workitem.link;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkCollection implements Iterable<Link> {

	private final List<Link> links = new ArrayList<Link>();

	public boolean add(Link link) {
		return links.add(link);
	}

	public boolean remove(Link link) {
		return links.remove(link);
	}

	public int size() {
		return links.size();
	}

	@Override
	public Iterator<Link> iterator() {
		return links.iterator();
	}
}
