/*
 * SOAP body for ReadContentPack. Its two factories choose the data bus: one asks for the
 * custom-field schema of an object code, the other for lookup lists by type code.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.xog.lookup.PpmLookupRequestNikuDataBus;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReadContentPack", namespace = "http://www.niku.com/xog/Object")
public class PpmReadContentPackRequest extends SoapBody {

	/**
	 * XmlElementRef takes the element name from the root element of the data bus subclass.
	 */
	@XmlElementRef
	private final PpmNikuDataBus nikuDataBus;

	public static PpmReadContentPackRequest createCustomFieldSchemaRequest(String objectCode) {
		return new PpmReadContentPackRequest(new PpmReadContentPackRequestNikuDataBus(objectCode));
	}

	public static PpmReadContentPackRequest createLookupListRequest(Collection<String> lookupTypeCodes) {
		return new PpmReadContentPackRequest(new PpmLookupRequestNikuDataBus(lookupTypeCodes));
	}

	PpmReadContentPackRequest(PpmNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	/**
	 * Used only by JAXB; it leaves the final field null.
	 */
	@SuppressWarnings("unused")
	private PpmReadContentPackRequest() {
		nikuDataBus = null;
	}
}
