/*
 * JAXB model of a key/value pair read from a property element, both parts in the shared types
 * namespace; either may be null when absent.
 */
package com.selvovo.connector.polarion.alm.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "property")
public class PolarionProperty {

	@XmlElement(namespace = PolarionStandardNamespaces.NS_POLARION_TYPES)
	private @Nullable String key;

	@XmlElement(namespace = PolarionStandardNamespaces.NS_POLARION_TYPES)
	private @Nullable String value;

	public @Nullable String getKey() {
		return key;
	}

	public @Nullable String getValue() {
		return value;
	}

}
