package com.selvovo.serena.sbm.core.soap.sbmadminservices72.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GroupListAction.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="GroupListAction">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ADD-GROUPS"/>
 *     &lt;enumeration value="REPLACE-GROUPS"/>
 *     &lt;enumeration value="REMOVE-GROUPS"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "GroupListAction")
@XmlEnum
public enum GroupListAction {

	/**
	 * The Java names use underscores because hyphens are not legal in identifiers. The hyphenated
	 * strings are what appear in the XML.
	 */
	@XmlEnumValue("ADD-GROUPS")
	ADD_GROUPS("ADD-GROUPS"), @XmlEnumValue("REPLACE-GROUPS")
	REPLACE_GROUPS("REPLACE-GROUPS"), @XmlEnumValue("REMOVE-GROUPS")
	REMOVE_GROUPS("REMOVE-GROUPS");
	private final String value;

	GroupListAction(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The match is exact and case-sensitive. An unknown value, including null, throws
	 * IllegalArgumentException carrying the input.
	 */
	public static GroupListAction fromValue(String v) {
		for (GroupListAction c : GroupListAction.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
