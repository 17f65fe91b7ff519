/*
 * Reads an <Entities> root into its list of Entity children plus the TotalResults attribute.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One page of an ALM REST entity collection: {@code <Entities TotalResults="n"><Entity .../>...</Entities>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "entity" })
@XmlRootElement(name = "Entities")
public class Entities {

	@XmlElement(name = "Entity")
	protected List<Entity> entity;

	// Boxed, so it stays null when the attribute is absent. It is stored apart from the entity
	// list, and nothing here checks it against that list's size.
	@XmlAttribute(name = "TotalResults")
	protected Long totalResults;

	// Creates the list lazily and returns it live, so a response with no entities gives an empty
	// list rather than null.
	public List<Entity> getEntity() {
		if (entity == null) {
			entity = new ArrayList<Entity>();
		}
		return this.entity;
	}

	public Long getTotalResults() {
		return totalResults;
	}

	public void setTotalResults(Long value) {
		this.totalResults = value;
	}
}
