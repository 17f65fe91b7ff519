/*
 * Binds one group security grant: a group code and a right code, an optional right mode and an
 * optional class code.
 */
package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GroupSecurityType")
public class GroupSecurityType {

	/**
	 * required=true only marks the attribute as mandatory in the schema. Unmarshalling without a
	 * schema still leaves a missing value null.
	 */
	@XmlAttribute(required = true)
	protected String groupCode;
	@XmlAttribute(required = true)
	protected String rightCode;
	/**
	 * An optional enum attribute that stays null when absent. An unknown value in the input cannot
	 * be mapped to an OBSRightMode constant.
	 */
	@XmlAttribute
	protected OBSRightMode rightMode;
	@XmlAttribute
	protected String classCode;

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String value) {
		this.groupCode = value;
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
