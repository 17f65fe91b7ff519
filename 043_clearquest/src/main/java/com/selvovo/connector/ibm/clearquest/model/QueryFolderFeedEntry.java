/*
 * Feed entry whose Atom content wraps a query or a folder; getQuery returns null when the content
 * is missing or holds neither.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class QueryFolderFeedEntry extends FeedEntry {

	@XmlElement(name = "content", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private QueryFolderContent content;

	@Nullable
	public Query getQuery() {
		if (content != null) {
			return content.getQuery();
		}
		return null;
	}
}
