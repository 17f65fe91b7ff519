/*
 * Base for Atom entries, holding a title and an id; ClearQuestUtil parses the id URI into a record
 * id and a type id.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class FeedEntry {
	@XmlElement(name = "title", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private String title;

	@XmlElement(name = "id", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	protected String id;

	/**
	 * Throws NullPointerException when the entry had no title.
	 */
	public String getTitle() {
		return Preconditions.checkNotNull(title);
	}

	@Nullable
	public String getId() {
		if (id != null) {
			return ClearQuestUtil.getIdFromUri(id);
		}
		return null;
	}

	@Nullable
	public String getTypeId() {
		if (id != null) {
			return ClearQuestUtil.getTypeIdFromUri(id);
		}
		return null;
	}
}
