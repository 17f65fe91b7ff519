/*
 * Is one node of a list's item tree: a value attribute plus child Item elements.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Objects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Item")
public class AlmListItem {

	@XmlAttribute
	private String value;

	/**
	 * Nested Item elements map recursively to this class, which lets a list hold a hierarchy of
	 * any depth.
	 */
	@XmlElement(name = "Item")
	private List<AlmListItem> subItems;

	public String getValue() {
		return value;
	}

	public List<AlmListItem> getSubItems() {
		return Objects.firstNonNull(subItems, Collections.<AlmListItem> emptyList());
	}
}
