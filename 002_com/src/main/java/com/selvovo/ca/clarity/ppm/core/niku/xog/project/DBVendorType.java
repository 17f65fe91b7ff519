package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Used to specify the vendor, currently "oracle", "mssql", or "all".
 * 
 * 
 *          <p>
 *          Java class for DBVendorType.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 *          <p>
 * 
 *          <pre>
 * &lt;simpleType name="DBVendorType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="all"/>
 *     &lt;enumeration value="oracle"/>
 *     &lt;enumeration value="mssql"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DBVendorType")
@XmlEnum
public enum DBVendorType {

	@XmlEnumValue("all")
	ALL("all"),

	/**
	 * Oracle
	 * 
	 */
	@XmlEnumValue("oracle")
	ORACLE("oracle"),

	/**
	 * MS SQL
	 * 
	 */
	@XmlEnumValue("mssql")
	MSSQL("mssql");
	private final String value;

	DBVendorType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Matching is exact and case-sensitive: "oracle" gives ORACLE, but "Oracle" throws. null or
	 * any unknown string throws IllegalArgumentException.
	 */
	public static DBVendorType fromValue(String v) {
		for (DBVendorType c : DBVendorType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
