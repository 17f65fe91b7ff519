/*
 * JAXB binding for a property value element. Its content may be plain text, a user made of name
 * and login children, or other child elements.
 */
package com.selvovo.connector.thoughtworks.mingle.model;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "value")
public class MingleCardPropertyValue implements ValueWithLabels.ToValueWithLabel {

	/**
	 * Mixed content keeps text and unknown child elements in document order; only the first item
	 * counts as the plain value.
	 */
	@XmlMixed
	@XmlAnyElement
	List<Serializable> value;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "login")
	private String login;

	public MingleCardPropertyValue() {
	}

	public MingleCardPropertyValue(@Nullable String value) {
		this.value = Collections.singletonList(value);
	}

	@Nullable
	public String getValue() {
		// Returns null for a missing list, an empty list or a null first item. Otherwise it
		// returns the first item's toString; text High yields "High".
		return value == null || value.isEmpty() || value.get(0) == null ? null : value.get(0).toString();
	}

	@Nullable
	public MinglePerson asPerson() {
		// A login child marks the value as a user; the name may still be null.
		if (login != null) {
			return new MinglePerson(name, login);
		}
		return null;
	}

	@Override
	@NonNull
	public ValueWithLabel toValueWithLabel() {
		// Throws NullPointerException through checkNotNull when getValue yields null.
		return ValueWithLabel.create(Preconditions.checkNotNull(getValue()));
	}
}
