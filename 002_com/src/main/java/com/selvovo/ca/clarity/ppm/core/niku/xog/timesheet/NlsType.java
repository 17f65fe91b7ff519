/*
 * Carries one language's texts for a named item as XML attributes of the NlsType schema type: the
 * required languageCode and name, plus an optional description and lower-case and plural name
 * forms. Each field has a plain getter and setter, and nothing checks one value against another or
 * derives one from another.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NlsType")
public class NlsType {

	@XmlAttribute
	protected String description;
	@XmlAttribute
	protected String nameLower;
	@XmlAttribute
	protected String namePlural;
	@XmlAttribute
	protected String nameLowerPlural;
	@XmlAttribute(required = true)
	protected String languageCode;
	@XmlAttribute(required = true)
	protected String name;

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getNameLower() {
		return nameLower;
	}

	public void setNameLower(String value) {
		this.nameLower = value;
	}

	public String getNamePlural() {
		return namePlural;
	}

	public void setNamePlural(String value) {
		this.namePlural = value;
	}

	public String getNameLowerPlural() {
		return nameLowerPlural;
	}

	public void setNameLowerPlural(String value) {
		this.nameLowerPlural = value;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String value) {
		this.languageCode = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
