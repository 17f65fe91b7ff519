package com.selvovo.connector.ibm.clearquest.model.schema;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * One facet of an XSD restriction (maxLength, enumeration, ...): the element name and its value
 * attribute.
 */
@XmlJavaTypeAdapter(RestrictionSubElementAdapter.class)
public class RestrictionSubElement {

	private final String name;

	private final String value;

	public RestrictionSubElement(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
