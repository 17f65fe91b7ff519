package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates a List definition in HP ALM. This class represents a list of
 * items. An item may have an arbitrary number of subitems arranged
 * hierarchically.
 * 
 */
@XmlRootElement(name = "List")
public class HpAlmList {

	@XmlElement(name = "Name")
	private @Nullable String name;

	@XmlElement(name = "Id")
	private @Nullable Long id;

	/**
	 * Holds only the top-level items inside the Items wrapper; deeper levels hang off each
	 * HpAlmListItem.
	 */
	@XmlElementWrapper(name = "Items")
	@XmlElement(name = "Item")
	private @Nullable List<HpAlmListItem> items;

	/**
	 * Null when the Name element is absent.
	 */
	public @Nullable String getName() {
		return name;
	}

	/**
	 * Throws NullPointerException when the Id element is absent.
	 */
	public Long getId() {
		return Preconditions.checkNotNull(id);
	}

	/**
	 * Empty immutable list when Items is absent.
	 */
	public List<HpAlmListItem> getItems() {
		return MoreObjects.firstNonNull(items, ImmutableList.<HpAlmListItem> of());
	}

}
