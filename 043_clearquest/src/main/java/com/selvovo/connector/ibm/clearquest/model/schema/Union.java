/*
 * Holds the member simple types of an XML Schema union and returns an empty immutable list when
 * none were bound.
 */
package com.selvovo.connector.ibm.clearquest.model.schema;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

class Union {
	/**
	 * Each simpleType child becomes one entry, in document order.
	 */
	@XmlElement(name = "simpleType", namespace="http://www.w3.org/2001/XMLSchema")
	@Nullable
	private List<SimpleType> simpleTypes;
	
	List<SimpleType> getSimpleTypes() {
		return MoreObjects.firstNonNull(simpleTypes, ImmutableList.<SimpleType>of());
	}
	
}
