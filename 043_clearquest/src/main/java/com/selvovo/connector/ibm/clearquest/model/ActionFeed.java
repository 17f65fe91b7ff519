/*
 * Maps an Atom feed of action entries, adding them to the paging links and total count inherited
 * from ClearQuestPaginatedResponse.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ActionFeed extends ClearQuestPaginatedResponse {

	@XmlElement(name = "entry", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private List<ActionFeedEntry> entries;

	/**
	 * Returns an empty immutable list when the feed had no entry elements, so callers never get
	 * null.
	 */
	public List<ActionFeedEntry> getEntries() {
		return MoreObjects.firstNonNull(entries, ImmutableList.of());
	}
}
