/*
 * Maps an Atom feed root, which extends ClearQuestPaginatedResponse, to its query-folder entries
 * and the queries inside them.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "feed", namespace = "http://www.w3.org/2005/Atom")
public class QueryFolderFeed extends ClearQuestPaginatedResponse {

	@XmlElement(name = "entry", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private List<QueryFolderFeedEntry> entries;

	/**
	 * Returns an empty immutable list when no entry was bound, so callers can iterate without null
	 * checks.
	 */
	public List<QueryFolderFeedEntry> getEntries() {
		return MoreObjects.firstNonNull(entries, ImmutableList.<QueryFolderFeedEntry> of());
	}

	/**
	 * Collects each entry's Query and skips entries whose content holds neither a query nor a
	 * folder. Each call builds a new mutable ArrayList.
	 */
	public List<Query> getQueries() {
		List<Query> list = new ArrayList<>();

		for (QueryFolderFeedEntry entry : getEntries()) {
			if (entry.getQuery() != null) {
				list.add(entry.getQuery());
			}
		}

		return list;
	}
}
