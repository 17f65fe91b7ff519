/*
 * JAXB binding of a UserPref element made entirely of unqualified attributes: name, display_name,
 * datatype, default_value and required. All five are kept as strings, so values pass through
 * without parsing or checks.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.lyo.data.Resource;

@XmlRootElement(name = "UserPref")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserPref {
	@XmlAttribute(name = "name")
	private String name;
	/**
	 * Field names are camelCase while the XML attributes use snake_case. The annotation names
	 * decide the XML, so renaming a field does not change the output.
	 */
	@XmlAttribute(name = "display_name")
	private String displayName;
	@XmlAttribute(name = "datatype")
	private String datatype;
	@XmlAttribute(name = "default_value")
	private String defaultValue;
	/**
	 * required is kept as text, not a Boolean, so whatever string the attribute holds is returned
	 * unchanged. A missing attribute reads as null.
	 */
	@XmlAttribute(name = "required")
	private String required;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getDatatype() { return datatype; }
	public void setDatatype(String datatype) { this.datatype = datatype; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public String getRequired() { return required; }
	public void setRequired(String required) { this.required = required; }
}
