/*
 * Base type for the data-bus element carried inside read requests and responses, holding the
 * optional header. XmlSeeAlso registers the listed subclasses so that JAXB knows them wherever
 * this base type is referenced.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupRequestNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmTimePeriodNikuDataBusForRead;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import org.eclipse.jdt.annotation.Nullable;

@XmlSeeAlso({ CaPpmReadContentPackRequestNikuDataBus.class, CaPpmLookupRequestNikuDataBus.class,
		CaPpmTimePeriodNikuDataBusForRead.class })
public class CaPpmNikuDataBus {

	@XmlElement(name = "Header")
	@Nullable
	protected CaPpmNikuDataBusHeader header;

}
