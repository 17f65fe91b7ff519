/*
 * Response-side data bus that carries the contentPack element and hands back its combined lookup
 * definitions.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.selvovo.connector.ca.ppm.model.xog.PpmNikuDataBus;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "NikuDataBus")
class PpmLookupListResponseNikuDataBus extends PpmNikuDataBus {

	@XmlElement(name = "contentPack", namespace = "http://www.niku.com/xog/Object")
	private PpmLookupListContentPackResponse contentPack;

	public PpmLookupListResponseNikuDataBus() {
	}

	/**
	 * Throws NullPointerException when the XML contained no contentPack, because the field is then
	 * left null.
	 */
	public List<PpmLookupDefinition> getLookupListDefinitions() {
		return contentPack.getLookupListDefinitions();
	}
}
