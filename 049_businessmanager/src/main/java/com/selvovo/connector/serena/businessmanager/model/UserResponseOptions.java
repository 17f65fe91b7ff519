/*
 * Holds two constant section-option strings annotated as elements; the class declares no instance
 * fields or methods, so nothing in it can be changed.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class UserResponseOptions {

	@XmlElement(name = "sections", namespace = "urn:sbmappservices72")
	private static final String sections = "SECTIONS-SPECIFIED";

	@XmlElement(name = "specifiedSections", namespace = "urn:sbmappservices72")
	private static final String specifiedSections = "SECTION:STANDARD";
	

}
