/*
 * Reads a <Fields> root into a list of top-level Field definitions. It is separate from
 * Entity.Fields, which holds an entity's field values.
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
 * ALM REST collection {@code <Fields><Field .../>...</Fields>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "field" })
@XmlRootElement(name = "Fields")
public class Fields {

	@XmlElement(name = "Field")
	protected List<Field> field;

	// Creates the list on first access and returns it live, so an empty <Fields/> gives an empty
	// list.
	public List<Field> getField() {
		if (field == null) {
			field = new ArrayList<Field>();
		}
		return this.field;
	}
}
