package com.selvovo.connector.ibm.rrc.models;

import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The owl:sameAs of an RRC attribute type: the URI (rdf:resource) that identifies it.
 */
class RrcRdfUid {

	@XmlAttribute(name = "resource", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
	@Nullable
	private String uid;

	/**
	 * Returns an empty string when the element has no rdf:resource.
	 */
	String getUid() {
		return uid != null ? uid : "";
	}
}
