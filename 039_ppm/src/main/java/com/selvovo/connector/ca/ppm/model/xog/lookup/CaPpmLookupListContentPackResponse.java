/*
 * Unmarshals the contentPack part of a lookup read response, whose lookups element keeps
 * staticLookup and dynamicLookup children in separate lists. getLookupListDefinitions merges them
 * into one immutable list with static definitions first, so their interleaving in the document is
 * lost.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
class CaPpmLookupListContentPackResponse {

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlRootElement(name = "lookups", namespace = "http://www.niku.com/xog/Object")
	private static class Lookups {
		@XmlElement(name = "staticLookup", namespace = "http://www.niku.com/xog/Object")
		List<CaPpmLookupDefinition> staticLookupDefinitions = new ArrayList<CaPpmLookupDefinition>();

		@XmlElement(name = "dynamicLookup", namespace = "http://www.niku.com/xog/Object")
		List<CaPpmDynamicLookupDefinition> dynamicLookupDefinitions = new ArrayList<CaPpmDynamicLookupDefinition>();
	}

	/**
	 * Starts as an empty Lookups, so a response without a lookups element yields an empty list
	 * rather than failing.
	 */
	@XmlElement(name = "lookups", namespace = "http://www.niku.com/xog/Object")
	private Lookups lookups = new Lookups();

	public List<CaPpmLookupDefinition> getLookupListDefinitions() {
		return ImmutableList.<CaPpmLookupDefinition> builder().addAll(lookups.staticLookupDefinitions)
				.addAll(lookups.dynamicLookupDefinitions).build();
	}

}
