/*
 * JAXB binding for a cards list. The getter returns an immutable copy, or an empty list when
 * nothing was read.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "cards")
public class MingleCards {

	@XmlElement(name = "card")
	private List<MingleGetCard> cards;

	@NonNull
	public List<MingleGetCard> getCards() {
		return cards == null ? ImmutableList.of() : ImmutableList.copyOf(cards);
	}
}
