/*
 * Describes one field of an ALM entity type as JAXB reads it. Names, label and flags come from
 * attributes and child elements. Several flags are boxed and may be absent: isVerified and
 * supportsMultivalue read a missing value as false, while the other boolean getters unbox
 * directly. Equality and hashing use physicalName alone, so sets and maps treat fields that share
 * a physical name as one.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Representation of an HP ALM entity field.
 * 
 */
@XmlRootElement(name = "Field")
public class AlmSchemaField {

	@XmlAttribute(name = "PhysicalName")
	private String physicalName;

	@XmlAttribute(name = "Name")
	private String name;

	@XmlAttribute(name = "Label")
	private String label;

	@XmlElement(name = "Size")
	private Integer size;

	@XmlElement(name = "Type")
	private String type;

	@XmlElement(name = "Verify")
	private Boolean verify;

	@XmlElement(name = "Required")
	private Boolean required;

	@XmlElement(name = "Editable")
	private Boolean editable;

	@XmlElement(name = "Active")
	private Boolean active;

	@XmlElement(name = "List-Id")
	private Integer listId;

	@XmlElement(name = "SupportsMultivalue")
	private Boolean supportsMultivalue;

	/* For JAXB only */
	public AlmSchemaField() {

	}

	/**
	 * Marks the field active and leaves size, listId, verify and supportsMultivalue null, which
	 * isVerified and supportsMultivalue then report as false.
	 */
	public AlmSchemaField(String physicalName, String name, String label, String type, boolean required,
			boolean editable) {
		this.physicalName = physicalName;
		this.label = label;
		this.name = name;
		this.type = type;
		this.required = required;
		this.editable = editable;
		this.active = true;
	}

	@Nullable
	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getPhysicalName() {
		return physicalName;
	}

	@Nullable
	public Integer getSize() {
		return size;
	}

	/**
	 * Unboxes directly, so it throws NullPointerException on an instance whose XML had no Required
	 * element. isEditable and isActive behave the same way.
	 */
	public boolean isRequired() {
		return required;
	}

	public String getType() {
		return type;
	}

	public boolean isEditable() {
		return editable;
	}

	public boolean isActive() {
		return active;
	}

	public Integer getListId() {
		return listId;
	}

	/**
	 * Only an explicit true gives true; both null and false give false.
	 */
	public boolean isVerified() {
		if (verify == null) {
			return false;
		} else if (verify) {
			return true;
		} else {
			return false;
		}
	}

	public boolean supportsMultivalue() {
		return supportsMultivalue == null ? false : supportsMultivalue;
	}

	@Override
	public String toString() {
		// @formatter:off
		return Objects.toStringHelper(AlmSchemaField.class)
				.add("label", getLabel())
				.add("name", getName())
				.add("physicalName", getPhysicalName())
				.add("type",getType())
				.add("editable", isEditable())
				.add("active",isActive())
				.toString();
		// @formatter:on
	}

	/**
	 * Requires a non-null physicalName. This matches equals, which compares only physicalName, so
	 * two fields with the same physical name and different labels are equal.
	 */
	@Override
	public int hashCode() {
		return physicalName.hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AlmSchemaField other = (AlmSchemaField) obj;
		return physicalName.equals(other.physicalName);
	}

}
