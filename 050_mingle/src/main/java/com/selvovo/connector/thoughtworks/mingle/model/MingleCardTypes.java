/*
 * JAXB binding for a card_types list. The getter returns an immutable copy, or an empty list when
 * nothing was read.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;

@XmlRootElement(name = "card_types")
public class MingleCardTypes {

	@XmlElement(name = "card_type")
	private List<MingleCardType> cardTypes;

	@NonNull
	public List<MingleCardType> getCardTypes() {
		return cardTypes == null ? ImmutableList.of() : ImmutableList.copyOf(cardTypes);
	}
}
