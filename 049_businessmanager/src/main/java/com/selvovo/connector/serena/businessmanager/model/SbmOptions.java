/*
 * Wraps an optional SbmLimitedField as the limitedField child of the options element in the
 * urn:sbmappservices72 namespace.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "options", namespace = "urn:sbmappservices72")
@XmlAccessorType(XmlAccessType.FIELD)
public class SbmOptions {
	@XmlElement(name = "limitedField", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmLimitedField limitedField;

	/**
	 * Stores the given field as is; the no-argument constructor leaves it null, and
	 * getLimitedField then returns null.
	 */
	public SbmOptions(SbmLimitedField limitedField) {
		this.limitedField = limitedField;
	}

	public SbmOptions() {
	}

	@Nullable
	public SbmLimitedField getLimitedField() {
		return limitedField;
	}
}
