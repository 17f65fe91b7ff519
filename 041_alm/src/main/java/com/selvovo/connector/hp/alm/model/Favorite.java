/*
 * Maps a Favorite XML element to its id, name and Filter children. Each getter throws
 * NullPointerException if its element was missing.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.Preconditions;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Favorite")
public class Favorite {
	@XmlElement(name = "id")
	@Nullable
	private String id;

	@XmlElement(name = "name")
	@Nullable
	private String name;

	@XmlElement(name = "Filter")
	@Nullable
	private Filter filter;

	/**
	 * @return the filter
	 */
	public Filter getFilter() {
		return Preconditions.checkNotNull(filter);
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return Preconditions.checkNotNull(id);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return Preconditions.checkNotNull(name);
	}

}
