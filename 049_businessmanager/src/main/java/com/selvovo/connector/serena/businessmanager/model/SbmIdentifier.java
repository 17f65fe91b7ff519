/*
 * Serves as the base for identifier types that share an optional display name bound to the
 * displayName element. It has no setter, so only XML binding fills the name.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class SbmIdentifier {

	@XmlElement(name = "displayName", namespace = "urn:sbmappservices72")
	@Nullable
	private String displayName;

	@Nullable
	public String getDisplayName() {
		return displayName;
	}

}
