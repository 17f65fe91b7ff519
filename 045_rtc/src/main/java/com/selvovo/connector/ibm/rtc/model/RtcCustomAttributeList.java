/*
 * JAXB bean that groups custom attributes under a category name.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import org.eclipse.jdt.annotation.Nullable;

public class RtcCustomAttributeList {
	@XmlElement(name = "category")
	@Nullable
	private String category;

	@XmlElement(name = "attributes")
	@Nullable
	private List<RtcAttribute> attributes;

	@Nullable
	public String getCategory() {
		return category;
	}

	/**
	 * Returns an empty immutable list when the attributes element was missing, so callers can
	 * iterate without a null check.
	 */
	public List<RtcAttribute> getAttributes() {
		return MoreObjects.firstNonNull(attributes, ImmutableList.<RtcAttribute> of());
	}
}
