/*
 * Unmarshals the contentPack of a lookup read response, whose lookups element holds separate
 * staticLookup and dynamicLookup lists, and merges the two into one read-only list of definitions.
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
class PpmLookupListContentPackResponse {

	@XmlRootElement(name = "lookups", namespace = "http://www.niku.com/xog/Object")
	@XmlAccessorType(XmlAccessType.FIELD)
	private static class Lookups {
		@XmlElement(name = "staticLookup", namespace = "http://www.niku.com/xog/Object")
		List<PpmLookupDefinition> staticLookupDefinitions;

		@XmlElement(name = "dynamicLookup", namespace = "http://www.niku.com/xog/Object")
		List<PpmDynamicLookupDefinition> dynamicLookupDefinitions;

		/**
		 * Starting with empty lists means getLookupListDefinitions can still build its result when
		 * one kind of lookup element is absent from the XML.
		 */
		public Lookups() {
			staticLookupDefinitions = new ArrayList<>();
			dynamicLookupDefinitions = new ArrayList<>();
		}
	}

	@XmlElement(name = "lookups", namespace = "http://www.niku.com/xog/Object")
	private Lookups lookups;

	public PpmLookupListContentPackResponse() {
		lookups = new PpmLookupListContentPackResponse.Lookups();
	}

	public List<PpmLookupDefinition> getLookupListDefinitions() {
		// Static definitions come first, then dynamic ones, each group in document order; the
		// result is a new list that callers cannot modify.
		return ImmutableList.<PpmLookupDefinition> builder().addAll(lookups.staticLookupDefinitions)
				.addAll(lookups.dynamicLookupDefinitions).build();
	}
}
