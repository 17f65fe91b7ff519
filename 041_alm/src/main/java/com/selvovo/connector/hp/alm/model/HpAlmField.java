/*
 * Holds one named field as a Name attribute plus repeated Value elements, letting single- and
 * multi-valued fields share one shape.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmField {

	@XmlAttribute(name = "Name")
	private @Nullable String name;

	@XmlElement(name = "Value")
	private List<String> values = Lists.newArrayList();

	/**
	 * Wraps the value in a one-element mutable list; a null value becomes an empty string, so new
	 * HpAlmField("id", null) holds [""].
	 */
	public HpAlmField(String name, @Nullable String value) {
		this(name, Lists.newArrayList(Strings.nullToEmpty(value)));
	}

	public HpAlmField(String name, List<String> values) {
		this.name = name;
		// The list is stored as passed, not copied, so later changes to it show through this
		// field.
		this.values = values;
	}

	HpAlmField() {
		// for jaxb
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

	public String getValue() {
		return Iterables.getFirst(values, "");
	}

	public List<String> getValues() {
		return values;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("name", name).add("values", values).toString();
	}

}
