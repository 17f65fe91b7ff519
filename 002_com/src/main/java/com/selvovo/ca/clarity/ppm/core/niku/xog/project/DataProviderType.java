package com.selvovo.ca.clarity.ppm.core.niku.xog.project;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 *          A DataProvider instance defines the specific data that needs to be
 *          added in the Layout. There are several four different types of
 *          DataProvider configurations.
 * 
 *          <p>
 *          Java class for DataProviderType.
 * 
 *          <p>
 *          The following schema fragment specifies the expected content
 *          contained within this class.
 *          <p>
 * 
 *          <pre>
 * &lt;simpleType name="DataProviderType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="nsql"/>
 *     &lt;enumeration value="object"/>
 *     &lt;enumeration value="system"/>
 *     &lt;enumeration value="odfclass"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "DataProviderType")
@XmlEnum
public enum DataProviderType {

	/**
	 * A NSQL Query
	 * 
	 */
	@XmlEnumValue("nsql")
	NSQL("nsql"),

	/**
	 * A custom object
	 * 
	 */
	@XmlEnumValue("object")
	OBJECT("object"),

	/**
	 * A system object
	 * 
	 */
	@XmlEnumValue("system")
	SYSTEM("system"),

	/**
	 * A ODFClass
	 * 
	 */
	@XmlEnumValue("odfclass")
	ODFCLASS("odfclass");
	private final String value;

	DataProviderType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The lookup is exact and case-sensitive: "nsql" yields NSQL, but "NSQL" does not. null or
	 * unmatched input throws IllegalArgumentException carrying the input as its message.
	 */
	public static DataProviderType fromValue(String v) {
		for (DataProviderType c : DataProviderType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
