/*
 * Maps a Favorites XML element to its list of Favorite children.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Favorites")
public class Favorites {
	@XmlElement(name = "Favorite")
	@Nullable
	private List<Favorite> favorites;

	public List<Favorite> getFavorites() {
		// Returns an empty immutable list when no Favorite elements were present.
		return (List<Favorite>) MoreObjects.firstNonNull(favorites, ImmutableList.of());
	}

}
