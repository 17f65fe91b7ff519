/*
 * Describes one field definition from a schema Field element: names and label as attributes, type,
 * size and flags as child elements. Identity rests on the physical name alone, so two definitions
 * with the same physical name but different labels or flags are equal and hash alike; in a HashSet
 * the second one is dropped. Flag getters differ on absence: required, editable and active throw
 * NullPointerException when missing, while verify and multivalue support default to false.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Field")
public class HpAlmSchemaField {

	@XmlAttribute(name = "PhysicalName")
	private @Nullable String physicalName;
	@XmlAttribute(name = "Name")
	private @Nullable String name;
	@XmlAttribute(name = "Label")
	private @Nullable String label;
	@XmlElement(name = "Size")
	private @Nullable Integer size;
	@XmlElement(name = "Type")
	private @Nullable String type;
	@XmlElement(name = "Verify")
	private @Nullable Boolean verify;
	@XmlElement(name = "Required")
	private @Nullable Boolean required;
	@XmlElement(name = "Editable")
	private @Nullable Boolean editable;
	@XmlElement(name = "Active")
	private @Nullable Boolean active;
	@XmlElement(name = "List-Id")
	private @Nullable Long listId;
	@XmlElement(name = "SupportsMultivalue")
	private @Nullable Boolean supportsMultivalue;

	public HpAlmSchemaField() {
		// for xml
	}

	/**
	 * Sets active to true; size, list id, verify and multivalue support stay null, so isVerified
	 * and supportsMultivalue report false.
	 */
	public HpAlmSchemaField(String physicalName, String name, String label, String type, boolean required,
			boolean editable) {
		super();
		this.physicalName = physicalName;
		this.label = label;
		this.name = name;
		this.type = type;
		this.required = required;
		this.editable = editable;
		this.active = true;
	}

	public @Nullable String getLabel() {
		return label;
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public String getPhysicalName() {
		return Preconditions.checkNotNull(physicalName);
	}

	public @Nullable Integer getSize() {
		return size;
	}

	public boolean isRequired() {
		return Preconditions.checkNotNull(required);
	}

	public String getType() {
		return Preconditions.checkNotNull(type);
	}

	public boolean isEditable() {
		return Preconditions.checkNotNull(editable);
	}

	public boolean isActive() {
		return Preconditions.checkNotNull(active);
	}

	public @Nullable Long getListId() {
		return listId;
	}

	public boolean isVerified() {
		return verify != null && verify;
	}

	public boolean supportsMultivalue() {
		return supportsMultivalue != null ? supportsMultivalue : false;
	}

	/**
	 * Calls the checked getters, so printing a field missing its name, physical name, type,
	 * editable or active value throws NullPointerException.
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(HpAlmSchemaField.class).add("label", getLabel()).add("name", getName())
				.add("physicalName", getPhysicalName()).add("type", getType()).add("editable", isEditable())
				.add("active", isActive()).toString();
	}

	@Override
	public int hashCode() {
		return getPhysicalName().hashCode();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HpAlmSchemaField other = (HpAlmSchemaField) obj;
		// Reads the other field directly: a null physical name there makes the result false, while
		// a null here throws.
		return getPhysicalName().equals(other.physicalName);
	}

}
