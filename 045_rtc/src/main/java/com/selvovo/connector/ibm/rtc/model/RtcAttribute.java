/*
 * JAXB bean describing one RTC work item attribute: its id, name, type and whether it is an
 * enumeration, with a readable toString.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.MoreObjects;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcAttribute {
	@XmlElement
	@Nullable
	private String id;

	@XmlElement
	@Nullable
	private String name;

	@XmlElement
	@Nullable
	private String typeId;

	@XmlElement
	@Nullable
	private String typeName;

	/**
	 * This is a primitive, so an absent element leaves it false.
	 */
	@XmlElement
	private boolean isEnumeration;

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getTypeId() {
		return typeId;
	}

	@Nullable
	public String getTypeName() {
		return typeName;
	}

	public boolean isEnumeration() {
		return isEnumeration;
	}

	@Override
	public String toString() {
		// All five fields are printed, including the nulls, which makes the output useful when
		// logging a partly filled attribute.
		return MoreObjects.toStringHelper(this).add("id", id).add("name", name).add("typeId", typeId)
				.add("typeName", typeName).add("isEnumeration", isEnumeration).toString();
	}
}
