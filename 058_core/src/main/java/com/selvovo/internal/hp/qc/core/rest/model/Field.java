/*
 * Describes one field definition. Name, PhysicalName and Label come from attributes, while Type,
 * List-Id and the boolean flags come from child elements. JAXB fills all fields directly, and no
 * propOrder is given, so JAXB decides the order of marshalled elements.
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
 * ALM REST element {@code <Field>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "Field")
public class Field {

	@XmlAttribute(name = "PhysicalName")
	protected String physicalName;

	public String getPhysicalName() {
		return physicalName;
	}

	public void setPhysicalName(String value) {
		this.physicalName = value;
	}

	@XmlAttribute(name = "Name")
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	@XmlAttribute(name = "Label")
	protected String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	@XmlElement(name = "Type")
	protected String type;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	/**
	 * The element name List-Id is bound through the annotation. BigInteger parses an integer of
	 * any size, and the field stays null when the element is absent.
	 */
	@XmlElement(name = "List-Id")
	protected BigInteger listId;

	public BigInteger getListId() {
		return listId;
	}

	public void setListId(BigInteger value) {
		this.listId = value;
	}

	/**
	 * Primitive booleans default to false, so a missing <Required> element reads the same as an
	 * explicit false. The same holds for Verify, Active, Editable and SupportsMultivalue.
	 */
	@XmlElement(name = "Required")
	protected boolean required;

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean value) {
		this.required = value;
	}

	@XmlElement(name = "Verify")
	protected boolean verify;

	public boolean isVerify() {
		return verify;
	}

	public void setVerify(boolean value) {
		this.verify = value;
	}

	@XmlElement(name = "Active")
	protected boolean active;

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	@XmlElement(name = "Editable")
	protected boolean editable;

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean value) {
		this.editable = value;
	}

	@XmlElement(name = "SupportsMultivalue")
	protected boolean supportsMultivalue;

	public boolean isSupportsMultivalue() {
		return supportsMultivalue;
	}

	public void setSupportsMultivalue(boolean value) {
		this.supportsMultivalue = value;
	}
}
