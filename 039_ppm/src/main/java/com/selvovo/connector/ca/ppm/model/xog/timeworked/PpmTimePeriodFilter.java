/*
 * A Filter element of a time-period query: name and criteria become attributes and value becomes
 * element text, each set through a chained setter that returns this.
 */
package com.selvovo.connector.ca.ppm.model.xog.timeworked;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

class PpmTimePeriodFilter {

	@XmlAttribute(name = "name")
	private String name;

	@XmlAttribute(name = "criteria")
	private String criteria;

	@XmlValue
	private String value;

	PpmTimePeriodFilter name(String name) {
		this.name = name;
		return this;
	}

	PpmTimePeriodFilter criteria(String criteria) {
		this.criteria = criteria;
		return this;
	}

	PpmTimePeriodFilter value(String value) {
		this.value = value;
		return this;
	}
}
