/*
 * Holds a name and id pair read from attributes of a type element.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "type")
public class Type {

	@XmlAttribute
	private @Nullable String name;

	@XmlAttribute
	private @Nullable String id;

	public Type() {
		// for JAXB
	}
	
	/**
	 * Rejects null arguments up front, so a Type built by code has both values; one from JAXB
	 * fails only when a getter reads a missing attribute.
	 */
	public Type(String name, String id) {
		this.name = Preconditions.checkNotNull(name);
		this.id = Preconditions.checkNotNull(id);
	}

	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	public String getName() {
		return Preconditions.checkNotNull(name);
	}

}
