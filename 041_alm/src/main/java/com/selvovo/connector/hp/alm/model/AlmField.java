/*
 * Represents one named field for JAXB, with a Name attribute and a repeated Value element. The
 * field has a first-value shortcut for single-valued use.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class AlmField {

	@XmlAttribute(name = "Name")
	private String name;

	@XmlElement(name = "Value")
	private List<String> values = Lists.newArrayList();

	public AlmField(String name, @Nullable String value) {
		// A null value is stored as a list holding one empty string, so the field still carries a
		// Value element.
		this(name, Lists.newArrayList(Strings.nullToEmpty(value)));
	}

	public AlmField(String name, List<String> values) {
		this.name = name;
		// Keeps the caller's list itself, so later changes to that list show up in this field.
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		// Returns an empty string when there are no values, never null.
		return Iterables.getFirst(values, "");
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this).add("name", name).add("values", values).toString();
	}

	@SuppressWarnings("unused")
	AlmField() {
	}
}
