/*
 * Feed entry exposing a record type's stateless and submittable flags. Each answer is false if the
 * content, the recordType element or the flag itself is missing, since every level of null checks
 * falls through to false.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RecordTypeFeedEntry extends FeedEntry {

	@XmlElement(name = "content", namespace = "http://www.w3.org/2005/Atom")
	@Nullable
	private RecordTypeContent content;

	public boolean isStateless() {
		if (content != null) {
			return content.isStateless();
		}
		return false;
	}

	public boolean isSubmittable() {
		if (content != null) {
			return content.isSubmittable();
		}
		return false;
	}

}
