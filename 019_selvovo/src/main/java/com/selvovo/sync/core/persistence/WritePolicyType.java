package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for write-policy-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;simpleType name="write-policy-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="allow-writes"/>
 *     &lt;enumeration value="proxy-association-only"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "write-policy-type")
@XmlEnum
public enum WritePolicyType {

	/**
	 * The Java names differ from the XML tokens; XmlEnumValue maps each constant to its token.
	 */
	@XmlEnumValue("allow-writes")
	ALLOW_WRITES("allow-writes"), @XmlEnumValue("proxy-association-only")
	PROXY_ASSOCIATION_ONLY("proxy-association-only");
	private final String value;

	WritePolicyType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Exact, case-sensitive match on the XML token. An unknown value or null throws
	 * IllegalArgumentException.
	 */
	public static WritePolicyType fromValue(String v) {
		for (WritePolicyType c : WritePolicyType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
