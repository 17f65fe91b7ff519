/*
 * Builds the Filter element of a lookup query, with the name fixed to code, the criteria fixed to
 * OR, and the requested codes as its text.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import com.google.common.base.Joiner;
import com.google.common.collect.Sets;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

@SuppressWarnings("unused")
class PpmLookupFilter {

	@XmlAttribute(name = "name")
	private final String name = "code";

	@XmlAttribute(name = "criteria")
	private final String criteria = "OR";

	@XmlValue
	private final String lookupCodes;

	public PpmLookupFilter(Collection<String> lookupTypeCodes) {
		// The HashSet drops duplicate codes, so the join order is unspecified: for example, [a, b,
		// a] becomes a,b or b,a.
		lookupCodes = Joiner.on(",").join(Sets.newHashSet(lookupTypeCodes));
	}
}
