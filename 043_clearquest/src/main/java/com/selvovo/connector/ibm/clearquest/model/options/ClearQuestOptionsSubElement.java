/*
 * Holds the option values parsed from a choice-list element; the class-level adapter builds it
 * through create. create stores an immutable copy, so later changes to the caller's list do not
 * show through. getOptions returns an empty immutable list when nothing was set.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.eclipse.jdt.annotation.Nullable;

@XmlJavaTypeAdapter(ClearQuestOptionsSubElementAdapter.class)
class ClearQuestOptionsSubElement {

	static ClearQuestOptionsSubElement create(List<ClearQuestOptionsValue> options) {
		ClearQuestOptionsSubElement element = new ClearQuestOptionsSubElement();
		element.setOptions(options);
		return element;
	}

	@XmlElement(name = "value", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private List<ClearQuestOptionsValue> options;

	List<ClearQuestOptionsValue> getOptions() {
		return MoreObjects.firstNonNull(options, ImmutableList.<ClearQuestOptionsValue> of());
	}

	/**
	 * ImmutableList.copyOf throws NullPointerException on a null list or on null elements.
	 */
	private void setOptions(List<ClearQuestOptionsValue> options) {
		this.options = ImmutableList.copyOf(options);
	}
}
