/*
 * Holds an XML Schema restriction: the base attribute serves as the type, and the child elements
 * are collected as restriction sub-elements.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;

import org.eclipse.jdt.annotation.Nullable;

public class Restriction {
	@XmlAttribute(name = "base")
	@Nullable
	private String type;
	@XmlAnyElement
	@Nullable
	private List<RestrictionSubElement> restrictions;
	
	/**
	 * Never null; an empty immutable list stands in when there are no facets.
	 */
	List<RestrictionSubElement> getRestrictions() {
		return MoreObjects.firstNonNull(restrictions, ImmutableList.<RestrictionSubElement> of());
	}

	@Nullable
	String getType() {
		return type;
	}
	
}
