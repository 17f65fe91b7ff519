/*
 * Option identifier read with field access from the "id" element. getId returns null when that
 * element is absent.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class OptionIdentifier extends SbmIdentifier {
	
	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private String id;

	@Nullable
	public String getId() {
		return id;
	}
}
