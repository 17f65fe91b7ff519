/*
 * JAXB binding for a card's properties list, used both when reading cards and when building
 * requests. Entries are appended in call order, and the list is created on the first add.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "properties")
public class MingleCardProperties {
	@XmlAttribute(name = "type")
	private static final String elementType = "array";

	@XmlElement(name = "property")
	private List<MingleCardProperty> properties;

	@NonNull
	public List<MingleCardProperty> getPropertyValues() {
		// Returns an immutable copy, or an empty list when nothing was read or added.
		return properties == null ? ImmutableList.of() : ImmutableList.copyOf(properties);
	}

	public void addProperty(@Nullable MingleCardProperty property) {
		// Created lazily, so an instance with no additions keeps a null list.
		if (properties == null) {
			properties = new ArrayList<>();
		}
		properties.add(property);
	}

	public void add(String propertyName, @Nullable MingleCardPropertyValue value) {
		addProperty(new MingleCardProperty(propertyName, value));
	}

	/**
	 * The String overload lets callers pass plain text; MingleCardProperty wraps it in a value
	 * object.
	 */
	public void add(String propertyName, @Nullable String value) {
		addProperty(new MingleCardProperty(propertyName, value));
	}
}
