/*
 * Holds the element definitions JAXB reads from an XML Schema choice, so that a complex type can
 * expose its child fields.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class Choice {
	@XmlElement(name = "element", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private List<Element> elements;
	
	/**
	 * When the choice has no element children, this returns an empty immutable list, so callers
	 * can iterate without checking for null.
	 */
	public List<Element> getElements() {
		return MoreObjects.firstNonNull(elements, ImmutableList.<Element>of());
	}
	
}
