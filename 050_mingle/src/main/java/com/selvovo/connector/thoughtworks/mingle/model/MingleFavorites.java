/*
 * JAXB binding for a favorites list. The getter returns an immutable copy, or an empty list when
 * nothing was read.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "favorites")
public class MingleFavorites {

	@XmlElement(name = "favorite")
	private List<MingleFavorite> favorites;

	@NonNull
	public List<MingleFavorite> getFavorites() {
		return favorites == null ? ImmutableList.of() : ImmutableList.copyOf(favorites);
	}
}
