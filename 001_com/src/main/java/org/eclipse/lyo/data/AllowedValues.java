/*
 * Maps an oslc:AllowedValues element to a list of values, each written as one oslc:allowedValue
 * child.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An oslc:AllowedValues resource: the values a property may take.
 */
@XmlRootElement(namespace = "http://open-services.net/ns/core#", name = "AllowedValues")
@XmlAccessorType(XmlAccessType.FIELD)
public class AllowedValues<T> {
	/**
	 * JAXB reads this field directly; it stays null until the getter is first called, and a null
	 * list writes no elements.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "allowedValue")
	private List<T> allowedValues;

	public List<T> getAllowedValues() {
		// Creating the list on first call lets callers add values through the getter without ever
		// seeing null.
		if (allowedValues == null) {
			allowedValues = new ArrayList<T>();
		}
		return allowedValues;
	}
}
