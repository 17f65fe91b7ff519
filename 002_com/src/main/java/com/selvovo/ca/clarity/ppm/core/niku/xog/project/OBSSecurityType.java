/*
 * Describes one rights grant entirely as attributes. typeCode, unitPath, rightCode and rightMode
 * are marked required, while name and classCode are optional. rightMode is written as the
 * OBSRightMode constant name.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OBSSecurityType")
public class OBSSecurityType {

	@XmlAttribute
	protected String name;
	@XmlAttribute(required = true)
	protected String typeCode;
	@XmlAttribute(required = true)
	protected String unitPath;
	@XmlAttribute(required = true)
	protected String rightCode;
	/**
	 * Unlike mode in OBSAssocType, this mode is marked required, yet its setter still accepts null
	 * without any check.
	 */
	@XmlAttribute(required = true)
	protected OBSRightMode rightMode;
	/**
	 * Optional; a null classCode is dropped from the marshalled element.
	 */
	@XmlAttribute
	protected String classCode;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String value) {
		this.typeCode = value;
	}

	public String getUnitPath() {
		return unitPath;
	}

	public void setUnitPath(String value) {
		this.unitPath = value;
	}

	public String getRightCode() {
		return rightCode;
	}

	public void setRightCode(String value) {
		this.rightCode = value;
	}

	public OBSRightMode getRightMode() {
		return rightMode;
	}

	public void setRightMode(OBSRightMode value) {
		this.rightMode = value;
	}

	public String getClassCode() {
		return classCode;
	}

	public void setClassCode(String value) {
		this.classCode = value;
	}

}
