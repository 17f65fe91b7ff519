/*
 * Binds the NikuDataBus element of a lookup read response and passes definition requests on to its
 * contentPack child.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmNikuDataBus;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "NikuDataBus")
class CaPpmLookupListResponseNikuDataBus extends CaPpmNikuDataBus {

	@XmlElement(name = "contentPack", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private CaPpmLookupListContentPackResponse contentPack;

	/**
	 * A response lacking contentPack throws NullPointerException here instead of returning an
	 * empty list.
	 */
	public List<CaPpmLookupDefinition> getLookupListDefinitions() {
		return Preconditions.checkNotNull(contentPack).getLookupListDefinitions();
	}

}
