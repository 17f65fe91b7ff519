/*
 * Binds the property_value_details element, collecting the allowed values of a property definition
 * in document order.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "property_value_details")
public class MinglePropertyValueDetails {

	@XmlElement(name = "property_value")
	List<MinglePropertyValue> propertyValues;

	public @NonNull List<MinglePropertyValue> getPropertyValues() {
		// An element with no property_value children leaves the list null, so an empty list is
		// returned instead.
		return this.propertyValues == null ? ImmutableList.<MinglePropertyValue> of() : ImmutableList
				.copyOf(this.propertyValues);
	}

}
