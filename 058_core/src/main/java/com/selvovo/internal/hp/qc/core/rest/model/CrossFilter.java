/*
 * Binds a <CrossFilter> element, which has an Entity attribute and an optional nested Where
 * condition block. It uses the same Where class that Filter holds.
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
 * ALM REST element {@code <CrossFilter>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CrossFilter")
public class CrossFilter {

	@XmlAttribute(name = "Entity")
	protected String entity;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String value) {
		this.entity = value;
	}

	/**
	 * Null when the element has no <Where> child. JAXB sets this field directly, not through
	 * setWhere.
	 */
	@XmlElement(name = "Where")
	protected Where where;

	public Where getWhere() {
		return where;
	}

	public void setWhere(Where value) {
		this.where = value;
	}
}
