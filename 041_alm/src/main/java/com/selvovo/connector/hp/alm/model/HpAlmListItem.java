/*
 * Models one list item as a tree node: value and logicalName come from attributes, and nested Item
 * elements become sub-items of the same type, to any depth.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Item")
public class HpAlmListItem {

	@XmlAttribute
	private @Nullable String value;
	@XmlAttribute
	private @Nullable String logicalName;
	@XmlElement(name = "Item")
	private @Nullable List<HpAlmListItem> subItems;

	public String getValue() {
		return Preconditions.checkNotNull(value);
	}

	public @Nullable String getLogicalName() {
		return logicalName;
	}

	/**
	 * Absent nested items give an empty immutable list instead of null.
	 */
	public List<HpAlmListItem> getSubItems() {
		return MoreObjects.firstNonNull(subItems, ImmutableList.<HpAlmListItem> of());
	}

	/**
	 * Items built here have no logical name.
	 */
	public HpAlmListItem(String value, List<HpAlmListItem> subItems) {
		this.value = value;
		this.subItems = subItems;
	}

	HpAlmListItem() {
		// for jaxB
	}

}
