/*
 * Turns a DOM element into a ClearQuestOptionsSubElement by reading the element's direct children.
 * It works in one direction only, since marshal returns null.
 */
package com.selvovo.connector.ibm.clearquest.model.options;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ClearQuestOptionsSubElementAdapter extends XmlAdapter<Element, ClearQuestOptionsSubElement> {

	@Override
	public ClearQuestOptionsSubElement unmarshal(@Nullable Element element) throws Exception {
		List<ClearQuestOptionsValue> options = new ArrayList<>();

		// A null element throws NullPointerException; an element without children yields an empty
		// options list.
		if (Preconditions.checkNotNull(element).hasChildNodes()) {
			for (int i = 0; i < element.getChildNodes().getLength(); i++) {
				Node node = element.getChildNodes().item(i);
				// Matches on local name only, so a value element from any namespace is accepted.
				// Text and comment nodes, whose local name is null, are skipped, and nested
				// elements are not searched.
				if ("value".equals(node.getLocalName())) {
					ClearQuestOptionsValue option = ClearQuestOptionsValue.create(node.getTextContent());
					options.add(option);
				}
			}
		}

		return ClearQuestOptionsSubElement.create(options);
	}

	@Override
	@Nullable
	public Element marshal(@Nullable ClearQuestOptionsSubElement v) throws Exception {
		return null;
	}

}
