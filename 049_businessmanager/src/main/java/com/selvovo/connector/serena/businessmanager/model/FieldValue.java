/*
 * Pairs a field identifier with its value as read from a result. Each getter throws
 * NullPointerException when its element was missing.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class FieldValue {

	@XmlElement(name = "field", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmFieldIdentifier field;

	@XmlElement(name = "value", namespace = "urn:sbmappservices72")
	@Nullable
	private SbmFieldValue value;

	public SbmFieldIdentifier getFieldIdentifier() {
		return Preconditions.checkNotNull(field);
	}

	public SbmFieldValue getFieldValue() {
		return Preconditions.checkNotNull(value);
	}

}
