/*
 * JAXB wrapper around an optional enum entry whose public getters return an empty string when the
 * entry element is absent.
 */
package com.selvovo.connector.ibm.rrc.models;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RrcRdfListItem {
	@XmlElement(namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
	@Nullable
	private RrcEnumEntry enumEntry;

	/**
	 * Package-private raw accessor that, unlike the getters below, can return null.
	 */
	@Nullable
	RrcEnumEntry getEnumEntry() {
		return enumEntry;
	}

	public String getEntryId() {
		return enumEntry != null ? enumEntry.getEntryId() : "";
	}

	public String getLabel() {
		return enumEntry != null ? enumEntry.getLabel() : "";
	}

	public String getValue() {
		return enumEntry != null ? enumEntry.getValue() : "";
	}
}
