/*
 * Holds the single arbitrary element inside a search entry's content, converted by
 * ClearQuestRootElementAdapter; the getter returns null when nothing was bound.
 */
package com.selvovo.connector.ibm.clearquest.model;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.jdt.annotation.Nullable;

class SearchFeedContent {

	@XmlAnyElement
	@XmlJavaTypeAdapter(ClearQuestRootElementAdapter.class)
	@Nullable
	private ClearQuestRootElement root;

	@Nullable
	public ClearQuestRootElement getClearQuestRootElement() {
		return root;
	}

}
