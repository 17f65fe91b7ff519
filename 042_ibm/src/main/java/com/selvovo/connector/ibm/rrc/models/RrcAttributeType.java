/*
 * JAXB binds an attribute type's owl:sameAs id and its enumeration entries into nullable fields.
 * The two package-private getters walk these nested objects. They fall back to an empty string or
 * an empty immutable list when a level is absent.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An RRC attribute type.
 * <p>
 * Used to model an RDF attribute type description for unmarshalling with JAXB.
 */
@SuppressWarnings("unused")
class RrcAttributeType {

	@XmlElement(namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
	@Nullable
	private RrcEnumEntries enumEntries;

	@XmlElement(name = "sameAs", namespace = "http://www.w3.org/2002/07/owl#")
	@Nullable
	private RrcRdfUid idObject;

	@SuppressWarnings("unused")
	String getUid() {
		if (idObject != null) {
			return idObject.getUid();
		} else {
			return "";
		}
	}

	@SuppressWarnings("unused")
	List<RrcRdfListItem> getListItems() {
		if (enumEntries != null) {
			RrcRdfSequence seq = enumEntries.getSeq();
			if (seq != null) {
				return seq.getListItems();
			}
		}
		return ImmutableList.of();
	}
}
