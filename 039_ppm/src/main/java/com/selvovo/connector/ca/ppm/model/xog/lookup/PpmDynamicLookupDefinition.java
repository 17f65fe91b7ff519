/*
 * Represents a dynamicLookup element; it has the same data and sorting as a static lookup, but
 * isDynamic reports true.
 */
package com.selvovo.connector.ca.ppm.model.xog.lookup;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dynamicLookup")
public class PpmDynamicLookupDefinition extends PpmLookupDefinition {
	@Override
	public boolean isDynamic() {
		return true;
	}
}
