/*
 * JAXB type for one incident element. Stock fields become XML attributes, the description becomes
 * a child element, and the custom columns together with the sub-object instances go into
 * CustomInformation.
 */
package com.selvovo.connector.ca.ppm.model.xog.incident;

import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInfoColumnValue;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteCustomInformation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "Fields")
class PpmWriteIncidentNikuDataBusIncident {

	@XmlAnyAttribute
	private Map<QName, String> stockFieldAttributes;

	@XmlElement(name = "description")
	private String description;

	@XmlElement(name = "CustomInformation")
	private PpmWriteCustomInformation customInformation;

	public PpmWriteIncidentNikuDataBusIncident(final Map<QName, String> stockFieldAttributes, final List<PpmWriteCustomInfoColumnValue> customColumns, final List<PpmWriteIncidentSubObjectInstance> subObjects) {
		// Copies into a new HashMap so the remove below leaves the caller's map unchanged.
		this.stockFieldAttributes = new HashMap<QName, String>(stockFieldAttributes);
		// Moves description out of the attributes into its own element; if the key is absent the
		// field is null and JAXB writes no description element.
		description = this.stockFieldAttributes.remove(new QName("description"));
		customInformation = new PpmWriteCustomInformation(customColumns, subObjects);
	}

	@SuppressWarnings("unused")
	private PpmWriteIncidentNikuDataBusIncident() {
	}
}
