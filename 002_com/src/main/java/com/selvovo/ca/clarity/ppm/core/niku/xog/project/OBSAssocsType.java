/*
 * Wraps a repeated OBSAssoc child list together with two independent optional Boolean attributes,
 * completed and complete; the list and the flags do not affect each other.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OBSAssocsType", propOrder = { "obsAssoc" })
public class OBSAssocsType {

	@XmlElement(name = "OBSAssoc")
	protected List<OBSAssocType> obsAssoc;
	@XmlAttribute
	protected Boolean completed;
	@XmlAttribute
	protected Boolean complete;

	// Created lazily and returned live; add entries through the returned list, since no setter
	// exists.
	public List<OBSAssocType> getOBSAssoc() {
		if (obsAssoc == null) {
			obsAssoc = new ArrayList<OBSAssocType>();
		}
		return obsAssoc;
	}

	// Returns false when the attribute is absent, so a missing attribute and an explicit false
	// look the same to callers; isComplete() behaves the same way.
	public boolean isCompleted() {
		if (completed == null) {
			return false;
		} else {
			return completed;
		}
	}

	public void setCompleted(Boolean value) {
		this.completed = value;
	}

	public boolean isComplete() {
		if (complete == null) {
			return false;
		} else {
			return complete;
		}
	}

	public void setComplete(Boolean value) {
		this.complete = value;
	}

}
