/*
 * Root binding for the property_definitions XML document, gathering each property_definition
 * element into a MingleProperty.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "property_definitions")
public class MinglePropertiesResponse {

	@XmlElement(name = "property_definition")
	private List<MingleProperty> properties;

	public @NonNull List<MingleProperty> getProperties() {
		// Yields an empty list when no property_definition elements were read, otherwise an
		// immutable copy of them.
		return this.properties == null ? ImmutableList.<MingleProperty> of() : ImmutableList.copyOf(this.properties);
	}
}
