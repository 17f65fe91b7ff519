/*
 * Favorite entry holding a name and its favorited type; either is null when the element is absent.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class MingleFavorite {

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "favorited_type")
	private String favoriteType;

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getType() {
		return favoriteType;
	}
}
