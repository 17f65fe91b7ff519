/*
 * Atom feed entry whose content tells whether the entry is a change-state action; absent content
 * yields false.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class ActionFeedEntry extends FeedEntry {

	@XmlElement(name = "content", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private ActionFeedContent content;

	public boolean isChangeState() {
		if (content != null) {
			return content.isChangeState();
		}
		return false;
	}
}
