/*
 * Collects the property_definition children of a nested property_definitions element into
 * MingleProperty objects. It has no root element annotation, so it is only filled as part of an
 * enclosing binding.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.NonNull;

/**
 * Class to bind the weird entry for transition property definitions:
 * 	<property_definitions type="array">
 * 		<property_definition>...</property_definition>
 * 	</property_definitions>
 */
public class MingleTransitionPropertyDefinitions {

	/**
	 * Bound as the type attribute of the wrapper element.
	 */
	@XmlAttribute(name = "type")
	private static final String ELEMENT_TYPE = "array";

	@XmlElement(name = "property_definition")
	private List<MingleProperty> properties;

	public @NonNull List<MingleProperty> getProperties() {
		// Returns an empty list when the wrapper held no property_definition children, otherwise
		// an immutable copy.
		return this.properties == null ? ImmutableList.<MingleProperty> of() : ImmutableList.copyOf(this.properties);
	}
}
