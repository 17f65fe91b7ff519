package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for DynamicLookupParamType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType name="DynamicLookupParamType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="lookupType" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="lookupAttribute" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DynamicLookupParamType")
public class DynamicLookupParamType {

	/**
	 * Both attributes are flagged required, but neither getter adds a default. Each returns null
	 * if the XML lacked the attribute or no setter was called.
	 */
	@XmlAttribute(required = true)
	protected String lookupType;
	@XmlAttribute(required = true)
	protected String lookupAttribute;

	/**
	 * Gets the value of the lookupType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLookupType() {
		return lookupType;
	}

	/**
	 * Sets the value of the lookupType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLookupType(String value) {
		this.lookupType = value;
	}

	/**
	 * Gets the value of the lookupAttribute property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLookupAttribute() {
		return lookupAttribute;
	}

	/**
	 * Sets the value of the lookupAttribute property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLookupAttribute(String value) {
		this.lookupAttribute = value;
	}

}
