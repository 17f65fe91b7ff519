/*
 * Binds a <Group> element whose Name child holds the group's text. Reading the group name takes
 * getName().getValue(), and getName returns null when the child is missing.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A user group: {@code <Group><Name>TDAdmin</Name></Group>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name" })
public class Group {

	@XmlElement(name = "Name")
	protected Group.Name name;

	public Group.Name getName() {
		return name;
	}

	public void setName(Group.Name value) {
		this.name = value;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "value" })
	public static class Name {

		// @XmlValue takes the element's text content, so <Name>TDAdmin</Name> gives "TDAdmin".
		@XmlValue
		protected String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
