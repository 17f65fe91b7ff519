package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for conflict-resolution-policy-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="conflict-resolution-policy-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="repository-1-dominates"/>
 *     &lt;enumeration value="repository-2-dominates"/>
 *     &lt;enumeration value="no-sync"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "conflict-resolution-policy-type")
@XmlEnum
public enum ConflictResolutionPolicyType {

	/**
	 * "Repository 1" is considered the source of truth and the data in repository 2 is forced to match the data in 1.
	 * 
	 * 
	 */
	@XmlEnumValue("repository-1-dominates")
	REPOSITORY_1_DOMINATES("repository-1-dominates"),

	/**
	 * "Repository 2" is considered the source of truth and the data in repository 1 is forced to match the data in 2.
	 * 
	 * 
	 */
	@XmlEnumValue("repository-2-dominates")
	REPOSITORY_2_DOMINATES("repository-2-dominates"),

	/**
	 * No data is overwritten, regardless of the nature of the conflict.
	 * 
	 * 
	 */
	@XmlEnumValue("no-sync")
	NO_SYNC("no-sync");

	/**
	 * The exact XML token for the constant, as written in the schema.
	 */
	private final String value;

	ConflictResolutionPolicyType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive. An unknown token, or null, throws
	 * IllegalArgumentException with the given value as its message.
	 */
	public static ConflictResolutionPolicyType fromValue(String v) {
		for (ConflictResolutionPolicyType c : ConflictResolutionPolicyType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
