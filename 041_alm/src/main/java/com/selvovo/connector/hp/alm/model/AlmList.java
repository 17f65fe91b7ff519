/*
 * Maps a List element to its name, its ID and its top-level Items. Each item may nest further
 * items.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "List")
public class AlmList {

	@XmlElement(name = "Name")
	private String name;

	@XmlElement(name = "Id")
	private String id;

	@XmlElementWrapper(name = "Items")
	@XmlElement(name = "Item")
	private List<AlmListItem> items;

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public List<AlmListItem> getItems() {
		// Returns an empty list when the XML had no Items wrapper, so callers can iterate without
		// a null check.
		return Objects.firstNonNull(items, Collections.<AlmListItem> emptyList());
	}
}
