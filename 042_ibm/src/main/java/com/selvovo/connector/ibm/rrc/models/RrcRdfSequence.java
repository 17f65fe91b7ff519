package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An rdf:Seq whose rdf:li items each hold an enum entry.
 */
class RrcRdfSequence {

	@XmlElement(name = "li", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private List<RrcRdfListItem> listItems;

	/**
	 * Returns an empty list when the sequence has no items.
	 */
	List<RrcRdfListItem> getListItems() {
		return listItems != null ? listItems : ImmutableList.of();
	}
}
