/*
 * Maps one named property of an exception XML body: a Name attribute and a Value child, each left
 * null when absent.
 */
package com.selvovo.connector.hp.alm.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement
public class ExceptionProperty {
	@XmlElement(name = "Value")
	@Nullable
	private ExceptionPropertyValue value;

	@XmlAttribute(name = "Name")
	@Nullable
	private String name;

	/**
	 * @return the name
	 */
	@Nullable
	public String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	@Nullable
	public ExceptionPropertyValue getValue() {
		return value;
	}

}
