/*
 * One lookup entry unmarshalled from XML, holding its code, numeric enum, sort position and
 * localized descriptions; its display name comes from the English description when one exists.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.selvovo.connector.ca.ppm.model.PpmNlsDescription;

import java.util.List;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class PpmLookupValue {

	@XmlAttribute(name = "code")
	private String code;

	@XmlAttribute(name = "enum")
	private Integer ordinalValue;

	@XmlAttribute(name = "sortOrder")
	private Integer sortOrder;

	@XmlElement(name = "nls", namespace = "http://www.niku.com/xog/Object")
	private List<PpmNlsDescription> descriptions;

	public String getCode() {
		return code;
	}

	public Integer getEnum() {
		return ordinalValue;
	}

	/**
	 * The alphanumeric ordering in PpmLookupDefinition calls this, so each value needs at least
	 * one description for that sort to succeed.
	 */
	public String getName() {
		return getPrimaryDescription().getName();
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	private PpmNlsDescription getPrimaryDescription() {
		PpmNlsDescription description = PpmNlsDescription.getDescriptionForLocale(Locale.ENGLISH, descriptions);
		if (description != null) {
			return description;
		}
		// Falls back to the first description when none matches English; with an empty list,
		// get(0) throws IndexOutOfBoundsException.
		return descriptions.get(0);
	}
}
