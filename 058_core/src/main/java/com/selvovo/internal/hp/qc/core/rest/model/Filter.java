/*
 * Binds a <Filter> element: an Entity attribute, at most one Where block, and any number of
 * CrossFilter children, each of which carries its own Where. It has no @XmlRootElement, so it is
 * read only as a nested element, as inside Favorite.
 */
package com.selvovo.internal.hp.qc.core.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The filter of a favorite: {@code <Filter Entity="defect"><Where>...</Where><CrossFilter .../>...</Filter>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "where", "crossFilter" })
public class Filter {

	// propOrder writes Where before the CrossFilter list when marshalling.
	@XmlElement(name = "Where")
	protected Where where;

	@XmlElement(name = "CrossFilter")
	protected List<CrossFilter> crossFilter;

	@XmlAttribute(name = "Entity")
	protected String entity;

	public Where getWhere() {
		return where;
	}

	public void setWhere(Where value) {
		this.where = value;
	}

	// Returns a lazily created live list. There is no setter, so cross filters are added to this
	// list directly.
	public List<CrossFilter> getCrossFilter() {
		if (crossFilter == null) {
			crossFilter = new ArrayList<CrossFilter>();
		}
		return this.crossFilter;
	}

	public String getEntity() {
		return entity;
	}

	public void setEntity(String value) {
		this.entity = value;
	}
}
