package com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for UserSecurityType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="UserSecurityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="userName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="rightCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="rightMode" type="{}OBSRightMode" />
 *       &lt;attribute name="classCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserSecurityType")
public class UserSecurityType {

	/**
	 * Binding uses the fields directly, so the getters and setters are never called during
	 * marshalling. required=true is only enforced when a schema is attached, so callers must set
	 * userName and rightCode themselves.
	 */
	@XmlAttribute(name = "userName", required = true)
	protected String userName;
	@XmlAttribute(name = "rightCode", required = true)
	protected String rightCode;
	/**
	 * rightMode and classCode are optional. A null field is left out of the XML rather than
	 * written as an empty attribute.
	 */
	@XmlAttribute(name = "rightMode")
	protected OBSRightMode rightMode;
	@XmlAttribute(name = "classCode")
	protected String classCode;

	/**
	 * Gets the value of the userName property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the value of the userName property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUserName(String value) {
		// No check is made here; null is accepted and only shows up as a missing required
		// attribute.
		this.userName = value;
	}

	/**
	 * Gets the value of the rightCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRightCode() {
		return rightCode;
	}

	/**
	 * Sets the value of the rightCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRightCode(String value) {
		this.rightCode = value;
	}

	/**
	 * Gets the value of the rightMode property.
	 * 
	 * @return possible object is {@link OBSRightMode }
	 * 
	 */
	public OBSRightMode getRightMode() {
		return rightMode;
	}

	/**
	 * Sets the value of the rightMode property.
	 * 
	 * @param value
	 *            allowed object is {@link OBSRightMode }
	 * 
	 */
	public void setRightMode(OBSRightMode value) {
		this.rightMode = value;
	}

	/**
	 * Gets the value of the classCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClassCode() {
		return classCode;
	}

	/**
	 * Sets the value of the classCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClassCode(String value) {
		this.classCode = value;
	}

}
