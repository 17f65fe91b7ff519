package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 *                 This type specifies a single scenario dependency.
 * 			
 * 
 * <p>Java class for ScenarioDependency complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ScenarioDependency">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="objectInstanceCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="objectType" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="delete" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScenarioDependency")
public class ScenarioDependency {

	/**
	 * The schema requires this attribute, but nothing in this class rejects null. Set it before
	 * marshalling, or the attribute is left out.
	 */
	@XmlAttribute(required = true)
	protected String objectInstanceCode;
	@XmlAttribute
	protected String name;
	@XmlAttribute
	protected String objectType;
	/**
	 * The Boolean wrapper lets a missing attribute stay null instead of becoming false. A null
	 * value is omitted when written.
	 */
	@XmlAttribute
	protected Boolean delete;

	/**
	 * Gets the value of the objectInstanceCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectInstanceCode() {
		return objectInstanceCode;
	}

	/**
	 * Sets the value of the objectInstanceCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectInstanceCode(String value) {
		this.objectInstanceCode = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the objectType property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * Sets the value of the objectType property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setObjectType(String value) {
		this.objectType = value;
	}

	/**
	 * Gets the value of the delete property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDelete() {
		// This returns the stored Boolean, so it is null when the attribute was absent. Unboxing
		// it directly, as in if (isDelete()), then throws NullPointerException.
		return delete;
	}

	/**
	 * Sets the value of the delete property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDelete(Boolean value) {
		this.delete = value;
	}

}
