/*
 * Binds a <Where> block as a list of conditions, each a nested Field with Name and Value
 * attributes. This nested Field is separate from the top-level Field definition class. The block
 * has no root-element annotation, so it is read inside Filter or CrossFilter.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The conditions of a filter: {@code <Where><Field Name="status" Value="Open"/>...</Where>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "field" })
public class Where {

	@XmlElement(name = "Field")
	protected List<Field> field;

	// Creates the list lazily and returns it live. Conditions are added through it in the order
	// they should be written.
	public List<Field> getField() {
		if (field == null) {
			field = new ArrayList<Field>();
		}
		return this.field;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class Field {

		@XmlAttribute(name = "Name")
		protected String name;

		@XmlAttribute(name = "Value")
		protected String value;

		public String getName() {
			return name;
		}

		public void setName(String value) {
			this.name = value;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
