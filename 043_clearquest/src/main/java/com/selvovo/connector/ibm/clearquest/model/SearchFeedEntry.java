/*
 * Search result entry that reads the creation date, modification date, formatted id and type label
 * from the ClearQuestRootElement in its content. Each of these getters first checks that the root
 * exists and returns null otherwise. Only then does it read through the checked getter, which
 * throws NullPointerException on an entry without a root.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class SearchFeedEntry extends FeedEntry {

	@XmlElement(name = "content", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private SearchFeedContent content;

	@Nullable
	public Date getCreationDate() {
		if (getClearQuestRootElement() != null) {
			return getClearQuestRootElementChecked().getCreationDate();
		} else {
			return null;
		}
	}

	@Nullable
	public Date getModificationDate() {
		if (getClearQuestRootElement() != null) {
			return getClearQuestRootElementChecked().getModificationDate();
		} else {
			return null;
		}
	}

	@Nullable
	public String getFormattedId() {
		if (getClearQuestRootElement() != null) {
			return getClearQuestRootElementChecked().getFormattedId();
		} else {
			return null;
		}
	}

	/**
	 * The type label is the root element's name.
	 */
	@Nullable
	public String getTypeLabel() {
		if (getClearQuestRootElement() != null) {
			return getClearQuestRootElementChecked().getName();
		} else {
			return null;
		}
	}

	@Nullable
	public ClearQuestRootElement getClearQuestRootElement() {
		if (content != null) {
			return content.getClearQuestRootElement();
		} else {
			return null;
		}
	}

	/**
	 * Callers must first check getClearQuestRootElement; this throws when the content or its root
	 * is missing.
	 */
	public ClearQuestRootElement getClearQuestRootElementChecked() {
		return Preconditions.checkNotNull(getClearQuestRootElement());
	}

}
