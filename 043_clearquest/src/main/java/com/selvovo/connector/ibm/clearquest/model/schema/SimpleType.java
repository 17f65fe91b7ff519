/*
 * Models an XML Schema simple type defined by a restriction, a union, or both as bound. A
 * restriction supplies a base type and facets; a union supplies member simple types. Accessors
 * return an empty list or null when the matching part is absent.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class SimpleType {
	@XmlElement(name = "restriction", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private Restriction restriction;
	@XmlElement(name = "union", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private Union union;
	
	public List<RestrictionSubElement> getRestrictions() {
		if (restriction != null) {
			return restriction.getRestrictions();
		}
		return ImmutableList.of();
	}
	
	@Nullable
	public String getRestrictionType() {
		if (restriction != null) {
			return restriction.getType();
		}
		return null;
	}
	
	/**
	 * Nullable counterpart to getUnionChecked, used to test whether a union exists.
	 */
	@Nullable
	Union getUnion() {
		return union;
	}
	
	/**
	 * Throws NullPointerException when there is no union. Callers test getUnion first, as
	 * Element.hasUnion does.
	 */
	Union getUnionChecked() {
		return checkNotNull(union);
	}
	
}
