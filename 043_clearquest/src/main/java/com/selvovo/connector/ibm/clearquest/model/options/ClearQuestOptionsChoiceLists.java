/*
 * Holds the single unnamed child of fieldChoiceLists as a ClearQuestOptionsSubElement and returns
 * its options, or an empty immutable list when no child was bound.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;

import org.eclipse.jdt.annotation.Nullable;

class ClearQuestOptionsChoiceLists {

	@XmlAnyElement
	@Nullable
	private ClearQuestOptionsSubElement elements;

	List<ClearQuestOptionsValue> getOptions() {
		if (elements != null) {
			return elements.getOptions();
		} else {
			return ImmutableList.<ClearQuestOptionsValue> of();
		}
	}
}
