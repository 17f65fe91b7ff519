/*
 * Root mapping for an Atom feed of attachment entries, where paging links and the total count come
 * from ClearQuestPaginatedResponse.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "feed", namespace = "http://www.w3.org/2005/Atom")
public class AttachmentFeed extends ClearQuestPaginatedResponse {
	@XmlElement(name = "entry", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private List<AttachmentFeedEntry> entries;

	/**
	 * Returns an empty immutable list instead of null when no entry elements were present.
	 */
	public List<AttachmentFeedEntry> getEntries() {
		return MoreObjects.firstNonNull(entries, ImmutableList.of());
	}
}
