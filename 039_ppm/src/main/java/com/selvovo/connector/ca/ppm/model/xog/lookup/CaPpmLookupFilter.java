package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Joiner;

import java.util.Collection;
import java.util.HashSet;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

class CaPpmLookupFilter {

	/**
	 * The name of the attribute to query; lookups are queried by their code.
	 */
	@XmlAttribute(name = "name")
	private static final String NAME = "code";

	/**
	 * OR: data satisfying any of the conditions in the filter is returned.
	 */
	@XmlAttribute(name = "criteria")
	private static final String CRITERIA = "OR";

	@XmlValue
	private final String lookupCodes;

	/**
	 * The HashSet drops duplicate codes, so ["a", "b", "a"] is sent once each as "a,b" or "b,a".
	 * The order of the joined codes is not defined.
	 */
	public CaPpmLookupFilter(Collection<String> lookupTypeCodes) {
		Iterable<String> distinctLookupTypes = new HashSet<String>(lookupTypeCodes);
		this.lookupCodes = Joiner.on(",").join(distinctLookupTypes);
	}

}
