/*
 * One Filter element of a time period query, where name and criteria become attributes and value
 * becomes the element text. Each setter returns this so calls chain, for example
 * name("start").criteria("AFTER").value(date).
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmTimePeriodFilter {

	@XmlAttribute(name = "name")
	private @Nullable String name;

	@XmlAttribute(name = "criteria")
	private @Nullable String criteria;

	@XmlValue
	private @Nullable String value;

	CaPpmTimePeriodFilter name(String name) {
		this.name = name;
		return this;
	}

	CaPpmTimePeriodFilter criteria(String criteria) {
		this.criteria = criteria;
		return this;
	}

	CaPpmTimePeriodFilter value(String value) {
		this.value = value;
		return this;
	}

}
