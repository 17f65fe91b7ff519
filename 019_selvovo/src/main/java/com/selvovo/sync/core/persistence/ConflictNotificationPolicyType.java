package com.selvovo.sync.core.persistence;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for conflict-notification-policy-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="conflict-notification-policy-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *     &lt;enumeration value="Log"/>
 *     &lt;enumeration value="Comment"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "conflict-notification-policy-type")
@XmlEnum
public enum ConflictNotificationPolicyType {

	/**
	 * Log the notification
	 * 
	 * 
	 */
	@XmlEnumValue("Log")
	LOG("Log"),

	/**
	 * Leave a comment in the target task
	 * 
	 * 
	 */
	@XmlEnumValue("Comment")
	COMMENT("Comment");
	/**
	 * The XML token is capitalized ("Log", "Comment"), unlike the lowercase tokens of the other
	 * policy enums.
	 */
	private final String value;

	ConflictNotificationPolicyType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is case-sensitive, so "log" throws IllegalArgumentException. Null also throws
	 * IllegalArgumentException.
	 */
	public static ConflictNotificationPolicyType fromValue(String v) {
		for (ConflictNotificationPolicyType c : ConflictNotificationPolicyType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
