/*
 * One allowed value of a property, bound from a property_value element and convertible to an
 * option entry.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "property_value")
public class MinglePropertyValue implements ValueWithLabels.ToValueWithLabel {

	@XmlElement(name = "value")
	private String value;

	/**
	 * Builds the option from the raw value alone, which lets ValueWithLabels.fromObjects turn a
	 * list of these into options.
	 */
	public @NonNull ValueWithLabel toValueWithLabel() {
		return ValueWithLabel.create(value);
	}
}
