/*
 * Builds the ReadContentPack request body. The two factory methods choose which data-bus subtype
 * it carries: one asks for the schema of a single object, the other for lookup lists by type code.
 * XmlElementRef makes the element name come from the data-bus subtype's own root element.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.connector.ca.ppm.model.xog.lookup.CaPpmLookupRequestNikuDataBus;

import java.util.Collection;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "ReadContentPack", namespace = "http://www.niku.com/xog/Object")
public class CaPpmReadContentPackRequest extends SoapBody {

	@XmlElementRef
	@Nullable
	private final CaPpmNikuDataBus nikuDataBus;

	public static CaPpmReadContentPackRequest createCustomFieldSchemaRequest(String objectCode) {
		return new CaPpmReadContentPackRequest(new CaPpmReadContentPackRequestNikuDataBus(objectCode));
	}

	public static CaPpmReadContentPackRequest createLookupListRequest(Collection<String> lookupTypeCodes) {
		return new CaPpmReadContentPackRequest(new CaPpmLookupRequestNikuDataBus(lookupTypeCodes));
	}

	CaPpmReadContentPackRequest(CaPpmNikuDataBus nikuDataBus) {
		this.nikuDataBus = nikuDataBus;
	}

	/**
	 * JAXB needs a no-argument constructor, so the final field is set to null here.
	 */
	@SuppressWarnings("unused")
	// for jax-b
	private CaPpmReadContentPackRequest() {
		this.nikuDataBus = null;
	}

}
