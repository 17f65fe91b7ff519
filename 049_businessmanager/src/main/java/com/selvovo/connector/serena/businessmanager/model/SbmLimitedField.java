/*
 * Wraps a single display name in the limitedField element of the urn:sbmappservices72 XML, and
 * SbmOptions carries it. It has no getter.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "limitedField", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class SbmLimitedField {
	@XmlElement(name = "displayName", namespace = "urn:sbmappservices72")
	@Nullable
	private String displayName;

	/**
	 * Accepts null; the no-argument constructor also leaves the name null.
	 */
	public SbmLimitedField(@Nullable String displayName) {
		this.displayName = displayName;
	}

	public SbmLimitedField() {
	}
}
