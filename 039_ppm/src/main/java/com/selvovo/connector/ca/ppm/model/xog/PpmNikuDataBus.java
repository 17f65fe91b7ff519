/*
 * Base for NikuDataBus payloads. Subclasses add their own body and set the shared Header.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupRequestNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.PpmTimePeriodNikuDataBusForRead;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Lists the subclasses so JAXB includes them in the context whenever this type is bound.
 */
@XmlSeeAlso( { PpmReadContentPackRequestNikuDataBus.class, PpmLookupRequestNikuDataBus.class,
		PpmTimePeriodNikuDataBusForRead.class })
public class PpmNikuDataBus {

	@XmlElement(name = "Header")
	protected PpmNikuDataBusHeader header;

	// Protected, so only subclasses and JAXB create instances.
	protected PpmNikuDataBus() {
	}

}
