/*
 * Binds one args element that carries a name attribute and a value attribute; both are set once,
 * in the constructor.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "args")
class PpmReadContentPackNikuDataBusHeaderArg {

	@XmlAttribute(name = "name")
	@SuppressWarnings("unused")
	private final @Nullable String name;

	@XmlAttribute(name = "value")
	@SuppressWarnings("unused")
	private final @Nullable String value;

	public PpmReadContentPackNikuDataBusHeaderArg(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * JAXB needs a no-argument constructor, and because the fields are final they must be
	 * assigned, so both are set to null here.
	 */
	@SuppressWarnings("unused")
	private PpmReadContentPackNikuDataBusHeaderArg() {
		this.name = null;
		this.value = null;
	}
}
