/*
 * Name/value pair unmarshalled from a "data" element. Both getters return null when the matching
 * element is absent.
 */
package com.selvovo.connector.serena.businessmanager.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "data", namespace = "urn:sbmappservices72")
public class Data {

	@XmlElement(name = "name", namespace = "urn:sbmappservices72")
	@Nullable
	private String name;

	@XmlElement(name = "value", namespace = "urn:sbmappservices72")
	@Nullable
	private String value;

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getValue() {
		return value;
	}

}
