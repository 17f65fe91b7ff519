/*
 * Holds whatever child elements appear inside a Value element, captured as DOM Elements, since
 * their content has no fixed shape.
 */
package com.selvovo.connector.hp.alm.model;

import com.google.common.base.MoreObjects;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;
import org.w3c.dom.Element;

@XmlRootElement(name = "Value")
public class ExceptionPropertyValue {
	@XmlAnyElement
	@Nullable
	private List<Element> elements;

	public List<Element> getElements() {
		// Returns an empty list when the Value element had no children.
		return (List<Element>) MoreObjects.firstNonNull(elements, Collections.emptyList());
	}

}
