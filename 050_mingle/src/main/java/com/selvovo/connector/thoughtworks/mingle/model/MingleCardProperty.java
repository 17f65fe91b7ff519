/*
 * JAXB binding for one property element, a name paired with a structured value.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "property")
public class MingleCardProperty {
	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "value")
	private MingleCardPropertyValue value;

	/**
	 * No-arg constructor used by JAXB when unmarshalling.
	 */
	public MingleCardProperty() {
	}

	public MingleCardProperty(String propertyName, @Nullable MingleCardPropertyValue value) {
		this.name = propertyName;
		this.value = value;
	}

	public MingleCardProperty(String propertyName, @Nullable String value) {
		this.name = propertyName;
		// The string is always wrapped, even when null. The value element therefore exists, but
		// its getValue returns null.
		this.value = new MingleCardPropertyValue(value);
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public MingleCardPropertyValue getValue() {
		return value;
	}

}
