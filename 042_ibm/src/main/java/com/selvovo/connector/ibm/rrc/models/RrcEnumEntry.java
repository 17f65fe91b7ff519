package com.selvovo.connector.ibm.rrc.models;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * One rm:enumEntry of an RRC attribute type: its URI (rdf:about), rdfs:label and rm:value. Missing parts read as empty
 * strings.
 */
class RrcEnumEntry {

	@XmlAttribute(name = "about", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private String entryId;

	@XmlElement(name = "label", namespace = "http://www.w3.org/2000/01/rdf-schema#")
	@Nullable
	private String label;

	@XmlElement(name = "value", namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
	@Nullable
	private String value;

	String getEntryId() {
		return entryId != null ? entryId : "";
	}

	String getLabel() {
		return label != null ? label : "";
	}

	String getValue() {
		return value != null ? value : "";
	}
}
