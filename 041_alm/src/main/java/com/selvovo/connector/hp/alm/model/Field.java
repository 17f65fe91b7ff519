/*
 * Maps a Field XML element to its Name and Value attributes, each returned as null when absent.
 */
package com.selvovo.connector.hp.alm.model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Field")
public class Field {
	@XmlAttribute(name = "Name")
	@Nullable
	private String name;
	@XmlAttribute(name = "Value")
	@Nullable
	private String value;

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
	public String getValue() {
		return value;
	}

}
