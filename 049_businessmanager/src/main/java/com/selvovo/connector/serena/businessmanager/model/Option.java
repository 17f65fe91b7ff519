/*
 * Option entry read with field access, holding an identifier and an order index.
 */
package com.selvovo.connector.serena.businessmanager.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlAccessorType(XmlAccessType.FIELD)
public class Option {

	@XmlElement(name = "id", namespace = "urn:sbmappservices72")
	@Nullable
	private OptionIdentifier id;

	/**
	 * Primitive, so an absent element reads as 0; OptionListHolder sorts options by this value.
	 */
	@XmlElement(name = "orderIndex", namespace = "urn:sbmappservices72")
	private int orderIndex;

	/**
	 * Throws NullPointerException when no id element was present.
	 */
	public OptionIdentifier getId() {
		return Preconditions.checkNotNull(id);
	}

	public int getOrderIndex() {
		return orderIndex;
	}

}
