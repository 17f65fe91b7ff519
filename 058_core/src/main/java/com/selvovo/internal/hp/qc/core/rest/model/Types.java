/*
 * Collects the repeated <Type> children of a <Types> root into one list, in document order.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * ALM REST collection {@code <Types><Type .../>...</Types>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "type" })
@XmlRootElement(name = "Types")
public class Types {

	@XmlElement(name = "Type")
	protected List<Type> type;

	// Creates the list on first access and returns it live. There is no setter, so types are added
	// through this list.
	public List<Type> getType() {
		if (type == null) {
			type = new ArrayList<Type>();
		}
		return this.type;
	}
}
