/*
 * JAXB element for one sub-object instance of an incident. objectCode, parentObjectCode and
 * parentInstanceCode are written as attributes, with parentInstanceCode holding the incident's
 * tracking id. The stock fields become further attributes, and the custom columns go inside
 * CustomInformation.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.google.common.collect.ImmutableMap;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInformation;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.namespace.QName;

public class PpmWriteIncidentSubObjectInstance {

	@XmlAttribute(name = "objectCode")
	private String objectCode;

	@XmlAttribute(name = "parentObjectCode")
	private final String parentObjectCode = "incident";

	@XmlAttribute(name = "parentInstanceCode")
	private String parentInstanceCode;

	@XmlAnyAttribute
	private Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "CustomInformation")
	private PpmWriteCustomInformation customFields;

	PpmWriteIncidentSubObjectInstance(final String parentInstanceCode, final String objectCode, final Map<QName, String> stockFieldAttributes, final List<PpmWriteCustomInfoColumnValue> customColumns) {
		this.parentInstanceCode = parentInstanceCode;
		this.objectCode = objectCode;
		// Guava's immutable copy rejects null keys and values, and it keeps later edits to the
		// builder's map out of this instance.
		this.stockFieldAttributes = ImmutableMap.copyOf(stockFieldAttributes);
		customFields = new PpmWriteCustomInformation(customColumns);
	}

	@SuppressWarnings("unused")
	private PpmWriteIncidentSubObjectInstance() {
	}
}
