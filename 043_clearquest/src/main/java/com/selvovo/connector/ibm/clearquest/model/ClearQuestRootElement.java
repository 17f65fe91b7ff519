/*
 * Models a ClearQuest record with its element name, its named fields and an optional history.
 * Field lookups filter the element list by name. The creator and date getters read the first or
 * last history entry, and History.getEntries sorts the entries before returning them. create
 * starts with an empty mutable field list, which setElements may replace.
 */
package com.selvovo.connector.ibm.clearquest.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Streams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClearQuestRootElement {

	/**
	 * Not read from XML; it is set by create or setName.
	 */
	@XmlTransient
	@Nullable
	private String name;

	@XmlElement(name = "history", namespace = "http://www.ibm.com/xmlns/prod/rational/clearquest/1.0/")
	@Nullable
	private History history;

	/**
	 * Null until create or setElements assigns a list; getElements hides the null behind an empty
	 * list.
	 */
	@XmlMixed
	@XmlAnyElement
	@Nullable
	private List<ClearQuestElement> elements;

	public static ClearQuestRootElement create(String name) {
		ClearQuestRootElement clearQuestRootElement = new ClearQuestRootElement();
		clearQuestRootElement.setName(name);
		List<ClearQuestElement> clearQuestElements = new ArrayList<ClearQuestElement>();
		clearQuestRootElement.setElements(clearQuestElements);
		return clearQuestRootElement;
	}

	@Nullable
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Nullable
	public Date getCreationDate() {
		// History entries come sorted, so the first one is the earliest
		if (history != null) {
			// This and getCreator both take the first entry after sorting, so they describe the
			// same history entry; an empty or missing history gives null.
			Optional<HistoryEntry> first = history.getEntries().stream().findFirst();
			if (first.isPresent()) {
				return first.get().getTimestamp();
			}
		}
		return null;
	}

	@Nullable
	public String getCreator() {
		if (history != null) {
			Optional<HistoryEntry> first = history.getEntries().stream().findFirst();
			if (first.isPresent()) {
				return first.get().getUsername();
			}
		}
		return null;
	}

	@Nullable
	public Date getModificationDate() {
		// History entries come sorted, so the last one is the latest
		if (history != null) {
			// Streams.findLast walks the sorted entries to the end, so with a single entry the
			// creation and modification dates are equal.
			Optional<HistoryEntry> last = Streams.findLast(history.getEntries().stream());
			if (last.isPresent()) {
				return last.get().getTimestamp();
			}
		}
		return null;
	}

	@Nullable
	public String getFormattedId() {
		// The record's identifier is read from the field named id.
		ClearQuestElement idElement = getElement("id");
		if (idElement != null) {
			return idElement.getValue();
		}
		return null;
	}

	public List<ClearQuestElement> getElements() {
		return MoreObjects.firstNonNull(elements, ImmutableList.of());
	}

	@Nullable
	public ClearQuestElement getElement(String elementName) {
		// findAny does not promise which match it returns when several fields share a name, so use
		// getAllElements to get all of them in list order. Fields with a null name never match.
		return getElements().stream().filter(element -> elementName.equals(element.getName())).findAny().orElse(null);
	}

	public List<ClearQuestElement> getAllElements(String elementName) {
		return getElements().stream().filter(element -> elementName.equals(element.getName()))
				.collect(Collectors.toList());
	}

	public void setElements(List<ClearQuestElement> elements) {
		this.elements = elements;
	}

	protected void setHistory(History history) {
		this.history = history;
	}
}
