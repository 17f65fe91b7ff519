/*
 * Collects the repeated <Favorite> children of a <Favorites> root into one list, in document
 * order.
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
 * ALM REST collection {@code <Favorites><Favorite .../>...</Favorites>}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "favorite" })
@XmlRootElement(name = "Favorites")
public class Favorites {

	@XmlElement(name = "Favorite")
	protected List<Favorite> favorite;

	// Creates the list on first access and returns it live. There is no setter, so favorites are
	// added or removed through this list.
	public List<Favorite> getFavorite() {
		if (favorite == null) {
			favorite = new ArrayList<Favorite>();
		}
		return this.favorite;
	}
}
