package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * An RRC link type query result.
 * <p>
 * Used to model an RDF rdf:RDF for unmarshalling RRC link types with JAXB.
 */
@XmlRootElement(name = "RDF", namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#")
public class RrcLinkTypeQueryResult {

	@XmlElement(name = "LinkType", namespace = "http://www.ibm.com/xmlns/rdm/rdf/")
	@Nullable
	private List<RrcLinkType> linkTypes;

	/**
	 * Returns an empty list when the result holds no link types.
	 */
	public List<RrcLinkType> getLinkTypes() {
		return linkTypes != null ? linkTypes : ImmutableList.of();
	}
}
