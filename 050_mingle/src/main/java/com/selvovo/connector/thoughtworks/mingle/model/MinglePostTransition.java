/*
 * Body of a transition_execution request, holding the card number, the transition id and the
 * properties to set.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "transition_execution")
public class MinglePostTransition implements PropertyHolder {

	@XmlElement(name = "card")
	private long card = -1;

	@XmlElement(name = "properties")
	private MingleCardProperties properties;

	private String transitionId;

	public void setCardNumber(long card) {
		this.card = card;
	}

	@Nullable
	public String getTransitionId() {
		return transitionId;
	}

	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}

	@Override
	public void addProperty(String propertyName, @Nullable String value) {
		// Created on the first property, so a transition without properties carries a null list.
		if (properties == null) {
			properties = new MingleCardProperties();
		}
		properties.add(propertyName, value);
	}

}
