/*
 * Sub-object instance written inside a parent's custom information. Three attributes tie it to its
 * own object code and to the parent object and parent instance. Stock fields become further
 * attributes, and custom columns go into a nested CustomInformation element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteSubObjectInstance {

	@XmlAttribute(name = "objectCode")
	@Nullable
	private String objectCode;

	@XmlAttribute(name = "parentObjectCode")
	@Nullable
	private String parentObjectCode;

	@XmlAttribute(name = "parentInstanceCode")
	@Nullable
	private String parentInstanceCode;
	
	/**
	 * Each entry becomes an extra attribute on the same element as objectCode, parentObjectCode
	 * and parentInstanceCode.
	 */
	@XmlAnyAttribute
	@Nullable
	private Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "CustomInformation")
	@Nullable
	private CaPpmWriteCustomInformation customFields;

	public CaPpmWriteSubObjectInstance(
			String parentInstanceCode,
			String objectCode,
			String parentObjectCode,
			Map<QName, String> stockFields,
			List<com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteCustomInfoColumnValue> customColumns) {
		this.parentInstanceCode = parentInstanceCode;
		this.objectCode = objectCode;
		this.parentObjectCode = parentObjectCode;
		// This is a snapshot copy; null keys or values in stockFields make the copy throw.
		this.stockFieldAttributes = ImmutableMap.copyOf(stockFields);
		// The custom information is built from the custom columns alone.
		this.customFields = new CaPpmWriteCustomInformation(customColumns);
	}

	@SuppressWarnings("unused")
	private CaPpmWriteSubObjectInstance() {
	}

}
