/*
 * Holds the fixed value "SECTIONS-NONE" as a sections option in the urn:sbmappservices72
 * namespace, with no constructor or accessors.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResponseItemOptions {

	@XmlElement(name = "sections", namespace = "urn:sbmappservices72")
	private static final String sections = "SECTIONS-NONE";

}
