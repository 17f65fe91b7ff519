/*
 * Root of the SOAP body returned when the lookup content pack is read; getLookupListDefinitions
 * walks NikuDataBus, then contentPack, to the merged definitions.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "ReadContentPackResponse", namespace = "http://www.niku.com/xog/Object")
public class CaPpmLookupListResponse extends SoapBody {

	@XmlElement(name = "NikuDataBus", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private CaPpmLookupListResponseNikuDataBus nikuDataBus;

	/**
	 * Throws NullPointerException if the NikuDataBus element was absent.
	 */
	public List<CaPpmLookupDefinition> getLookupListDefinitions() {
		return Preconditions.checkNotNull(nikuDataBus).getLookupListDefinitions();
	}

}
