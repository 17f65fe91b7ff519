/*
 * Binds a <Type> element with Name and Id attributes. JAXB sets both fields directly.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST element {@code <Type>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Type")
public class Type {

	@XmlAttribute(name = "Name")
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/**
	 * The Id is kept as a String, so it is not parsed as a number and holds whatever text the
	 * attribute has.
	 */
	@XmlAttribute(name = "Id")
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}
}
