package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for attribute-strategy-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="attribute-strategy-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="copy"/>
 *     &lt;enumeration value="ignore"/>
 *     &lt;enumeration value="initialize"/>
 *     &lt;enumeration value="always"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "attribute-strategy-type")
@XmlEnum
public enum AttributeStrategyType {

	
	/**
	 * Copy the provided value only if the value is provided or updated
	 * 
	 * 
	 */
	@XmlEnumValue("copy")
	COPY("copy"),

	/**
	 * Do not copy the provided value
	 * 
	 * 
	 */
	@XmlEnumValue("ignore")
	IGNORE("ignore"),

	/**
	 * Initialize the value in the target data store but do not keep the value synchronized if it is later changed.
	 * 
	 * 
	 */
	@XmlEnumValue("initialize")
	INITIALIZE("initialize"),

	/**
	 * Copy the provided value, even if the sparse flag is set.
	 * 
	 * 
	 */
	@XmlEnumValue("always")
	ALWAYS("always");
	/**
	 * The exact XML token for the constant, as written in the schema.
	 */
	private final String value;

	AttributeStrategyType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive. An unknown token, or null, throws
	 * IllegalArgumentException with the given value as its message.
	 */
	public static AttributeStrategyType fromValue(String v) {
		for (AttributeStrategyType c : AttributeStrategyType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
