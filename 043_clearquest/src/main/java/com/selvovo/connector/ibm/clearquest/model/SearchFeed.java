/*
 * Maps an Atom search-result feed root, which extends ClearQuestPaginatedResponse, to its list of
 * entries.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "feed", namespace = "http://www.w3.org/2005/Atom")
public class SearchFeed extends ClearQuestPaginatedResponse {

	@XmlElement(name = "entry", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private List<SearchFeedEntry> entries;

	/**
	 * Returns an empty immutable list when the feed had no entry elements, so callers never see
	 * null.
	 */
	public List<SearchFeedEntry> getEntries() {
		return MoreObjects.firstNonNull(entries, ImmutableList.<SearchFeedEntry> of());
	}

}
