/*
 * Turns a DOM element into a ClearQuestRootElement, taking the element's local name as the record
 * name. Each direct child element is converted through ClearQuestElementAdapter, except a history
 * child, which is parsed into the root's History instead. Text and other non-element nodes are
 * skipped. Marshalling is not supported and yields null.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClearQuestRootElementAdapter extends XmlAdapter<Element, ClearQuestRootElement> {

	@Override
	public ClearQuestRootElement unmarshal(@Nullable Element element) throws JAXBException {
		Preconditions.checkNotNull(element);
		String name = element.getLocalName();
		// The empty field list from create is replaced by the list built below.
		ClearQuestRootElement root = ClearQuestRootElement.create(name);
		root.setElements(unmarshallCqElements(root, element));
		return root;
	}

	@Nullable
	@Override
	public Element marshal(@Nullable ClearQuestRootElement object) throws Exception {
		// We don't need to marshall
		return null;
	}

	/**
	 * Returns the fields and, as a side effect, sets the root's history when a history child
	 * appears; a later history child replaces an earlier one.
	 */
	private List<ClearQuestElement> unmarshallCqElements(ClearQuestRootElement root, Element element)
			throws JAXBException {
		ClearQuestElementAdapter adapter = new ClearQuestElementAdapter();
		NodeList children = element.getChildNodes();
		List<ClearQuestElement> cqElements = new ArrayList<ClearQuestElement>();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				if ("history".equals(node.getLocalName())) {
					unmarshallHistory(root, (Element) node);
				} else {
					cqElements.add(adapter.unmarshal((Element) node));
				}
			}
		}
		return cqElements;
	}

	private void unmarshallHistory(ClearQuestRootElement root, Element element) {
		History history = History.create();
		List<HistoryEntry> entries = new ArrayList<HistoryEntry>();
		// Searches all descendants for nested history elements in the ClearQuest namespace, each
		// giving one entry. Each must hold action_timestamp and user_name children, because
		// item(0) is null otherwise and reading its text throws NullPointerException. Only the
		// first of each is read.
		NodeList histories = element.getElementsByTagNameNS("http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/",
				"history");
		for (int i = 0; i < histories.getLength(); i++) {
			Element historyEntry = (Element) histories.item(i);
			String timestamp = historyEntry
					.getElementsByTagNameNS("http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/",
							"action_timestamp")
					.item(0).getTextContent();
			String username = historyEntry
					.getElementsByTagNameNS("http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/", "user_name")
					.item(0).getTextContent();
			entries.add(HistoryEntry.create(timestamp, username));
		}
		history.setEntries(entries);
		root.setHistory(history);

	}
}
