/*
 * SOAP body of a ReadContentPackResponse; it holds the returned NikuDataBus and exposes that bus's
 * lookup definitions.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.selvovo.artifacts.soap.SoapBody;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ReadContentPackResponse", namespace = "http://www.niku.com/xog/Object")
public class PpmLookupListResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	private PpmLookupListResponseNikuDataBus nikuDataBus;

	/**
	 * Delegates through the data bus to the content pack, and throws NullPointerException if the
	 * response had no NikuDataBus.
	 */
	public List<PpmLookupDefinition> getLookupListDefinitions() {
		return nikuDataBus.getLookupListDefinitions();
	}

}
