package com.selvovo.connector.ibm.rrc.models;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The rm:enumEntries of an RRC attribute type: an rdf:Seq of entries.
 */
class RrcEnumEntries {

	@XmlElement(name = "Seq", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private RrcRdfSequence seq;

	@Nullable
	RrcRdfSequence getSeq() {
		return seq;
	}
}
